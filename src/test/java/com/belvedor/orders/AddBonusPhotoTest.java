/*
 * Drives a won order of the seeded user from its detail screen through an add-bonus claim with a
 * photo. The upload screen refuses to send without a picture. The chooser's take-photo result
 * makes it start a camera intent. An empty output file makes the upload fail and re-enable, and a
 * real JPEG then succeeds. The claim is then checked three ways: through request 72 and a
 * byte-for-byte read of the stored picture, on a fresh detail screen, and in the claims list. A
 * second test switches to a new user with no claims and follows the empty list's button to the
 * activity's web page.
 */
package com.belvedor.orders;

import static com.belvedor.orders.Accounts.call;
import static com.belvedor.orders.Accounts.first;
import static com.belvedor.orders.Accounts.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.betting.Football_AddBonus_Record_Activity;
import com.belvedor.activity.betting.Order_Detail_Activity;
import com.belvedor.activity.caiqr_activitys.Select_Picture_Activity;
import com.belvedor.activity.caiqr_activitys.UpLoad_Picture_Successful_Activity;
import com.belvedor.activity.caiqr_activitys.Upload_Picture_Activity;
import com.belvedor.activity.main.WebView_Focus_Activity;
import com.belvedor.beans.BonusRecord;
import com.belvedor.views.pullrefresh_view.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** A won order's detail, its add-bonus claim with a photo (camera, upload, retry), and the claims list. */
@RunWith(RobolectricTestRunner.class)
public class AddBonusPhotoTest {

    /**
     * Token of the seeded user from setUp. wonOrder passes it to request 73 to page through that
     * user's orders.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // The server starts first because Accounts.seeded below is a real login request through
        // Accounts.call, which blocks until a reply arrives.
        TestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        token = Accounts.seeded();
    }

    /** A past order of the seeded user that won and has no claim yet. */
    private String wonOrder() throws Exception {
        // Pages through request 73 using each page's last_order_id as the cursor. The first call
        // sends no cursor, and each later call sends the previous page's last id. For example, a
        // first page ending at order 500 with nothing claimable leads to call(73, token, "500").
        // An empty last_order_id ends the loop.
        String last = null;
        do {
            JSONObject page = first(last == null ? call(73, token) : call(73, token, last));
            JSONArray days = page.getJSONArray("content");
            for (int i = 0; i < days.length(); i++) {
                JSONArray orders = days.getJSONObject(i).getJSONArray("orders");
                for (int j = 0; j < orders.length(); j++) {
                    // An order is claimable when its add_bonus_text is "申请加奖", the same text the
                    // detail's apply button is asserted to show. The first match across all days
                    // and pages is returned.
                    if ("申请加奖".equals(orders.getJSONObject(j).getString("add_bonus_text"))) {
                        return orders.getJSONObject(j).getString("order_id");
                    }
                }
            }
            last = page.getString("last_order_id");
        } while (!last.isEmpty());
        // Fails the test instead of returning null when every page has been read without a
        // claimable order.
        throw new AssertionError("no won order left to claim");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aWonOrderClaimsTheAddBonusWithAPhoto() throws Exception {
        String orderId = wonOrder();
        Order_Detail_Activity detail = Robolectric.buildActivity(Order_Detail_Activity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        Button apply = (Button) detail.findViewById(R.id.btn_apply);
        // The detail loads asynchronously, so waiting for the apply button to become visible gives
        // the reply time to fill the views before the asserts below read them.
        TestSupport.waitUntil(() -> apply.getVisibility() == View.VISIBLE);
        assertEquals("已开奖", text(detail, R.id.tv_orderStatus));
        // The prize text must be "已中奖", one space, digits, a dot and exactly two decimals, then
        // "彩金", as in "已中奖 12.50彩金".
        assertTrue(text(detail, R.id.tv_bounsStatus).matches("已中奖 \\d+\\.\\d\\d彩金"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_refund).getVisibility());
        assertEquals("申请加奖", apply.getText().toString());
        // pull to refresh asks again and settles
        ((PullToRefreshScrollView) detail.findViewById(R.id.pull_refresh_scrollview)).doPullRefreshing(false, 0);
        // doPullRefreshing(false, 0) only queues the refresh. Running the main looper sends it,
        // and the wait then requires the screen to settle with the apply button visible again.
        Accounts.idle();
        TestSupport.waitUntil(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        // started() asserts the next started activity is the upload screen and returns its intent.
        // That intent must carry the same orderId.
        Intent uploadIntent = started(detail, Upload_Picture_Activity.class);
        assertEquals(orderId, uploadIntent.getStringExtra("orderId"));

        Upload_Picture_Activity upload = Robolectric.buildActivity(Upload_Picture_Activity.class, uploadIntent).setup().get();
        assertTrue(text(upload, R.id.tv_active_open_info).startsWith("请上传本订单的截图"));
        // With no picture chosen, pressing upload gives only the "请选择图片" toast.
        upload.findViewById(R.id.up_button).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // the chooser: take a photo
        upload.findViewById(R.id.iv_upload).performClick();
        // Robolectric records started activities without launching them, so the test builds the
        // chooser itself from the recorded intent.
        Intent chooserIntent = started(upload, Select_Picture_Activity.class);
        Select_Picture_Activity chooser = Robolectric.buildActivity(Select_Picture_Activity.class, chooserIntent).setup().get();
        chooser.findViewById(R.id.btn_take_photo).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser finished with a result. Handing that result back through receiveResult, with
        // the same request intent, is what makes the upload screen start the camera.
        shadowOf(upload).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output file comes from EXTRA_OUTPUT. Nothing writes to it until the test
        // does so below in place of a camera.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        // the camera wrote nothing: the upload fails and can be tried again
        shadowOf(upload).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        Button up = (Button) upload.findViewById(R.id.up_button);
        up.performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ll_wait).getVisibility());
        // The upload re-enables its button when the attempt ends. Waiting on isEnabled lets the
        // failure toast and the hidden wait layout be checked afterwards.
        TestSupport.waitUntil(up::isEnabled);
        assertEquals("图片读取失败，请重新选择图片", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, upload.findViewById(R.id.ll_wait).getVisibility());

        java.io.ByteArrayOutputStream image = new java.io.ByteArrayOutputStream();
        // An 8x8 RGB image, all zero pixels, is encoded to JPEG with the JDK's ImageIO to get real
        // picture bytes. They are kept to compare with what storage returns.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        byte[] jpeg = image.toByteArray();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
        }
        // Delivering the camera result again makes the screen pick up the now-filled file.
        shadowOf(upload).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        up.performClick();
        // A successful upload finishes the upload screen and starts the success screen, which is
        // then built to run its setup too.
        TestSupport.waitUntil(upload::isFinishing);
        Intent done = started(upload, UpLoad_Picture_Successful_Activity.class);
        Robolectric.buildActivity(UpLoad_Picture_Successful_Activity.class, done).setup();

        // the order now shows the claim in review, with the photo the storage keeps
        JSONObject activity = first(call(72, orderId)).getJSONObject("activity");
        assertEquals(1, activity.getInt("active_status"));
        // The stored picture is read back from order_pic_url and must equal the written JPEG byte
        // for byte.
        try (InputStream in = new URL(activity.getString("order_pic_url")).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
        Order_Detail_Activity again = Robolectric.buildActivity(Order_Detail_Activity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        // A new detail screen for the same order must show the claim block with "加奖审核中" and hide
        // the apply button.
        TestSupport.waitUntil(() -> again.findViewById(R.id.ll_addPrize).getVisibility() == View.VISIBLE);
        assertEquals("加奖审核中", text(again, R.id.tv_addPrizeStatus));
        assertEquals(View.GONE, again.findViewById(R.id.btn_apply).getVisibility());

        // and the claims list has it
        Football_AddBonus_Record_Activity records = Robolectric.buildActivity(Football_AddBonus_Record_Activity.class).setup().get();
        ListView list = ((com.belvedor.views.pullrefresh_view.PullToRefreshListView) records
                .findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            BonusRecord r = (BonusRecord) list.getAdapter().getItem(i);
            // found is OR-ed over every row, so the claim may sit at any position in the list.
            found |= r.getOrderId().equals(orderId) && r.getStatus().equals("加奖审核中");
        }
        assertTrue(found);
        assertEquals(View.GONE, records.findViewById(R.id.ll_noRecord).getVisibility());
    }

    @Test
    public void withoutClaimsTheListLeadsToTheActivity() throws Exception {
        // Replaces the seeded login. Accounts.use writes the new user's token to loginToken, so
        // the claims list below loads for a user with no claims and shows ll_noRecord.
        Accounts.fresh();
        Football_AddBonus_Record_Activity records = Robolectric.buildActivity(Football_AddBonus_Record_Activity.class).setup().get();
        TestSupport.waitUntil(() -> records.findViewById(R.id.ll_noRecord).getVisibility() == View.VISIBLE);
        Button go = (Button) records.findViewById(R.id.btn_go);
        assertEquals("查看加奖活动", go.getText().toString());
        go.performClick();
        Intent page = started(records, WebView_Focus_Activity.class);
        assertTrue(page.getStringExtra("webViewUrl").endsWith("/activity/addbonus"));
        assertEquals("五大联赛中奖再加奖", page.getStringExtra("title"));
    }
}
