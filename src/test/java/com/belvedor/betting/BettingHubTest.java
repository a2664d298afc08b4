/*
 * Robolectric tests of the betting hub cover its tabs and rules link, the season filter, the links
 * that need a login, the football and basketball pickers feeding the bet slip, and buying a plan,
 * with the order paths ending on the payment screen. Before each test, the shared selection
 * statics in AppGlobals and LotteryBetData are cleared, the choreographer is paused and the hub is
 * built. The tests then wait for both sports' matches and the season list. waitFor and idle
 * advance the main looper 20 ms a round. Helpers find pager pages and lists by adapter class, tap
 * odds buttons, locate matches and store a login token.
 */
package com.belvedor.betting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.betting.Betting_Activity;
import com.belvedor.activity.betting.Betting_Record_Activity;
import com.belvedor.activity.betting.Football_Match_Select_Activity;
import com.belvedor.activity.betting.Pay_Order_Activity;
import com.belvedor.activity.betting.Task_List_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.activity.main.WebView_Introduce_Activity;
import com.belvedor.activity.program.Program_Detail_Activity;
import com.belvedor.adapters.BasketballMatchAdapter;
import com.belvedor.adapters.MatchListAdapter2;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppGlobals;
import com.belvedor.app_base.LotteryBetData;
import com.belvedor.beans.BasketballMatch;
import com.belvedor.beans.Match;
import com.belvedor.beans.Season;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;
import com.belvedor.views.pullrefresh_view.PullToRefreshExpandListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The betting hub (push VirtualDiskBet): its tabs, filter and links, the pickers, the bet slip and plans. */
@RunWith(RobolectricTestRunner.class)
public class BettingHubTest {

    /**
     * The hub is rebuilt before every test.
     */
    private Football_Match_Select_Activity hub;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The gold box turns forever; frames that don't advance the clock keep idle() finite.
        ShadowChoreographer.setPaused(true);
        // The picks live in static lists, so they would carry over between tests. Clearing them
        // keeps counts such as the slip's match size starting from zero. Emptying
        // LotteryBetData.matchLists makes the wait below see newly loaded data.
        AppGlobals.clearData();
        LotteryBetData.clearSelection();
        LotteryBetData.matchLists.clear();
        hub = Robolectric.buildActivity(Football_Match_Select_Activity.class).setup().get();
        // The wait covers both sports and the seasons, because the tests pick from both pages and
        // filter by season.
        waitFor(() -> !AppGlobals.matchLists.isEmpty() && !AppGlobals.seasons.isEmpty()
                && !LotteryBetData.matchLists.isEmpty());
    }

    /**
     * As TestSupport.waitUntil, with the clock moving 20 ms a round so that the pager lays out
     * (paused frames come with the clock) and the gold box's animation makes a few frames only.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The limit is measured in wall-clock time: ten seconds, then an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted work runs before each check, so the condition always sees at least one round.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // The sleep gives other threads time between rounds, such as those delivering
                // request replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due; the clock moves a frame, as the frames lift the layout pass's barrier. */
    private static void idle() {
        // Due tasks run while the paused clock moves by 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    private ExpandableListView list(Class<?> adapter) {
        ViewGroup pager = (ViewGroup) hub.findViewById(R.id.xuPanViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the pager has already created as children are searched. The first list
            // whose adapter is an instance of the given class is returned.
            View v = pager.getChildAt(i).findViewById(R.id.pullToRefreshExpandListView);
            if (v != null && adapter.isInstance(((PullToRefreshExpandListView) v).getRefreshableView().getExpandableListAdapter())) {
                return ((PullToRefreshExpandListView) v).getRefreshableView();
            }
        }
        throw new AssertionError("no list of " + adapter);
    }

    private View page(int id) {
        ViewGroup pager = (ViewGroup) hub.findViewById(R.id.xuPanViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // This returns the first page containing a view with that id.
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError();
    }

    /** The pager page holding the view. */
    private View pageOf(View view) {
        View pager = hub.findViewById(R.id.xuPanViewPager);
        // The walk climbs parents until it reaches a direct child of the pager. The view must be
        // inside the pager, or the walk leaves the tree and fails.
        while (view.getParent() != pager) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps an odds button of the row of match (group, child). */
    private static void pick(ExpandableListView list, int[] at, int button) {
        // A fresh child row is inflated and its button clicked. The adapter's listeners update the
        // shared selection, and idle then runs the work they post.
        list.getExpandableListAdapter().getChildView(at[0], at[1], false, null, list).findViewById(button).performClick();
        idle();
    }

    private static <T> int[] find(List<List<T>> lists, java.util.function.Predicate<T> wanted, int[] not) {
        for (int g = 0; g < lists.size(); g++) {
            for (int c = 0; c < lists.get(g).size(); c++) {
                // A null not excludes nothing. Otherwise only that exact position is skipped: with
                // not {0, 1}, the match at group 0, child 1 is passed over and every other is
                // considered.
                if (wanted.test(lists.get(g).get(c)) && (not == null || not[0] != g || not[1] != c)) {
                    return new int[]{g, c};
                }
            }
        }
        throw new AssertionError("no such match");
    }

    private static String text(Object from, int id) {
        // from may be an Activity or a View, since the tests read texts from both screens and
        // pager pages.
        View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Intent started(Activity from, Class<?> cls) {
        // Unlike the basketball test's helper, this one only checks and returns the intent. The
        // caller builds the activity if it needs it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs the seeded user in through request 9 and stores its token where the betting screens read it. */
    private static void login(String token) throws Exception {
        if (token == null) {
            // With no token given, the seeded user logs in through request 9 with Base64-encoded
            // credentials, and the token is taken from the first resp entry. A given token such as
            // "t" is stored as it is, and the slip test shows the server refuses it.
            JSONObject[] reply = new JSONObject[1];
            SendServerRequestUtil.sendHttpRequest(9, new HttpCallbackListener() {
                public void onFinish(JSONObject o) {
                    reply[0] = o;
                }

                public void onError(String e) {
                }
            }, Base64.encodeToString("13800138000:123456".getBytes(), Base64.NO_WRAP), "others_01");
            // The reply arrives through the callback. onError leaves it null, so a failed login
            // makes this wait time out.
            waitFor(() -> reply[0] != null);
            token = reply[0].getJSONArray("resp").getJSONObject(0).getString("token");
        }
        // The flag is set and the token is written with commit(), which saves synchronously, so
        // the next request can read it.
        AppApplication.getApp().setLoginStatus(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("appSaveFile", Context.MODE_PRIVATE).edit()
                .putString("loginToken", token).commit();
    }

    private static void passMode(Betting_Activity slip, int position) {
        GridView grid = (GridView) slip.findViewById(R.id.gridViewChuanGuan);
        // The click toggles the pass mode at that grid position. The slip test turns modes on and
        // off by repeating it.
        grid.getAdapter().getView(position, null, grid).performClick();
        idle();
    }

    @Test
    public void hubTabsSeasonFilterAndLinks() throws Exception {
        // the rules link follows the tab
        hub.findViewById(R.id.tv_basketball).performClick();
        // The basketball tab is page 1 of the pager.
        assertEquals(1, ((android.support.v4.view.ViewPager) hub.findViewById(R.id.xuPanViewPager)).getCurrentItem());
        hub.moreClick(null);
        // The more menu opens as a popup window, read here as Robolectric's latest one. The same
        // content view is reused after switching tabs.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // On the basketball tab the filter button is hidden, and the rules link opens the
        // basketball page.
        assertEquals(View.GONE, popup.findViewById(R.id.btn_filter).getVisibility());
        popup.findViewById(R.id.btn_playIntroduce).performClick();
        assertTrue(started(hub, WebView_Introduce_Activity.class).getStringExtra("webViewUrl").endsWith("introdution_of_basketball.html"));
        hub.findViewById(R.id.tv_footbal).performClick();
        // Back on football, the same popup shows the filter again.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_filter).getVisibility());

        // the season filter: five leagues, clear, confirm needs one, a tap outside undoes
        popup.findViewById(R.id.btn_filter).performClick();
        View panel = hub.findViewById(R.id.ll_filter);
        assertEquals(View.VISIBLE, panel.getVisibility());
        hub.findViewById(R.id.btn_Five).performClick();
        for (Season s : AppGlobals.seasons) {
            // The five-league button selects exactly the seasons whose isFiveLeague is 1.
            assertEquals(s.getIsFiveLeague() == 1, s.isSelected());
        }
        hub.findViewById(R.id.btn_footballFilterClear).performClick();
        // Confirming with nothing selected shows a toast, and the panel stays open.
        hub.findViewById(R.id.btn_footballFilterSure).performClick();
        assertEquals("请至少选择一个联赛", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView grid = (GridView) hub.findViewById(R.id.gridViewSeason);
        grid.getAdapter().getView(0, null, grid).performClick();
        Season chosen = AppGlobals.seasons.get(0);
        assertTrue(chosen.isSelected());
        hub.findViewById(R.id.btn_footballFilterSure).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // When there is only one season, choosing it equals choosing all, so the filter is the
        // empty string. Otherwise it is the chosen season's id.
        assertEquals(AppGlobals.seasons.size() > 1 ? chosen.getSeasonId() : "", AppGlobals.seasonFilter);
        // The reload is awaited until the list is non-empty and every match belongs to the chosen
        // league.
        waitFor(() -> {
            for (List<Match> day : AppGlobals.matchLists) {
                for (Match m : day) {
                    if (!m.getLeagueName().equals(chosen.getSeasonName())) {
                        return false;
                    }
                }
            }
            return !AppGlobals.matchLists.isEmpty();
        });
        int seasons = AppGlobals.seasons.size();
        popup.findViewById(R.id.btn_filter).performClick();
        hub.findViewById(R.id.btn_All).performClick();
        // Tapping the panel outside the grid undoes the unconfirmed "all": only the first season
        // is selected again, and the season count is unchanged.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(seasons, AppGlobals.seasons.size());
        assertTrue(AppGlobals.seasons.get(0).isSelected());
        for (int i = 1; i < seasons; i++) {
            assertFalse(AppGlobals.seasons.get(i).isSelected());
        }

        // records and the gold box need a login
        hub.goBetRecordClick(null);
        started(hub, Login_Activity.class);
        hub.findViewById(R.id.goldBoxView).performClick();
        started(hub, Login_Activity.class);
        // With the login flag set and any token stored, the same links open the records and the
        // task list.
        login("t");
        hub.goBetRecordClick(null);
        started(hub, Betting_Record_Activity.class);
        hub.findViewById(R.id.goldBoxView).performClick();
        started(hub, Task_List_Activity.class);
        // Opening the task list hides the gold box and stores false for showGoldView.
        assertEquals(View.GONE, hub.findViewById(R.id.goldBoxView).getVisibility());
        assertFalse(hub.getSharedPreferences("boolean_flag", Context.MODE_PRIVATE).getBoolean("showGoldView", true));
    }

    @Test
    public void footballPicksMakeTheSlipCountAndOrder() throws Exception {
        ExpandableListView list = list(MatchListAdapter2.class);
        View football = pageOf(list);
        // The first match is one not sold as a single, since isDanguan is 0.
        int[] a = find(AppGlobals.matchLists, m -> m.getIsDanguan() == 0, null);
        pick(list, a, R.id.ob_spf0);
        pick(list, a, R.id.ob_spf1);
        // Two picks on one match still count as one match.
        assertEquals("1", text(football, R.id.tv_BetMatchSize));
        football.findViewById(R.id.btnNext).performClick();
        // With only a non-single match, Next is refused with a toast and nothing is started.
        assertEquals("非单关比赛至少2场", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
        int[] b = find(AppGlobals.matchLists, m -> true, a);
        pick(list, b, R.id.ob_rqspf2);
        // The third match is the first one with no picks yet, so it differs from the two already
        // picked.
        int[] c = find(AppGlobals.matchLists, m -> m.getPickCount() == 0, null);
        pick(list, c, R.id.ob_spf2);
        assertEquals("3", text(football, R.id.tv_BetMatchSize));
        football.findViewById(R.id.btnNext).performClick();
        Intent next = started(hub, Betting_Activity.class);
        assertTrue(next.getBooleanExtra("isFootballBet", false));

        // 3 matches with 2, 1 and 1 picks, one not sold as a single: 2-in-1 and 3-in-1 only
        Betting_Activity slip = Robolectric.buildActivity(Betting_Activity.class, next).setup().get();
        assertEquals(3, ((ListView) slip.findViewById(R.id.listViewBetting)).getAdapter().getCount());
        assertEquals(2, ((GridView) slip.findViewById(R.id.gridViewChuanGuan)).getAdapter().getCount());
        assertEquals("5", text(slip, R.id.tv_zhu));
        assertEquals("10", text(slip, R.id.tv_money));
        assertTrue(text(slip, R.id.tv_prize).startsWith("奖金范围："));
        // Grid position 1 is 3-in-1 and position 0 is 2-in-1. The toggles give 5+2 = 7, then 2,
        // then 0 with a toast, then 5 again.
        passMode(slip, 1);
        assertEquals("7", text(slip, R.id.tv_zhu));
        passMode(slip, 0);
        assertEquals("2", text(slip, R.id.tv_zhu));
        passMode(slip, 1);
        assertEquals("0", text(slip, R.id.tv_zhu));
        assertEquals("请选择过关方式", ShadowToast.getTextOfLatestToast());
        passMode(slip, 0);
        assertEquals("5", text(slip, R.id.tv_zhu));

        // the multiple: 1..500, tickets x multiple x 2 yuan, an order of 1..1000 yuan
        slip.findViewById(R.id.btnSub).performClick();
        assertEquals("投注至少1倍", ShadowToast.getTextOfLatestToast());
        slip.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals("2", text(slip, R.id.tv_multiple));
        assertEquals("20", text(slip, R.id.tv_money));
        EditText multiple = (EditText) slip.findViewById(R.id.etMultiple);
        // 600 is capped at 500, which gives 5 tickets x 500 x 2 yuan = 5000.
        multiple.setText("600");
        idle();
        assertEquals("500", multiple.getText().toString());
        assertEquals("5000", text(slip, R.id.tv_money));
        login("t");
        // An order over 1000 yuan is refused on commit.
        slip.betCommitClick(null);
        assertEquals("投注最多1000元", ShadowToast.getTextOfLatestToast());
        // 0 is raised to the minimum of 1.
        multiple.setText("0");
        idle();
        assertEquals("1", multiple.getText().toString());

        // the server refuses an unknown token; the button comes back
        View commit = slip.findViewById(R.id.btnCommit);
        // The fake token from earlier is sent. The button stays disabled while the request runs
        // and comes back after the refusal.
        slip.betCommitClick(null);
        assertFalse(commit.isEnabled());
        waitFor(commit::isEnabled);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // After a real login, the order succeeds and the slip finishes. The pay screen receives
        // the amount, the source tag and an order id, and the football picks are emptied.
        login(null);
        slip.betCommitClick(null);
        waitFor(slip::isFinishing);
        Intent pay = started(slip, Pay_Order_Activity.class);
        assertEquals("1000", pay.getStringExtra("amount"));
        assertEquals("betting", pay.getStringExtra("fromActivity"));
        assertNotNull(pay.getStringExtra("orderId"));
        assertTrue(AppGlobals.selectedMatches.isEmpty());
    }

    @Test
    public void basketballPicksOrderAParlay() throws Exception {
        ExpandableListView list = list(BasketballMatchAdapter.class);
        View basketball = pageOf(list);
        // One win pick is made on a match that offers it.
        int[] a = find(LotteryBetData.matchLists, m -> m.isHasSf(), null);
        pick(list, a, R.id.ob_sf1);
        assertEquals(1, LotteryBetData.selectedMatches.size());
        basketball.findViewById(R.id.btnNext).performClick();
        // With one match, Next is refused with a toast.
        assertEquals("至少选2场比赛", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
        // Two over/under picks go on a second match. The selection counts matches, so it is 2.
        int[] b = find(LotteryBetData.matchLists, BasketballMatch::isHasDxf, a);
        pick(list, b, R.id.ob_dxf0);
        pick(list, b, R.id.ob_dxf1);
        assertEquals(2, LotteryBetData.selectedMatches.size());
        basketball.findViewById(R.id.btnNext).performClick();
        Intent intent = started(hub, Betting_Activity.class);
        assertFalse(intent.getBooleanExtra("isFootballBet", true));
        Betting_Activity slip = Robolectric.buildActivity(Betting_Activity.class, intent).setup().get();
        // Two matches allow only 2-in-1, which gives 1 x 2 = 2 tickets.
        assertEquals(1, ((GridView) slip.findViewById(R.id.gridViewChuanGuan)).getAdapter().getCount());
        assertEquals("2", text(slip, R.id.tv_zhu));
        login(null);
        slip.betCommitClick(null);
        waitFor(slip::isFinishing);
        assertEquals("400", started(slip, Pay_Order_Activity.class).getStringExtra("amount"));
        // A successful basketball order empties the basketball selection.
        assertTrue(LotteryBetData.selectedItems.isEmpty());
    }

    @Test
    public void planTabBuysAPlanThroughTheSameOrder() throws Exception {
        // The plan page is the pager page holding the make-plan button.
        View plans = page(R.id.btn_makeProgram);
        assertEquals(View.VISIBLE, plans.findViewById(R.id.tv_program_describe).getVisibility());
        ListView list = (ListView) plans.findViewById(R.id.listView_plan);
        // The plan list stays empty until the button is pressed.
        assertEquals(0, list.getAdapter().getCount());
        plans.findViewById(R.id.btn_makeProgram).performClick();
        waitFor(() -> list.getAdapter().getCount() > 0);
        Intent detail = null;
        // The item listener is called directly for each plan until one whose first ticket has a
        // non-null sportbet_create_order in AppApplication.programJson. Every click starts a
        // detail intent, and each loop consumes one.
        for (int i = 0; i < list.getAdapter().getCount() && detail == null; i++) {
            ((AdapterView.OnItemClickListener) list.getOnItemClickListener()).onItemClick(list, null, i, i);
            Intent intent = started(hub, Program_Detail_Activity.class);
            if (!AppApplication.programJson.getJSONArray("tickets").getJSONObject(0).isNull("sportbet_create_order")) {
                detail = intent;
            }
        }
        assertNotNull(detail);
        Program_Detail_Activity screen = Robolectric.buildActivity(Program_Detail_Activity.class, detail).setup().get();
        // The detail shows the bottom bar and hides the time row, and its multiple is 5.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_programTime).getVisibility());
        assertEquals("5", text(screen, R.id.tv_multiple));
        login(null);
        // A logged-in commit finishes the detail and opens the pay screen, tagged as coming from a
        // plan.
        screen.betCommitClick(null);
        waitFor(screen::isFinishing);
        Intent pay = started(screen, Pay_Order_Activity.class);
        assertEquals("program", pay.getStringExtra("fromActivity"));
        assertEquals("1000", pay.getStringExtra("amount"));
    }
}
