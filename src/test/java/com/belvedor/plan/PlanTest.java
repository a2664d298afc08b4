/*
 * Drives the plan tab: two touch selectors pick the money and the income band, and the button asks
 * for plans, whose ids all have to carry the chosen prefix. A plan row opens the detail screen
 * through the application's static plan JSON and the recorded intent. The detail tests check the
 * ticket rows, the collect toggle and its toasts, and the share text read from a private field.
 * Two tests set that static JSON by hand, so a finished single and a hash-joined parlay render
 * without the server.
 */
package com.belvedor.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.main.MainActivity;
import com.belvedor.activity.plan.Plan_Activity;
import com.belvedor.activity.plan.Plan_Detail_Activity;
import com.belvedor.activity.program.Program_Detail_Activity;
import com.belvedor.adapters.ProgramMakeAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.ProgramBean;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** PLAN tab: the money / income selectors, request 46, the plan detail with collect and share. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * The plan tab activity taken from the main screen's tab host; set by openPlanTab and read by
     * the helpers.
     */
    private Plan_Activity plan;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private void openPlanTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        tabHost.setCurrentTab(4);
        // Tab index 4 holds the plan screen; the idle lets its start-up posts run before any
        // selector is measured.
        plan = (Plan_Activity) TestSupport.startCurrentTab(main, tabHost);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ProgramMakeAdapter plans() {
        return (ProgramMakeAdapter) ((ListView) plan.findViewById(R.id.listView_plan)).getAdapter();
    }

    /** Taps the selector at x, as a finger put down and lifted at once. */
    private static void tap(View selector, float x) {
        // Draws the selector once into an offscreen bitmap, so that it has been drawn before it
        // gets touches.
        selector.draw(new Canvas(Bitmap.createBitmap(selector.getWidth(), selector.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = selector.getHeight() / 2f;
        // DOWN at time 0 and UP at 20 ms at the same point, at half the selector's height.
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Chooses the money stop (0..3) and the income segment (0..2) and makes the plans. */
    private void choose(int moneyStop, int incomeSegment) {
        View money = plan.findViewById(R.id.moneySelectorView);
        // The money stops sit evenly between two edges of 12 + 2 dip; with a 14 px edge and a 314
        // px width, stop k is tapped at 14 + k * 286 / 3, so stop 0 is at 14 and stop 3 at 300.
        float edge = AppTools.dip2px(12) + AppTools.dip2px(2);
        tap(money, edge + moneyStop * (money.getWidth() - 2 * edge) / 3);
        View income = plan.findViewById(R.id.beiShuSelectorView);
        // The income selector is three equal segments tapped at their centres: on a 300 px width
        // that is 50, 150 and 250.
        int per = income.getWidth() / 3;
        tap(income, per / 2f + incomeSegment * per);
        // Passing null stands for the button press that sends the plan request.
        plan.makeProgramClick(null);
    }

    private boolean highlighted(int id) {
        // A label counts as chosen when its text has the rank colour.
        return ((TextView) plan.findViewById(id)).getCurrentTextColor() == plan.getResources().getColor(R.color.rank_color);
    }

    @Test
    public void selectorsChooseMoneyAndIncomeOfTheRequestedPlans() throws Exception {
        openPlanTab();
        // first visit: the description shows and nothing is asked until the button
        assertEquals(View.VISIBLE, plan.findViewById(R.id.tv_program_describe).getVisibility());
        assertEquals(0, plans().getCount());
        // The taps need a laid-out width; at 0 every tap position would collapse to the edge.
        assertTrue(plan.findViewById(R.id.moneySelectorView).getWidth() > 0);

        int[] moneyIds = {R.id.tv_10m, R.id.tv_20m, R.id.tv_50m, R.id.tv_100m};
        int[] incomeIds = {R.id.tv_12b, R.id.tv_25b, R.id.tv_5moreb};
        // Pairs (money, income) of (0,0), (1,1), (2,2) and (3,0): 10, 20, 50 and 100 with bands 1,
        // 2, 5 and 1 give these prefixes.
        String[] expected = {"80101", "80202", "80505", "81001"};
        for (int i = 0; i < 4; i++) {
            choose(i, i % 3);
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, highlighted(moneyIds[j]));
            }
            for (int j = 0; j < 3; j++) {
                assertEquals(i % 3 == j, highlighted(incomeIds[j]));
            }
            // plan ids are 8, the money in three digits, the income band, the rank
            String prefix = expected[i];
            // Waits for the first row to have the new prefix, since the previous choice's plans
            // may still be listed when the loop moves on.
            TestSupport.waitUntil(() -> plans().getCount() > 0
                    && ((ProgramBean) plans().getItem(0)).getProgram_id().startsWith(prefix));
            for (int k = 0; k < plans().getCount(); k++) {
                assertTrue(((ProgramBean) plans().getItem(k)).getProgram_id().startsWith(prefix));
            }
        }
        // After a search the description and the loading view are both hidden.
        assertEquals(View.GONE, plan.findViewById(R.id.tv_program_describe).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.ll_loading).getVisibility());

        // later visits load the default plans (10 yuan, 1-2 times) at once
        Plan_Activity again = Robolectric.buildActivity(Plan_Activity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.listView_plan);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        assertTrue(((ProgramBean) list.getAdapter().getItem(0)).getProgram_id().startsWith("80101"));
    }

    @Test
    public void planDetailShowsTicketsCollectsAndSharesThePlan() throws Exception {
        openPlanTab();
        // Money stop 3 and income segment 2: 100 yuan.
        choose(3, 2);
        TestSupport.waitUntil(() -> plans().getCount() > 0);
        ListView list = (ListView) plan.findViewById(R.id.listView_plan);
        // A null view is enough here; the click stores the chosen plan's JSON before the detail
        // screen is started.
        list.performItemClick(null, 0, 0);
        JSONObject json = AppApplication.programJson;
        String id = json.getString("program_id");
        assertEquals(((ProgramBean) plans().getItem(0)).getProgram_id(), id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Plan_Detail_Activity detail = Robolectric.buildActivity(Plan_Detail_Activity.class, intent).setup().get();

        assertEquals("100元", text(detail, R.id.tv_betMoney));
        assertEquals("50注", text(detail, R.id.tv_ZhuShu));
        // The pass type is shown with its "*" replaced by "串".
        assertEquals(json.getString("chuanguan").replace("*", "串"), text(detail, R.id.tv_guoGuan));
        assertEquals(json.getString("bonus"), text(detail, R.id.tv_bonus));
        assertEquals(id, text(detail, R.id.tv_programId));
        // a parlay: one row per match, the pick with its odds from the match info
        ListView tickets = (ListView) detail.findViewById(R.id.myListView);
        String[] bets = json.getJSONArray("tickets").getJSONObject(0).getString("bet").split("\\*");
        // The first ticket's bet, split on "*", has one more piece than there are ticket rows.
        assertEquals(bets.length - 1, tickets.getAdapter().getCount());
        View row = tickets.getAdapter().getView(0, null, tickets);
        // A pick reads "league@match:result"; pick[0] keys the match in "info" and pick[1] is the
        // result code.
        String[] pick = bets[0].split("@")[1].split(":");
        JSONObject match = json.getJSONObject("info").getJSONObject(pick[0]);
        // Result code 3 takes odds index 0, 1 takes index 1 and any other code index 2; in the
        // parlay test below, "3" shows 1.50 and "1" shows 3.00.
        int index = "3".equals(pick[1]) ? 0 : "1".equals(pick[1]) ? 1 : 2;
        assertEquals(AppTools.getProgramForecastResult(pick[1]) + "(" + match.getJSONObject("odds").getJSONArray("spf").getString(index) + ")",
                text(row, R.id.tv_betContent));
        assertEquals(match.getString("host_name") + "\nVS\n" + match.getString("away_name"), text(row, R.id.tv_matchName));

        // collect: the first time shows the centred hint, then plain toasts
        View collect = detail.findViewById(R.id.ib_collection);
        collect.performClick();
        assertTrue(AppApplication.getApp().getDBManager().isCollectFootballProgramId(id));
        // The first collect shows a toast with a custom view whose first child holds the hint; the
        // third click's collect gets a plain text toast instead.
        assertEquals(detail.getString(R.string.plan_collect_toast),
                ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
        collect.performClick();
        assertFalse(AppApplication.getApp().getDBManager().isCollectFootballProgramId(id));
        assertEquals(detail.getString(R.string.cancel_collect_successful), ShadowToast.getTextOfLatestToast());
        collect.performClick();
        assertEquals(detail.getString(R.string.collect_successful), ShadowToast.getTextOfLatestToast());

        detail.shareClick(null);
        // Both fields are private, so reflection reads the share text that shareClick stored in
        // the activity's social controller.
        Field controller = Plan_Detail_Activity.class.getDeclaredField("mController");
        controller.setAccessible(true);
        Field content = UMSocialService.class.getDeclaredField("shareContent");
        content.setAccessible(true);
        assertEquals("方案" + id + " " + text(detail, R.id.tv_guoGuan) + " 100元 预计奖金" + json.getString("bonus"),
                content.get(controller.get(detail)));
    }

    @Test
    public void finishedSinglesAreJudgedByTheirScore() throws Exception {
        // Set before the screen is built: the detail reads its plan from this static field, so no
        // intent or server is needed.
        AppApplication.programJson = new JSONObject("{money:'10',chuanguan:'1*1',bonus:'11.10',status:'1',program_id:'801010',"
                + "tickets:[{bet:'英超@m1:3',odds:'1.85',multiple:'3'},{bet:'英超@m2:0',odds:'3.10',multiple:'2'}],"
                + "info:{m1:{match_status:4,host_score:'2',away_score:'1',host_name:'甲',away_name:'乙'},"
                + "m2:{match_status:4,host_score:'1',away_score:'1',host_name:'丙',away_name:'丁'}}}");
        Plan_Detail_Activity detail = Robolectric.buildActivity(Plan_Detail_Activity.class).setup().get();
        // Pass type "1*1" is shown as a single.
        assertEquals("单关", text(detail, R.id.tv_guoGuan));
        assertEquals("实际奖金", text(detail, R.id.bonusName));
        ListView tickets = (ListView) detail.findViewById(R.id.myListView);
        View won = tickets.getAdapter().getView(0, null, tickets);
        // Status 4 matches show the score between the two team names.
        assertEquals("甲\n2:1\n乙", text(won, R.id.tv_matchName));
        // Result code 3 with the ticket's odds 1.85; the ticket's multiple of 3 shows as 3 bets.
        assertEquals("胜(1.85)", text(won, R.id.tv_betContent));
        assertEquals("3注", text(won, R.id.tv_ZhuShu));
        assertEquals("11.10元", text(won, R.id.tv_ShouYi));
        // m1 ended 2:1 and the pick 3 won, so the pick is red; m2 ended 1:1 against the pick 0, so
        // it keeps the plain text colour.
        assertEquals(detail.getResources().getColor(R.color.zhongRed), ((TextView) won.findViewById(R.id.tv_betContent)).getCurrentTextColor());
        View lost = tickets.getAdapter().getView(1, null, tickets);
        assertEquals("负(3.10)", text(lost, R.id.tv_betContent));
        assertEquals(detail.getResources().getColor(R.color.text333), ((TextView) lost.findViewById(R.id.tv_betContent)).getCurrentTextColor());
    }

    @Test
    public void parlayMatchesJoinedByHashEachGetARow() throws Exception {
        // One ticket joins two matches with "#" and ends in "*2"; the odds for each row come from
        // that match's spf array in "info".
        AppApplication.programJson = new JSONObject("{money:'4',chuanguan:'2*1',bonus:'0.00',status:'2',program_id:'800420',"
                + "tickets:[{bet:'英超@m1:3#法甲@m2:1*2',odds:'5.00',multiple:'2'}],"
                + "info:{m1:{match_status:4,host_score:'2',away_score:'1',host_name:'甲',away_name:'乙',odds:{spf:['1.50','3.20','5.00']}},"
                + "m2:{match_status:4,host_score:'0',away_score:'1',host_name:'丙',away_name:'丁',odds:{spf:['2.10','3.00','3.40']}}}}");
        Plan_Detail_Activity detail = Robolectric.buildActivity(Plan_Detail_Activity.class).setup().get();
        ListView tickets = (ListView) detail.findViewById(R.id.myListView);
        assertEquals(2, tickets.getAdapter().getCount());
        assertEquals("胜(1.50)", text(tickets.getAdapter().getView(0, null, tickets), R.id.tv_betContent));
        View second = tickets.getAdapter().getView(1, null, tickets);
        assertEquals("丙\n0:1\n丁", text(second, R.id.tv_matchName));
        // m2 ended 0:1 and result code 1 takes spf index 1, 3.00.
        assertEquals("平(3.00)", text(second, R.id.tv_betContent));
        // the betting hub's plan page reads the same plan
        ListView hubTickets = (ListView) Robolectric.buildActivity(Program_Detail_Activity.class).setup().get()
                .findViewById(R.id.myListView);
        // Program_Detail_Activity reads the same static plan JSON and also lists two rows.
        assertEquals(2, hubTickets.getAdapter().getCount());
    }

    /**
     * Text of a view found in an activity; the overload below looks inside a single list row.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
