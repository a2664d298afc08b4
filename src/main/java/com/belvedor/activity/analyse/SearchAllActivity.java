/*
 * Lets the user filter either the app's cached team list or its cached season list while typing,
 * and shows the hits in a list. onCreate picks the source from the searchType extra. initView
 * binds searchBeans to the adapter. A TextWatcher on the search box rebuilds searchBeans on every
 * edit and tells the adapter to redraw. Writing the searchWords extra into the box after the
 * watcher is registered runs the first search straight away.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.SearchAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.beans.SeasonBean;
import com.belvedor.beans.TeamBean;
import com.belvedor.databases.SearchBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索全部
 *
 */
public class SearchAllActivity extends BaseActivity {
    private final String mPageName = "SearchAllActivity";
    private Intent intent;

    /**
     * Handed to searchAdapter in initView, so clearing and refilling this same list is what the
     * ListView shows once notifyDataSetChanged is called.
     */
    private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
    private List<SeasonBean> seasonBeansAll = new ArrayList<SeasonBean>();
    private List<TeamBean> teamBeansAll = new ArrayList<TeamBean>();

    private EditText et_search;
    private ListView listViewSearch;
    private SearchAdapter searchAdapter;
    private TextView tv_noSearch;

    // 数据
    private String searchWords;
    private int searchType;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);

        intent = getIntent();
        if (intent != null) {
            searchWords = intent.getStringExtra("searchWords");
            // Any value other than 2, including the default -1 when the extra is absent, selects
            // season search below and in the watcher.
            searchType = intent.getIntExtra("searchType", -1);

            if (searchType == 2) {// 搜索球队
                teamBeansAll = AppApplication.getApp().getTeamBeansAll();
            } else {// 搜索赛事
                seasonBeansAll = AppApplication.getApp().getSeasonBeansAll();
            }
        }

        // Must run before the listener is added below, because it assigns et_search and the
        // adapter that the watcher uses.
        initView();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                searchBeans.clear();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchAll = s.toString(); // String 类型搜索内容
                // Spaces are dropped before matching, so typing "a b" searches the same as "ab",
                // while an input of only spaces counts as empty.
                searchAll = searchAll.replaceAll(" ", "");
                char[] searchArray = searchAll.toCharArray();// char[] 类型搜索内容

                if (searchArray.length == 0) {// 没搜索内容时，隐藏list
                    listViewSearch.setVisibility(View.GONE);
                    tv_noSearch.setVisibility(View.GONE);
                } else {
                    listViewSearch.setVisibility(View.VISIBLE);
                    searchBeans.clear();

                    if (searchType == 2) {// 搜索球队
                        // team 搜素
                        for (int i = 0; i < teamBeansAll.size(); i++) {
                            String team = teamBeansAll.get(i).getTeam_name();
                            boolean isSearched = true;
                            // A name matches when it contains every character of the query
                            // somewhere, in any order and without counting repeats: "ln" and "nl"
                            // both match "Milan", and "ll" matches any name holding a single 'l'.
                            for (int j = 0; j < searchArray.length; j++) {
                                if (!team.contains("" + searchArray[j])) {
                                    isSearched = false;
                                }
                            }
                            if (searchArray.length > 0 && isSearched) {
                                SearchBean searchBean = new SearchBean();
                                searchBean.setSearch_id(teamBeansAll.get(i).getTeam_id());
                                searchBean.setSearch_showName(teamBeansAll.get(i).getTeam_name());
                                searchBean.setSearch_img(teamBeansAll.get(i).getTeam_image());
                                // Show type 2 marks a team hit; the season branch uses 1 for its
                                // hits.
                                searchBean.setSearch_ShowType(2);

                                searchBeans.add(searchBean);
                            }
                        }
                    } else {// 搜索赛事
                        // season 搜素
                        for (int i = 0; i < seasonBeansAll.size(); i++) {
                            String season = seasonBeansAll.get(i)
                                    .getSeason_name();
                            boolean isSearched = true;
                            for (int j = 0; j < searchArray.length; j++) {
                                if (!season.contains("" + searchArray[j])) {
                                    isSearched = false;
                                }
                            }
                            if (searchArray.length > 0 && isSearched) {
                                SearchBean searchBean = new SearchBean();
                                searchBean.setSearch_id(seasonBeansAll.get(i).getSeason_id());
                                searchBean.setSearch_showName(seasonBeansAll.get(i).getSeason_name());
                                searchBean.setSearch_img(seasonBeansAll.get(i).getSeason_image());
                                searchBean.setSearch_ShowType(1);

                                searchBeans.add(searchBean);
                            }
                        }
                    }

                    if (searchBeans.size() == 0) {
                        tv_noSearch.setVisibility(View.VISIBLE);
                        // The message quotes the text as typed, spaces included, not the stripped
                        // query used for matching.
                        tv_noSearch.setText("没有找到和\"" + s + "\"相关结果");
                    } else {
                        tv_noSearch.setVisibility(View.GONE);
                    }

                    // Needed because searchBeans was changed in place and the adapter holds that
                    // same list.
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });

        // Goes through the watcher registered above, so the screen opens already filtered by the
        // incoming words; the cursor is then placed after them.
        et_search.setText(searchWords);
        et_search.setSelection(searchWords.length());
    }

    private void initView() {

        et_search = (EditText) findViewById(R.id.et_search);

        listViewSearch = (ListView) findViewById(R.id.listViewSearch);
        searchAdapter = new SearchAdapter(this, searchBeans);
        listViewSearch.setAdapter(searchAdapter);

        tv_noSearch = (TextView) findViewById(R.id.tv_noSearch);

    }

    /**
     * 取消
     */
    public void cancelClick(View v) {
        // The View parameter gives this the signature Android uses for click handlers named in a
        // layout; the activity just closes.
        finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired with onPause under the same mPageName for Umeng page
        // statistics.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
    

}
