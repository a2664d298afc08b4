/*
 * Shows a list of past matches. On creation it sets the title and list view, then reads a JSON
 * array held by the application object. Each entry becomes a MatchAgainstBean with date, match
 * name, team names, team image URLs, score text and a win/draw/loss mark, and the list is shown
 * through a Big_DataAnalyse_Adapter. Entries whose scores are not integers are left out.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.Big_DataAnalyse_Adapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.MatchAgainstBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Big_Data_Analyse_Detail_Activity extends BaseBackActivity {

    private ListView listView;
    /**
     * Rows shown by the adapter; filled only by getAnalyseDate, in array order.
     */
    private List<MatchAgainstBean> matchAgainstBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_data_analyse_detail);
        // initView must run first so listView is set before getAnalyseDate attaches the adapter.
        initView();
        getAnalyseDate();
    }

    private void initView(){
        TextView titleTV = (TextView) findViewById(R.id.activity_title);
        titleTV.setText("最近10场历史样本数据");
        listView = (ListView) findViewById(R.id.listView_bigData);
    }

    private void getAnalyseDate(){
        try {
            JSONArray resultArray = AppApplication.getApp().getBigDataMatchJsonArray();
            for (int i = 0; i < resultArray.length(); i++) {
                MatchAgainstBean matchAgainstBean = new MatchAgainstBean();
                matchAgainstBean.setDate(resultArray.getJSONObject(i).getString("match_time"));
                // The same fixed query string is appended to both team image URLs before they are
                // stored.
                matchAgainstBean.setHost_team_image(resultArray.getJSONObject(i).getString("host_team_image") + "?imageView/1/w/600/h/200");
                matchAgainstBean.setAway_team_image(resultArray.getJSONObject(i).getString("away_team_image") + "?imageView/1/w/600/h/200");
                // Prefer season_pre as the match name; when it reads as the text "null", which is
                // what getString gives for a JSON null, fall back to match_desc.
                if (!"null".equals(resultArray.getJSONObject(i).getString("season_pre"))) {
                    matchAgainstBean.setMatchName(resultArray.getJSONObject(i).getString("season_pre"));
                } else {
                    matchAgainstBean.setMatchName(resultArray.getJSONObject(i).getString("match_desc"));
                }
                matchAgainstBean.setTeam_host(resultArray.getJSONObject(i).getString("host_name"));
                int host_score, away_score;
                // Both scores are parsed before anything score-based is set. If either is not an
                // integer, for example an empty string, the row is skipped and the half-filled
                // bean is dropped.
                try {
                    host_score = Integer.parseInt(resultArray.getJSONObject(i).getString("host_score"));
                    away_score = Integer.parseInt(resultArray.getJSONObject(i).getString("away_score"));
                } catch (NumberFormatException e) {
                    continue;
                }
                matchAgainstBean.setScore(host_score+" - "+away_score);
                matchAgainstBean.setTeam_away(resultArray.getJSONObject(i).getString("away_name"));
                matchAgainstBean.setResult(getResult(host_score,away_score));
                matchAgainstBeans.add(matchAgainstBean);

                Big_DataAnalyse_Adapter big_dataAnalyse_adapter = new Big_DataAnalyse_Adapter(Big_Data_Analyse_Detail_Activity.this,matchAgainstBeans);
                listView.setAdapter(big_dataAnalyse_adapter);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the outcome from the host side: 2,1 gives 胜 (win), 1,1 gives 平 (draw), and 0,3 gives
     * 负 (loss).
     */
    private String getResult(int host,int away){
        if (host > away){
            return "胜";
        } else if (host == away) {
            return "平";
        }else
            return "负";
    }



}
