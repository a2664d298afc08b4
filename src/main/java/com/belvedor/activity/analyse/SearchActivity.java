/*
 * Runs a search screen over seasons and teams: onCreate shows the app's hint word, then loads
 * keyword data from the app cache or from request 31, and getKeyWordsData parses it into full and
 * hot lists of seasons and teams. The full lists feed searchMethod, which rebuilds the
 * adapter-shared searchBeans list on each text change, while the hot lists fill six LianSai and
 * six QiuDui buttons that the change handlers rotate through. Clicking a hot button saves it as a
 * search record and opens the season or team screen, and onResume redraws up to eight saved
 * records. initView must run before any parsing, because parsing writes into the button lists and
 * layout_bai.
 */
package com.belvedor.activity.analyse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.SearchAdapter;
import com.belvedor.adapters.SearchRecordAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.beans.SeasonBean;
import com.belvedor.beans.TeamBean;
import com.belvedor.databases.SearchBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private EditText et_search;
    private Button btn_cancel;
    private ListView listViewSearch;
    private SearchAdapter searchAdapter;
    /**
     * Shared by reference with searchAdapter, so it is only cleared and refilled in place, never
     * reassigned; a new list here would leave the adapter showing the old one.
     */
    private List<SearchBean> searchBeans = new ArrayList<>();
    private String hintText;
    private Intent intent;
    private TextView tv_noSearch;
    private MyListView listView_SearchRecord;
    private SearchRecordAdapter searchRecordAdapter;
    /**
     * Ids of the six season buttons; their order decides which hot season lands on which button,
     * both on first fill and on each rotation.
     */
    private int[] btnLianSaiArray = new int[]{R.id.btn_lianSai0,R.id.btn_lianSai1,R.id.btn_lianSai2,R.id.btn_lianSai3,R.id.btn_lianSai4,R.id.btn_lianSai5};
    private int[] btnQiuDuiArray = new int[]{R.id.btn_QiuDui0,R.id.btn_QiuDui1,R.id.btn_QiuDui2,R.id.btn_QiuDui3,R.id.btn_QiuDui4,R.id.btn_QiuDui5};
    private List<Button> btnListLianSai = new ArrayList<>();
    private List<Button> btnListTeam = new ArrayList<>();
    private LinearLayout layout_bai;
    /**
     * The full lists are what searchMethod matches against, and the hot lists feed the buttons;
     * each successful parse clears and refills all four.
     */
    private List<SeasonBean> seasonBeansAll = new ArrayList<>();
    private List<SeasonBean> seasonBeansHot = new ArrayList<>();
    private List<TeamBean> teamBeansAll = new ArrayList<>();
    private List<TeamBean> teamBeansHot = new ArrayList<>();
    /**
     * Position in seasonBeansHot that the next changeLianSaiClick puts on the first LianSai
     * button; QDIndex plays the same role for teams.
     */
    private int LSIndex = 0;
    private int QDIndex = 0;

    /**
     * Parses first and then stores a success response, replacing any earlier cache entry.
     */
    @Override
    protected void requestFinish(JSONObject jsonObject){
        super.requestFinish(jsonObject);
        getKeyWordsData(jsonObject);
        if (jsonObject.optInt("code", 0) == 0) updateCacheResult(jsonObject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView comes before setCacheResultOrHttpResult because a cached reply is parsed at
        // once and writes into the buttons that initView collects.
        setContentView(R.layout.activity_search);;
        intent = getIntent();
        hintText = AppApplication.searchHotWord;
        initView();
        setCacheResultOrHttpResult();
        et_search.setFocusable(true);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Emptying the shared list here lets afterTextChanged append a fresh result set
                // instead of adding to the previous one.
                searchBeans.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchMethod(s.toString());
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter with an empty box copies the hint into it, and that text change fires the
                // watcher, so the hint word gets searched; returning false lets the EditText still
                // handle the key.
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    if("".equals(et_search.getText().toString())){
                        et_search.setText(et_search.getHint());
                    }
                    try {
                        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    }catch(Exception e){e.printStackTrace();}
                }
                return false;
            }
        });
    }

    private void searchMethod(String s){
        // Spaces are dropped and each remaining character is tested on its own, so "b a" becomes
        // the two characters b and a.
        char[] searchArray = s.replaceAll(" ","").toCharArray();
        // An empty or all-space query hides both the result list and the no-result note and skips
        // matching.
        if(searchArray.length == 0){
            listViewSearch.setVisibility(View.GONE);
            tv_noSearch.setVisibility(View.GONE);
            return;
        }else{
            listViewSearch.setVisibility(View.VISIBLE);
        }
        List<SearchBean> searchBeansTeam = new ArrayList<>();

        for (int i = 0; i < teamBeansAll.size(); i++) {
            String name = teamBeansAll.get(i).getTeam_name();
            boolean isSearched = true;
            // A name matches when it contains every query character somewhere, in any order and
            // ignoring repeats: for b and a, "abc" matches but "bcd" does not.
            for (int j = 0; j < searchArray.length; j++) {
                if (!name.contains("" + searchArray[j])) {
                    isSearched = false;
                }
            }
            if (searchArray.length > 0 && isSearched) {
                SearchBean bean = new SearchBean();
                bean.setSearch_id(teamBeansAll.get(i).getTeam_id());
                bean.setSearch_showName(teamBeansAll.get(i).getTeam_name());
                bean.setSearch_img(teamBeansAll.get(i).getTeam_image());
                // Show type 2 marks team rows; seasons use 1, group headers 0 and the "more" rows
                // 3, and the hot-button records reuse 1 and 2.
                bean.setSearch_ShowType(2);
                searchBeansTeam.add(bean);
            }
        }
        List<SearchBean> searchBeansSeason = new ArrayList<>();

        for (int i = 0; i < seasonBeansAll.size(); i++) {
            String name = seasonBeansAll.get(i).getSeason_name();
            boolean isSearched = true;
            for (int j = 0; j < searchArray.length; j++) {
                if (!name.contains("" + searchArray[j])) {
                    isSearched = false;
                }
            }
            if (searchArray.length > 0 && isSearched) {
                SearchBean bean = new SearchBean();
                bean.setSearch_id(seasonBeansAll.get(i).getSeason_id());
                bean.setSearch_showName(seasonBeansAll.get(i).getSeason_name());
                bean.setSearch_img(seasonBeansAll.get(i).getSeason_image());
                bean.setSearch_ShowType(1);
                searchBeansSeason.add(bean);
            }
        }

        // The no-result note quotes the raw text s, spaces included.
        if(searchBeansTeam.size() == 0 && searchBeansSeason.size() == 0){
            tv_noSearch.setVisibility(View.VISIBLE);
            tv_noSearch.setText("没有找到和\"" + s + "\"相关结果");
        }else {
            tv_noSearch.setVisibility(View.GONE);
        }
        // Each non-empty group adds a header row, at most three matches, and a "more" row only
        // when there were over three: five teams give header, three teams and a more row; three
        // teams give header and three teams.
        if (searchBeansTeam.size() > 0) {
            SearchBean bean = new SearchBean();
            bean.setSearch_showName("球队");
            bean.setSearch_ShowType(0);
            searchBeans.add(bean);
            if (searchBeansTeam.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    searchBeans.add(searchBeansTeam.get(i));
                }
                SearchBean beanMore = new SearchBean();
                beanMore.setSearch_showName("查看更多相关球队");
                beanMore.setSearch_ShowType(3);
                searchBeans.add(beanMore);
            } else {
                for (int i = 0; i < searchBeansTeam.size(); i++) {
                    searchBeans.add(searchBeansTeam.get(i));
                }
            }
        }
        if (searchBeansSeason.size() > 0) {
            SearchBean bean = new SearchBean();
            bean.setSearch_showName("联赛");
            bean.setSearch_ShowType(0);
            searchBeans.add(bean);

            if (searchBeansSeason.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    searchBeans.add(searchBeansSeason.get(i));
                }
                SearchBean beanMore = new SearchBean();
                beanMore.setSearch_showName("查看更多相关联赛");
                beanMore.setSearch_ShowType(3);
                searchBeans.add(beanMore);
            } else {
                for (int i = 0; i < searchBeansSeason.size(); i++) {
                    searchBeans.add(searchBeansSeason.get(i));
                }
            }
        }
        // The list was changed in place, so the adapter must be told to redraw; it also gets the
        // current text for its own use.
        searchAdapter.setSearchWords(et_search.getText().toString());
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * A cached response skips the network. Otherwise request 31 is sent, and its reply comes back
     * through requestFinish, which parses it and re-caches a success reply.
     */
    public void setCacheResultOrHttpResult(){
        // A non-null cache entry is parsed directly and no request is sent; otherwise request 31
        // is queued and its reply arrives later through requestFinish.
        JSONObject cacheResult = AppApplication.getApp().getCache().getAsJSONObject("Cache_SearchDate");
        try {
            if(cacheResult != null){
                getKeyWordsData(cacheResult);
            }else{
                queryFromServer(31);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCacheResult(JSONObject result){
        // The old entry is removed before the new one is stored, with a lifetime value of 7200
        // passed to the cache.
        AppApplication.getApp().getCache().remove("Cache_SearchDate");
        AppApplication.getApp().getCache().put("Cache_SearchDate", result, 2*60*60);/*2H*/
    }

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint(hintText);
        layout_bai = (LinearLayout)findViewById(R.id.layout_bai);
        // The layer stays shown until a successful parse in getKeyWordsData hides it.
        layout_bai.setVisibility(View.VISIBLE);
        // Clearing first keeps each list at exactly six buttons even if initView were run again.
        btnListLianSai.clear();
        for(int i =0;i<btnLianSaiArray.length;i++){
            final Button button = (Button)findViewById(btnLianSaiArray[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id and image tags are only set in getKeyWordsData. A button that got
                    // no hot season has none and does nothing.
                    if (button.getTag(R.id.tag_id) == null) return;
                    SearchBean bean = new SearchBean();
                    bean.setSearch_ShowType(1);
                    bean.setSearch_id(button.getTag(R.id.tag_id).toString());
                    bean.setSearch_img(button.getTag(R.id.tag_img).toString());
                    bean.setSearch_showName(button.getText().toString());
                    // Deleting an existing record with the same id and show type before adding
                    // keeps one record per item rather than a duplicate.
                    if(AppApplication.getApp().getDBManager().isExistSearchId(bean.getSearch_id(),bean.getSearch_ShowType()+"")){
                        AppApplication.getApp().getDBManager().deleteSearchDate(bean);
                    }
                    AppApplication.getApp().getDBManager().addSearchDate(bean);
                    // The season screen receives the button's tagged id and its visible text as
                    // the name.
                    Intent intent = new Intent(SearchActivity.this,SeasonMatch_Forecast_Activity.class);
                    intent.putExtra("season_id",button.getTag(R.id.tag_id).toString());
                    intent.putExtra("season_name",button.getText());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            btnListLianSai.add(button);
        }
        btnListTeam.clear();
        for(int i =0;i<btnQiuDuiArray.length;i++){
            final Button button = (Button)findViewById(btnQiuDuiArray[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (button.getTag(R.id.tag_id) == null) return;
                    SearchBean bean = new SearchBean();
                    bean.setSearch_ShowType(2);
                    bean.setSearch_id(button.getTag(R.id.tag_id).toString());
                    bean.setSearch_img(button.getTag(R.id.tag_img).toString());
                    bean.setSearch_showName(button.getText().toString());
                    // Same dedupe as the season buttons, keyed on show type 2 so a team and a
                    // season with equal ids stay separate records.
                    if(AppApplication.getApp().getDBManager().isExistSearchId(bean.getSearch_id(),bean.getSearch_ShowType()+"")){
                        AppApplication.getApp().getDBManager().deleteSearchDate(bean);
                    }
                    AppApplication.getApp().getDBManager().addSearchDate(bean);
                    Intent intent = new Intent(SearchActivity.this,TeamMatch_Forecast_Activity.class);
                    intent.putExtra("team_id",button.getTag(R.id.tag_id).toString());
                    intent.putExtra("team_name",button.getText());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            });
            btnListTeam.add(button);
        }
        // The adapter is built over searchBeans itself, which is why searchMethod fills that same
        // list.
        listViewSearch = (ListView)findViewById(R.id.listViewSearch);
        searchAdapter = new SearchAdapter(SearchActivity.this,searchBeans);
        listViewSearch.setAdapter(searchAdapter);
        tv_noSearch = (TextView)findViewById(R.id.tv_noSearch);
        listView_SearchRecord = (MyListView)findViewById(R.id.listView_SearchRecord);
    }

    /**
     * A reply whose code is present and non-zero only toasts its msg and keeps the current lists;
     * a reply without code is treated as data. resp[0] must hold seasons and hot_seasons, resp[1]
     * teams and hot_teams. A missing key throws JSONException midway, which is printed, so lists
     * cleared before the throw stay as partly refilled and later ones keep old data.
     */
    private void getKeyWordsData(JSONObject result) {
        try {
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg"))  AppTools.ToastShow(result.getString("msg"));
            } else if(result.has("resp")) {
                JSONArray jsonArray = result.getJSONArray("resp");
                JSONObject seasonJSONObject = jsonArray.getJSONObject(0);
                JSONObject teamJSONObject = jsonArray.getJSONObject(1);

                JSONArray seasonAll = seasonJSONObject.getJSONArray("seasons");
                JSONArray seasonHot = seasonJSONObject.getJSONArray("hot_seasons");

                int seasonAllLength = seasonAll.length();
                seasonBeansAll.clear();
                for(int i = 0;i < seasonAllLength ;i++){
                    SeasonBean bean = new SeasonBean();
                    bean.setSeason_id(seasonAll.getJSONObject(i).getString("season_id"));
                    bean.setSeason_name(seasonAll.getJSONObject(i).getString("season_name"));
                    bean.setSeason_image(seasonAll.getJSONObject(i).getString("season_image"));
                    seasonBeansAll.add(bean);
                }
                // The full season list is also handed to the application object for use outside
                // this screen; the full team list follows the same path below.
                AppApplication.getApp().setSeasonBeansAll(seasonBeansAll);

                int seasonHotLength = seasonHot.length();
                seasonBeansHot.clear();
                for(int i = 0;i < seasonHotLength ;i++){
                    SeasonBean bean = new SeasonBean();
                    bean.setSeason_id(seasonHot.getJSONObject(i).getString("season_id"));
                    bean.setSeason_name(seasonHot.getJSONObject(i).getString("season_name"));
                    bean.setSeason_image(seasonHot.getJSONObject(i).getString("season_image"));
                    seasonBeansHot.add(bean);
                }

                JSONArray teamAll = teamJSONObject.getJSONArray("teams");
                JSONArray teamHot = teamJSONObject.getJSONArray("hot_teams");

                int teamAllLength = teamAll.length();
                teamBeansAll.clear();
                for(int i = 0;i < teamAllLength ;i++){
                    TeamBean bean = new TeamBean();
                    bean.setTeam_id(teamAll.getJSONObject(i).getString("team_id"));
                    bean.setTeam_name(teamAll.getJSONObject(i).getString("team_name"));
                    bean.setTeam_image(teamAll.getJSONObject(i).getString("team_image"));
                    teamBeansAll.add(bean);
                }
                AppApplication.getApp().setTeamBeansAll(teamBeansAll);

                int teamHotLength = teamHot.length();
                teamBeansHot.clear();
                for(int i = 0;i < teamHotLength ;i++){
                    TeamBean bean = new TeamBean();
                    bean.setTeam_id(teamHot.getJSONObject(i).getString("team_id"));
                    bean.setTeam_name(teamHot.getJSONObject(i).getString("team_name"));
                    bean.setTeam_image(teamHot.getJSONObject(i).getString("team_image"));
                    teamBeansHot.add(bean);
                }

                // A hot list shorter than the buttons (six) leaves the last buttons as they are.
                for (int i = 0; i < btnListLianSai.size() && i < seasonBeansHot.size(); i++) {
                    btnListLianSai.get(i).setText(seasonBeansHot.get(i).getSeason_name());
                    btnListLianSai.get(i).setTag(R.id.tag_id,seasonBeansHot.get(i).getSeason_id());
                    btnListLianSai.get(i).setTag(R.id.tag_img,seasonBeansHot.get(i).getSeason_image());
                }
                // Setting the index to the button count, six, makes the first rotation start at
                // the seventh hot season; with ten hot seasons it shows indices 6 to 9 then 0 and
                // 1, leaving LSIndex at 2.
                LSIndex = btnListLianSai.size();
                for (int i = 0; i < btnListTeam.size() && i < teamBeansHot.size(); i++) {
                    btnListTeam.get(i).setText(teamBeansHot.get(i).getTeam_name());
                    btnListTeam.get(i).setTag(R.id.tag_id,teamBeansHot.get(i).getTeam_id());
                    btnListTeam.get(i).setTag(R.id.tag_img,teamBeansHot.get(i).getTeam_image());
                }
                QDIndex = btnListTeam.size();
                // The layer is hidden only after every list and button was filled, so a failed or
                // error reply leaves it shown.
                layout_bai.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call moves the six season buttons on by six places in the hot list, wrapping to the
     * start; with four hot seasons and LSIndex at 6 the buttons get 0, 1, 2, 3, 0, 1 and LSIndex
     * ends at 2. An empty hot list leaves the buttons untouched.
     */
    public void changeLianSaiClick(View view){
        for (int i = 0; i < btnListLianSai.size() && !seasonBeansHot.isEmpty(); i++) {
            // wrap around to the start of the hot list
            if(LSIndex >= seasonBeansHot.size())LSIndex = 0;
            btnListLianSai.get(i).setText(seasonBeansHot.get(LSIndex).getSeason_name());
            btnListLianSai.get(i).setTag(R.id.tag_id,seasonBeansHot.get(LSIndex).getSeason_id());
            btnListLianSai.get(i).setTag(R.id.tag_img,seasonBeansHot.get(LSIndex).getSeason_image());
            LSIndex++;
        }
    }

    /**
     * Same rotation as changeLianSaiClick, over teamBeansHot with QDIndex.
     */
    public void changeQiuDuiClick(View view){
        for (int i = 0; i < btnListTeam.size() && !teamBeansHot.isEmpty(); i++) {
            // wrap around to the start of the hot list
            if(QDIndex >= teamBeansHot.size())QDIndex = 0;
            btnListTeam.get(i).setText(teamBeansHot.get(QDIndex).getTeam_name());
            btnListTeam.get(i).setTag(R.id.tag_id,teamBeansHot.get(QDIndex).getTeam_id());
            btnListTeam.get(i).setTag(R.id.tag_img,teamBeansHot.get(QDIndex).getTeam_image());
            QDIndex++;
        }
    }

    /**
     * Keeps at most eight records: entries from index 8 on are deleted and the method calls itself
     * to re-query, so eleven records lose three and the reload of eight is shown. The shown list
     * gets a type 0 title row in front and a type 4 row at the end. With no records nothing is
     * set, so any earlier adapter stays on screen.
     */
    private void setSearchRecordDate() {
       List<SearchBean> listRecordBeans = AppApplication.getApp().getDBManager().querySearchBeans();
        if(listRecordBeans.size() != 0){
            if(listRecordBeans.size()>8){
                for(int i =8;i<listRecordBeans.size();i++){
                    AppApplication.getApp().getDBManager().deleteSearchDate(listRecordBeans.get(i));
                }
                setSearchRecordDate();
            }else {
                SearchBean beanTitle = new SearchBean();
                beanTitle.setSearch_ShowType(0);
                listRecordBeans.add(0, beanTitle);
                SearchBean beanClear = new SearchBean();
                beanClear.setSearch_ShowType(4);
                listRecordBeans.add(beanClear);
                searchRecordAdapter = new SearchRecordAdapter(this, listRecordBeans);
                listView_SearchRecord.setAdapter(searchRecordAdapter);
            }
        }
    }

    public void cancelClick(View view){
        // Disabling the button stops a second tap from finishing twice while the exit animation
        // runs.
        btn_cancel.setClickable(false);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same reverse slide as cancelClick, then still passes the key on to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page name reported to MobclickAgent in onResume and onPause, so both must use the same
     * value.
     */
    private final String mPageName = "SearchActivity";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // Records are reloaded on every resume, so returning from a season or team screen shows
        // the record just saved by the hot button.
        setSearchRecordDate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume; the pair keeps MobclickAgent's page timing balanced.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
