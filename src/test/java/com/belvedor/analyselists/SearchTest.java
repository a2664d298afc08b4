/*
 * Robolectric tests drive the search screen against the test server and check the hot-word
 * buttons, the keyword cache, live filtering of team and league names, the "more" page and the
 * stored search history. The helpers open the screen and wait for it to load, set the search text,
 * read adapter rows as SearchBean and build history entries. The tests share state through
 * AppApplication statics, its cache and its DBManager. For that reason some tests reset or seed
 * that state before building the screen, and one removes its seeded cache entry at the end.
 */
package com.belvedor.analyselists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.SearchActivity;
import com.belvedor.activity.analyse.SearchAllActivity;
import com.belvedor.activity.analyse.SeasonMatch_Forecast_Activity;
import com.belvedor.activity.analyse.TeamMatch_Forecast_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.TeamBean;
import com.belvedor.databases.DBManager;
import com.belvedor.databases.SearchBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search: keywords (31, cached), hot buttons, local filtering, the "more" page and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs the server running before any screen is built, because building the
        // screen sends its requests.
        TestSupport.startServer();
    }

    private static SearchActivity openSearch() {
        // Polling until layout_bai is gone covers the case where the keywords still have to
        // arrive. When the cache is already filled, the first test shows that layout_bai is gone
        // as soon as setup ends.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestSupport.waitUntil(() -> search.findViewById(R.id.layout_bai).getVisibility() == View.GONE);
        return search;
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
    }

    private static SearchBean row(ListAdapter adapter, int position) {
        // Every adapter read through this helper must hold SearchBean items, or the cast throws
        // ClassCastException.
        return (SearchBean) adapter.getItem(position);
    }

    private static SearchBean bean(String id, String name, int type) {
        // Only the id, name and show type are set. The tests use type 2 for team entries and type
        // 1 for league entries, matching the rows that the filter and the "more" page produce.
        SearchBean bean = new SearchBean();
        bean.setSearch_id(id);
        bean.setSearch_showName(name);
        bean.setSearch_ShowType(type);
        return bean;
    }

    @Test
    public void hotButtonsHintAndKeywordCache() throws Exception {
        // Clearing the hot word and the cached keywords makes the first screen load them itself.
        // The assertion that follows then shows that the loaded reply is stored under
        // Cache_SearchDate.
        AppApplication.searchHotWord = null;
        AppApplication.getApp().getCache().remove("Cache_SearchDate");
        SearchActivity search = openSearch();
        assertNotNull(AppApplication.getApp().getCache().getAsJSONObject("Cache_SearchDate"));
        Button first = (Button) search.findViewById(R.id.btn_QiuDui0);
        String shown = first.getText().toString();
        assertTrue(shown.length() > 0);
        // The click handler is called directly with a null view to rotate the team buttons. The
        // first button's label is expected to change, which needs at least two hot teams to rotate
        // through.
        search.changeQiuDuiClick(null);
        assertTrue(!shown.equals(first.getText().toString()));
        // Tapping a hot team button starts the team forecast page and passes the button's label as
        // team_name.
        first.performClick();
        Intent team = shadowOf(search).getNextStartedActivity();
        assertEquals(TeamMatch_Forecast_Activity.class.getName(), team.getComponent().getClassName());
        assertEquals(first.getText().toString(), team.getStringExtra("team_name"));

        // the hint is the home page's hot word; Enter on an empty field searches it
        AppApplication.searchHotWord = first.getText().toString();
        // This screen is built without openSearch because the keywords are cached now. Checking
        // layout_bai right after setup proves that no loading wait happened.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = (EditText) again.findViewById(R.id.et_search);
        assertEquals(AppApplication.searchHotWord, field.getHint().toString());
        // the keywords come from the cache now, so the buttons are filled at once
        assertEquals(View.GONE, again.findViewById(R.id.layout_bai).getVisibility());
        field.requestFocus();
        // With the field empty, Enter is expected to copy the hint into the field and search it.
        // The results then start with the section header row.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListAdapter results = ((ListView) again.findViewById(R.id.listViewSearch)).getAdapter();
        assertEquals(AppApplication.searchHotWord, field.getText().toString());
        assertEquals("球队", row(results, 0).getSearch_showName());
        boolean found = false;
        // The loop starts at 1 to skip the header row. It only needs the hot word to appear
        // somewhere among the result rows.
        for (int i = 1; i < results.getCount(); i++) {
            found |= AppApplication.searchHotWord.equals(row(results, i).getSearch_showName());
        }
        assertTrue(found);
    }

    @Test
    public void fewerHotEntriesThanButtonsFillWhatThereIs() throws Exception {
        // Two leagues serve as both the full and the hot season lists, with no teams at all. The
        // seeded cache fills the buttons, so the server's reply doesn't matter here.
        JSONArray hot = new JSONArray();
        for (String id : new String[] {"s1", "s2"}) {
            hot.put(new JSONObject().put("season_id", id).put("season_name", "联赛" + id).put("season_image", ""));
        }
        AppApplication.getApp().getCache().put("Cache_SearchDate", new JSONObject().put("code", 0).put("resp", new JSONArray()
                .put(new JSONObject().put("seasons", hot).put("hot_seasons", hot))
                .put(new JSONObject().put("teams", new JSONArray()).put("hot_teams", new JSONArray()))));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.layout_bai).getVisibility());
        // With two entries spread over several buttons, the labels before and after one rotation
        // show that the rotation reuses the two entries rather than running out.
        assertEquals("联赛s2", ((Button) search.findViewById(R.id.btn_lianSai1)).getText().toString());
        search.changeLianSaiClick(null);
        assertEquals("联赛s1", ((Button) search.findViewById(R.id.btn_lianSai2)).getText().toString());
        search.changeQiuDuiClick(null);
        search.findViewById(R.id.btn_QiuDui0).performClick();
        // With an empty team list, rotating and then tapping the first team button starts nothing.
        assertNull(shadowOf(search).getNextStartedActivity());
        // This removes the seeded reply so that it doesn't stay in the shared cache.
        AppApplication.getApp().getCache().remove("Cache_SearchDate");
    }

    @Test
    public void filterMatchesEveryCharacterInAnyOrderWithMoreRow() throws Exception {
        SearchActivity search = openSearch();
        List<TeamBean> teams = AppApplication.getApp().getTeamBeansAll();
        String name = teams.get(0).getTeam_name();
        ListView list = (ListView) search.findViewById(R.id.listViewSearch);
        // The text has a leading space and the team name reversed. The filter is still expected to
        // match every character in any order, with a type-0 header at row 0 and the team at row 1.
        type(search, " " + new StringBuilder(name).reverse());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, row(list.getAdapter(), 0).getSearch_ShowType());
        assertEquals(name, row(list.getAdapter(), 1).getSearch_showName());

        // The added character is expected to appear in no team name. The list is then empty and
        // the no-result view is shown.
        type(search, name + "⊗");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_noSearch).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        type(search, "");
        // Clearing the text hides the result list.
        assertEquals(View.GONE, list.getVisibility());

        // a character found in more than three team names: three rows, then "more"
        StringBuilder names = new StringBuilder();
        for (TeamBean t : teams) {
            names.append(t.getTeam_name());
        }
        String common = null;
        int matching = 0;
        // The loop picks the character that appears in the most team names, counting each name
        // once. Characters that repeat only recount to the same total. Because the comparison is
        // strict, the first character reaching the top count wins: if one appears in 5 names and a
        // later one also in 5, the first stays.
        for (char c : names.toString().toCharArray()) {
            int n = 0;
            for (TeamBean t : teams) {
                n += t.getTeam_name().indexOf(c) >= 0 ? 1 : 0;
            }
            if (n > matching) {
                matching = n;
                common = String.valueOf(c);
            }
        }
        // More than three matches are needed, because the team section shows three rows before its
        // "more" row.
        assertTrue(matching > 3);
        type(search, common);
        ListAdapter adapter = list.getAdapter();
        // Row 0 is the header, rows 1 to 3 are teams, and row 4 is the type-3 "more" row.
        assertEquals(3, row(adapter, 4).getSearch_ShowType());
        assertEquals("查看更多相关球队", row(adapter, 4).getSearch_showName());
        // A fresh row view for position 4 is inflated and its ll_more is clicked. This starts the
        // full page with searchType 2, the team type.
        adapter.getView(4, null, list).findViewById(R.id.ll_more).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAllActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("searchType", 0));

        SearchAllActivity all = Robolectric.buildActivity(SearchAllActivity.class, more).setup().get();
        ListView allList = (ListView) all.findViewById(R.id.listViewSearch);
        // The full page lists every team containing the character and has no header, so its row 0
        // is already a type-2 team.
        assertEquals(matching, allList.getAdapter().getCount());
        assertEquals(2, row(allList.getAdapter(), 0).getSearch_ShowType());

        // a league row opens the season page and goes into the history
        String league = AppApplication.getApp().getSeasonBeansAll().get(0).getSeason_name();
        type(search, league);
        int at = 0;
        // The scan assumes the league name produces at least one type-1 row, since it has no bound
        // on the adapter.
        while (row(list.getAdapter(), at).getSearch_ShowType() != 1) {
            at++;
        }
        // Clicking the league row opens the season page. The history's newest entry, at index 0,
        // is then that league.
        list.getAdapter().getView(at, null, list).findViewById(R.id.ll_searchResult).performClick();
        assertEquals(SeasonMatch_Forecast_Activity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals(row(list.getAdapter(), at).getSearch_showName(),
                AppApplication.getApp().getDBManager().querySearchBeans().get(0).getSearch_showName());
    }

    @Test
    public void historyKeepsTheEightNewestAndClears() throws Exception {
        DBManager db = AppApplication.getApp().getDBManager();
        for (int i = 1; i <= 10; i++) {
            // Ten team entries are stored, then one league, each newer than the last. The history
            // is newest first.
            db.addSearchDate(bean(String.valueOf(i), "球队" + i, 2));
        }
        db.addSearchDate(bean("L1", "联赛1", 1));
        SearchActivity search = openSearch();
        List<SearchBean> kept = db.querySearchBeans();
        // Only eight are kept after the screen opens: the league, then teams 10 down to 4, so the
        // three oldest are dropped.
        assertEquals(8, kept.size());
        assertEquals("联赛1", kept.get(0).getSearch_showName());
        assertEquals("球队4", kept.get(7).getSearch_showName());

        ListView history = (ListView) search.findViewById(R.id.listView_SearchRecord);
        ListAdapter adapter = history.getAdapter();
        // The adapter shows the eight entries plus two other rows. The last row has type 4 and
        // carries the clear button.
        assertEquals(10, adapter.getCount());
        assertEquals(4, row(adapter, 9).getSearch_ShowType());
        // picking an older entry moves it to the top without storing it twice
        adapter.getView(8, null, history).findViewById(R.id.ll_searchResult).performClick();
        assertEquals(TeamMatch_Forecast_Activity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        List<SearchBean> after = db.querySearchBeans();
        // The count is still eight, so the picked entry was moved to the top rather than added
        // again.
        assertEquals(8, after.size());
        assertEquals("球队4", after.get(0).getSearch_showName());
        assertEquals("联赛1", after.get(1).getSearch_showName());

        // The clear button empties both the database and the shown list.
        adapter.getView(9, null, history).findViewById(R.id.tv_clear).performClick();
        assertEquals(0, db.querySearchBeans().size());
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void pickingAnEntryKeepsTheOtherKindWithTheSameId() throws Exception {
        DBManager db = AppApplication.getApp().getDBManager();
        db.addSearchDate(bean("5", "球队5", 2));
        // Both entries share id "5" but differ in type. The league is newer, so it comes before
        // the team.
        db.addSearchDate(bean("5", "联赛5", 1));
        SearchActivity search = openSearch();
        ListView history = (ListView) search.findViewById(R.id.listView_SearchRecord);
        ListAdapter adapter = history.getAdapter();
        assertEquals("球队5", row(adapter, 2).getSearch_showName());
        adapter.getView(2, null, history).findViewById(R.id.ll_searchResult).performClick();
        List<SearchBean> after = db.querySearchBeans();
        // Both entries survive the pick, so an entry is matched by id and type together, not by id
        // alone.
        assertEquals(2, after.size());
        assertEquals("球队5", after.get(0).getSearch_showName());
        assertEquals("联赛5", after.get(1).getSearch_showName());
    }
}
