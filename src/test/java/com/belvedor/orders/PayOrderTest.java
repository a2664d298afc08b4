/*
 * Pays orders made by Accounts.order for a fresh user and checks what each screen shows
 * afterwards. The first test pays 3 x 2 元 from the pay screen and pauses and resumes it before the
 * reply, so a refresh runs beside the payment. It then checks the balance on the server and opens
 * the detail. The second test spends all of the user's credit first, then shows a stale balance in
 * the intent cannot get a 2 元 order paid. The third starts from an unpaid order's detail, pays
 * from there and expects the detail to show the order as paid after resuming.
 */
package com.belvedor.orders;

import static com.belvedor.orders.Accounts.call;
import static com.belvedor.orders.Accounts.first;
import static com.belvedor.orders.Accounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.betting.Order_Detail_Activity;
import com.belvedor.activity.betting.Pay_Order_Activity;
import com.belvedor.activity.betting.Task_List_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying an order with the account's credit, and the order detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void payOpensTheOrderDetail() throws Exception {
        String token = Accounts.fresh();
        JSONObject info = Accounts.order(token, 3);
        org.robolectric.android.controller.ActivityController<Pay_Order_Activity> controller = Robolectric
                .buildActivity(Pay_Order_Activity.class, Accounts.payIntent(info));
        Pay_Order_Activity pay = controller.setup().get();
        // Multiple 3 gives an amount extra of 3 * 200 = "600", which the screen must show as "6".
        assertEquals("6", text(pay, R.id.tv_payMoney));
        pay.findViewById(R.id.btn_pay).performClick();
        // back on the screen before the reply: a refresh is on its way beside the payment
        controller.pause().resume();
        TestSupport.waitUntil(pay::isFinishing);
        Intent detailIntent = started(pay, Order_Detail_Activity.class);
        assertEquals(info.getString("order_id"), detailIntent.getStringExtra("orderId"));
        // 1000.00 minus 6 is 994.00. Reading the balance through request 73 shows the user was
        // charged exactly once, despite the refresh sent on resume.
        assertEquals("994.00", first(call(73, token)).getString("balancestr"));

        Order_Detail_Activity detail = Robolectric.buildActivity(Order_Detail_Activity.class, detailIntent).setup().get();
        TestSupport.waitUntil(() -> text(detail, R.id.tv_orderStatus).length() > 0);
        assertEquals("待开奖", text(detail, R.id.tv_orderStatus));
        assertEquals("2串1", text(detail, R.id.tv_guoGuanDesc));
        // One bet (one pick on each of two matches, 2串1), multiple 3, total 6. The order list
        // below has one row per match.
        assertEquals("1注,3倍,共6彩金", text(detail, R.id.tv_betDesc));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(2, ((android.widget.ListView) detail.findViewById(R.id.listViewOrder)).getAdapter().getCount());
        // not won yet: the add-bonus activity's page
        Button apply = (Button) detail.findViewById(R.id.btn_apply);
        assertEquals("查看加奖活动", apply.getText().toString());
        apply.performClick();
        assertTrue(started(detail, com.belvedor.activity.main.WebView_Focus_Activity.class)
                .getStringExtra("webViewUrl").endsWith("/activity/addbonus"));
    }

    @Test
    public void aBalanceTooSmallIsRefusedWhileTheRefreshIsPending() throws Exception {
        String token = Accounts.fresh();
        JSONObject big = Accounts.order(token, 500);
        // Pays the 500-multiple order directly through request 71. Its amount, 500 * 200 = 100000,
        // is the whole 1000.00 of a new user, so the balance is left at 0.00.
        first(call(71, token, big.getString("pre_handle_token"), big.getString("account_type_id"), "100000"));
        JSONObject info = Accounts.order(token, 1);
        // the bet slip's copy of the balance is stale; the refresh brings 0.00
        info.put("balancestr", "1000.00");
        org.robolectric.android.controller.ActivityController<Pay_Order_Activity> controller = Robolectric
                .buildActivity(Pay_Order_Activity.class, Accounts.payIntent(info));
        Pay_Order_Activity pay = controller.setup().get();
        Button button = (Button) pay.findViewById(R.id.btn_pay);
        button.performClick();
        // The pay button stops taking clicks as soon as the payment is sent.
        assertFalse(button.isClickable());
        // back on the screen before the reply: a refresh is on its way beside the payment
        controller.pause().resume();
        // Both conditions are waited for: the button clickable again and relabelled "彩金不足".
        TestSupport.waitUntil(() -> button.isClickable() && "彩金不足".equals(button.getText().toString()));
        assertEquals("彩金余额不足，请先做任务领彩金", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00彩金", text(pay, R.id.tv_account));
        // No screen was started and the pay screen stays open. The order's status_code from
        // request 72 must still be "0".
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals("0", first(call(72, info.getString("order_id"))).getString("status_code"));

        // the way to more credit
        TextView tasks = (TextView) pay.findViewById(R.id.tv_lingCaiJin);
        // The "tv_lingCaiJin" link must be visible and must open the task list.
        assertEquals(View.VISIBLE, tasks.getVisibility());
        tasks.performClick();
        started(pay, Task_List_Activity.class);
    }

    @Test
    public void anUnpaidOrderIsPaidFromItsDetail() throws Exception {
        String token = Accounts.fresh();
        JSONObject info = Accounts.order(token, 2);
        org.robolectric.android.controller.ActivityController<Order_Detail_Activity> controller = Robolectric
                .buildActivity(Order_Detail_Activity.class, new Intent().putExtra("orderId", info.getString("order_id")));
        Order_Detail_Activity detail = controller.setup().get();
        TestSupport.waitUntil(() -> detail.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
        assertEquals("待支付", text(detail, R.id.tv_orderStatus));
        detail.findViewById(R.id.btn_pay).performClick();
        Intent payIntent = started(detail, Pay_Order_Activity.class);
        // Multiple 2 gives 2 * 200 = "400" in the pay intent the detail builds.
        assertEquals("400", payIntent.getStringExtra("amount"));
        Pay_Order_Activity pay = Robolectric.buildActivity(Pay_Order_Activity.class, payIntent).setup().get();
        // The pay screen opened from the detail fills in the balance itself, a fresh user's
        // 1000.00.
        TestSupport.waitUntil(() -> text(pay, R.id.tv_account).equals("1000.00彩金"));
        pay.findViewById(R.id.btn_pay).performClick();
        // back to the detail it came from, which reloads on resume
        TestSupport.waitUntil(pay::isFinishing);
        // Unlike the first test's intent with fromActivity "betting", paying from the detail
        // starts nothing. The pay screen only finishes.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the detail triggers its reload, after which the status must become
        // "待开奖" and the pay button disappear.
        controller.pause().resume();
        TestSupport.waitUntil(() -> text(detail, R.id.tv_orderStatus).equals("待开奖"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
    }
}
