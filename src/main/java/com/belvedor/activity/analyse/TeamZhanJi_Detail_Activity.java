/*
 * Builds a recent-results page for two teams from two JSON arrays held by the application object,
 * one for the host team and one for the away team. onCreate sets up the list and reads the team
 * names and icons from the intent. getAnalyseDate then turns each array into match beans and
 * scores every match from the named team's side into listCountHost or listCountAway. Next,
 * tongJiHost puts the host summary bean at the top, and tongJiAway uses index to put the away
 * summary right after the host rows, so the two must run in that order. The finished list goes to
 * a new adapter in one step.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ListViewAdapter_ZhanJi;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.views.caiqr_view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 近期战绩详情页面
 */
public class TeamZhanJi_Detail_Activity extends BaseBackActivity{
    private PinnedSectionListView listView;
    /**
     * Holds the host matches and then the away matches, with one summary bean in front of each
     * group once both tongJi methods have run.
     */
    private List<MatchAgainstBean> listJiaoZhan_beans = new ArrayList<MatchAgainstBean>();
    private String hostName;//主队名称
    private String awayName;//客队名称
    private String hostIcon;//主队图标
    private String awayIcon;//客队图标
    private List<String> listCountHost = new ArrayList<String>();//主队各场胜平负结果
    private List<String> listCountAway = new ArrayList<String>();//客队各场胜平负结果
    /**
     * Number of host matches actually added. It starts at the host array length and drops by one
     * for each skipped row, so index + 1 is where the away group begins once the host summary sits
     * at 0.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamzhanji_detail);
        initView();

        // Extras are read after initView. The names must be set before getAnalyseDate, which
        // compares them with each row's host_name.
        hostName = getIntent().getStringExtra("hostName");
        awayName = getIntent().getStringExtra("awayName");
        hostIcon = getIntent().getStringExtra("hostIcon");
        awayIcon = getIntent().getStringExtra("awayIcon");

        getAnalyseDate();
    }
    private void initView(){
        ((TextView)findViewById(R.id.activity_title)).setText("近期战绩详情");
        listView = (PinnedSectionListView) findViewById(R.id.listView_bigData);
        listView.setShadowVisible(false);  //隐藏粘性头部的阴影
        listView.addHeaderView(new View(this));//添加空headerView

    }
    private void getAnalyseDate(){
        // Any JSONException, such as a row missing a key read here, ends the whole method. The
        // summaries and setAdapter are then not reached, so the list gets no adapter.
        try {
            //主队交战所有数据
            JSONArray jsonArrayJiaoZhan_host = AppApplication.getApp().getZhanJiMatchJsonArray_host();
            //客队交战所有数据
            JSONArray jsonArrayJiaoZhan_away = AppApplication.getApp().getZhanJiMatchJsonArray_away();

            index = jsonArrayJiaoZhan_host.length(); 

            for(int i = 0;i<jsonArrayJiaoZhan_host.length();i++){
                MatchAgainstBean jiaozhaoBean = new MatchAgainstBean();
                jiaozhaoBean.setDate(jsonArrayJiaoZhan_host.getJSONObject(i).getString("match_time"));
                // The same fixed query suffix is appended to both image URLs of every row.
                jiaozhaoBean.setHost_team_image(jsonArrayJiaoZhan_host.getJSONObject(i).getString("host_team_image") + "?imageView/1/w/600/h/200");
                jiaozhaoBean.setAway_team_image(jsonArrayJiaoZhan_host.getJSONObject(i).getString("away_team_image") + "?imageView/1/w/600/h/200");
                // When season_pre is the text "null", match_desc names the match instead.
                if(!"null".equals(jsonArrayJiaoZhan_host.getJSONObject(i).getString("season_pre"))){
                    jiaozhaoBean.setMatchName(jsonArrayJiaoZhan_host.getJSONObject(i).getString("season_pre"));
                }else{
                    jiaozhaoBean.setMatchName(jsonArrayJiaoZhan_host.getJSONObject(i).getString("match_desc"));
                }
                jiaozhaoBean.setTeam_host(jsonArrayJiaoZhan_host.getJSONObject(i).getString("host_name"));
                // Scores arrive as strings. A row with an empty or non-numeric score is skipped,
                // and index no longer counts it.
                int host_score, away_score;
                try {
                    host_score = Integer.parseInt(jsonArrayJiaoZhan_host.getJSONObject(i).getString("host_score"));
                    away_score = Integer.parseInt(jsonArrayJiaoZhan_host.getJSONObject(i).getString("away_score"));
                } catch (NumberFormatException e) {
                    index--;
                    continue;
                }
                // The score text puts the host first: scores of 2 and 1 give "2 - 1".
                jiaozhaoBean.setScore(host_score + " - " + away_score);
                jiaozhaoBean.setTeam_away(jsonArrayJiaoZhan_host.getJSONObject(i).getString("away_name"));

                // The result is taken from the named host team's side. If it played at home the
                // scores go in as given; otherwise they are swapped. For example, a row with host
                // X 1 and away Y 2, when hostName is Y, gives getResult(2, 1), which is "胜".
                if(hostName.equals(jiaozhaoBean.getTeam_host())){
                    jiaozhaoBean.setResult(getResult(host_score,away_score));
                    listCountHost.add(getResult(host_score,away_score));
                }else{
                    jiaozhaoBean.setResult(getResult(away_score,host_score));
                    listCountHost.add(getResult(away_score,host_score));
                }

                jiaozhaoBean.setShowPinndeType(0);
                listJiaoZhan_beans.add(jiaozhaoBean);
            }

            //客队交战所有数据
            for(int i = 0; i<jsonArrayJiaoZhan_away.length();i++){
                MatchAgainstBean jiaozhaoBean = new MatchAgainstBean();
                jiaozhaoBean.setDate(jsonArrayJiaoZhan_away.getJSONObject(i).getString("match_time"));
                jiaozhaoBean.setHost_team_image(jsonArrayJiaoZhan_away.getJSONObject(i).getString("host_team_image") + "?imageView/1/w/600/h/200");
                jiaozhaoBean.setAway_team_image(jsonArrayJiaoZhan_away.getJSONObject(i).getString("away_team_image") + "?imageView/1/w/600/h/200");
                if(!"null".equals(jsonArrayJiaoZhan_away.getJSONObject(i).getString("season_pre"))){
                    jiaozhaoBean.setMatchName(jsonArrayJiaoZhan_away.getJSONObject(i).getString("season_pre"));
                }else{
                    jiaozhaoBean.setMatchName(jsonArrayJiaoZhan_away.getJSONObject(i).getString("match_desc"));
                }
                jiaozhaoBean.setTeam_host(jsonArrayJiaoZhan_away.getJSONObject(i).getString("host_name"));
                int host_score, away_score;
                try {
                    host_score = Integer.parseInt(jsonArrayJiaoZhan_away.getJSONObject(i).getString("host_score"));
                    away_score = Integer.parseInt(jsonArrayJiaoZhan_away.getJSONObject(i).getString("away_score"));
                } catch (NumberFormatException e) {
                    // A skipped away row needs no index change, since index only places the away
                    // summary after the host rows.
                    continue;
                }
                jiaozhaoBean.setScore(host_score + " - " + away_score);
                jiaozhaoBean.setTeam_away(jsonArrayJiaoZhan_away.getJSONObject(i).getString("away_name"));

                // Same rule for the away team, compared with awayName, with its results going to
                // listCountAway.
                if(awayName.equals(jiaozhaoBean.getTeam_host())){
                    jiaozhaoBean.setResult(getResult(host_score, away_score));
                    listCountAway.add(getResult(host_score, away_score));
                }else{
                    jiaozhaoBean.setResult(getResult(away_score,host_score));
                    listCountAway.add(getResult(away_score,host_score));
                }

                jiaozhaoBean.setShowPinndeType(0);
                listJiaoZhan_beans.add(jiaozhaoBean);
            }
            //统计主队胜平负数字
            tongJiHost();
            //统计客队胜平负数字
            tongJiAway();
            // Built once with the full list; nothing on this page changes the list afterwards.
            ListViewAdapter_ZhanJi adapter_zhanJi = new ListViewAdapter_ZhanJi(this,listJiaoZhan_beans);
            listView.setAdapter(adapter_zhanJi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Counts each result string in listCountHost. Every entry is one of the three, so the three
     * counts add up to the total: 胜, 平, 胜 gives 2, 1 and 0 with count 3. The bean goes in at
     * position 0, above all host rows.
     */
    private void tongJiHost(){
        int shengCount = 0;
        int pingCount = 0;
        int fuCount = 0;
        for(int i=0;i<listCountHost.size();i++){
            if(listCountHost.get(i).equals("胜")){
                shengCount ++;
            }
            if(listCountHost.get(i).equals("平")){
                pingCount ++;
            }
            if(listCountHost.get(i).equals("负")){
                fuCount ++;
            }
        }
        MatchAgainstBean bean = new MatchAgainstBean();
        bean.setTeamIcon(hostIcon);
        bean.setTeamName(hostName);
        bean.setCount(listCountHost.size());//总场数
        bean.setSheng(shengCount);
        bean.setPing(pingCount);
        bean.setFu(fuCount);
        // Type 1 marks the two summary beans, and match beans use 0.
        bean.setShowPinndeType(1);
        listJiaoZhan_beans.add(0,bean);
    }
    /**
     * Same counting over listCountAway. It must run after tongJiHost: with 4 host rows, the host
     * summary at 0 moves them to positions 1 to 4, so index + 1 = 5 is the first away row and the
     * away summary goes just before it.
     */
    private void tongJiAway(){
        int shengCount = 0;
        int pingCount = 0;
        int fuCount = 0;
        for(int i=0;i<listCountAway.size();i++){
            if(listCountAway.get(i).equals("胜")){
                shengCount ++;
            }
            if(listCountAway.get(i).equals("平")){
                pingCount ++;
            }
            if(listCountAway.get(i).equals("负")){
                fuCount ++;
            }
        }
        MatchAgainstBean bean = new MatchAgainstBean();
        bean.setTeamIcon(awayIcon);
        bean.setTeamName(awayName);
        bean.setCount(listCountAway.size());
        bean.setSheng(shengCount);
        bean.setPing(pingCount);
        bean.setFu(fuCount);
        bean.setShowPinndeType(1);
        listJiaoZhan_beans.add(index + 1,bean);
    }

    /**
     * Judges from the first argument's side: 3 and 1 give "胜", 1 and 1 give "平", 0 and 2 give "负".
     */
    private String getResult(int host,int away){
        if(host > away){
            return "胜";
        }else if(host == away){
            return "平";
        }else{
            return "负";
        }
    }
}
