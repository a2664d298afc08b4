/*
 * Lists past meetings between two teams, read from a JSON array that the application object holds.
 * Each meeting's outcome is judged from the side of the team passed as "hostName" in the Intent,
 * and the wins, draws and losses are totalled in the summary views. onCreate runs initView, then
 * reads the two names, then getAnalyseDate. That order matters because getAnalyseDate calls
 * hostName.equals and writes to the views.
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

public class JiaoZhan_Detail_Activity extends BaseBackActivity {

    private ListView listView;
    private List<MatchAgainstBean> listJiaoZhan_beans = new ArrayList<>();
    private TextView tv_jiaoZhanTitle, tv_jiaoZhanCount;
    private TextView tv_jiaoZhanSheng, tv_jiaoZhanPing, tv_jiaoZhanFu;
    private String hostName, awayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaozhan_detail);
        initView();

        // hostName must be set before getAnalyseDate runs, since the result of every row depends
        // on it.
        hostName = getIntent().getStringExtra("hostName");
        awayName = getIntent().getStringExtra("awayName");
        getAnalyseDate();
    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText("历史对阵详情");
        listView = (ListView) findViewById(R.id.listView_bigData);
        tv_jiaoZhanTitle = (TextView) findViewById(R.id.tv_jiaoZhanTitle);
        tv_jiaoZhanCount = (TextView) findViewById(R.id.tv_jiaoZhanCount);
        tv_jiaoZhanSheng = (TextView) findViewById(R.id.tv_jiaoZhanSheng);
        tv_jiaoZhanPing = (TextView) findViewById(R.id.tv_jiaoZhanPing);
        tv_jiaoZhanFu = (TextView) findViewById(R.id.tv_jiaoZhanFu);
    }

    private void getAnalyseDate() {
        try {
            JSONArray jsonArrayJiaoZhan = AppApplication.getApp().getJiaoZhanMatchJsonArray();
            for (int i = 0; i < jsonArrayJiaoZhan.length(); i++) {

                MatchAgainstBean jiaozhaoBean = new MatchAgainstBean();
                //比赛时间
                jiaozhaoBean.setDate(jsonArrayJiaoZhan.getJSONObject(i).getString("match_time"));
                //主队logo
                jiaozhaoBean.setHost_team_image(jsonArrayJiaoZhan.getJSONObject(i).getString("host_team_image") + "?imageView/1/w/600/h/200");
                //客队logo
                jiaozhaoBean.setAway_team_image(jsonArrayJiaoZhan.getJSONObject(i).getString("away_team_image") + "?imageView/1/w/600/h/200");
                //赛事
                if (!"null".equals(jsonArrayJiaoZhan.getJSONObject(i).getString("season_pre"))) {
                    // When season_pre holds the text "null", match_desc is used as the competition
                    // name instead.
                    jiaozhaoBean.setMatchName(jsonArrayJiaoZhan.getJSONObject(i).getString("season_pre"));
                } else {
                    jiaozhaoBean.setMatchName(jsonArrayJiaoZhan.getJSONObject(i).getString("match_desc"));
                }
                //主队name
                jiaozhaoBean.setTeam_host(jsonArrayJiaoZhan.getJSONObject(i).getString("host_name"));
                //比分
                int host_score, away_score;
                try {
                    // A score that is not an integer, such as an empty string, skips the whole
                    // meeting through continue, so it never appears and is never counted.
                    host_score = Integer.parseInt(jsonArrayJiaoZhan.getJSONObject(i).getString("host_score"));
                    away_score = Integer.parseInt(jsonArrayJiaoZhan.getJSONObject(i).getString("away_score"));
                } catch (NumberFormatException e) {
                    continue;
                }
                // For example, scores 2 and 1 give the text "2 - 1".
                jiaozhaoBean.setScore(host_score + " - " + away_score);
                //客队name
                jiaozhaoBean.setTeam_away(jsonArrayJiaoZhan.getJSONObject(i).getString("away_name"));
                //对阵结果
                if (hostName.equals(jiaozhaoBean.getTeam_host())) {
                    // When hostName played at home, the scores are compared as given. Otherwise
                    // they are swapped, so a 1 - 3 home loss for the other team becomes
                    // getResult(3, 1), which is "胜" for hostName.
                    jiaozhaoBean.setResult(getResult(host_score, away_score));
                } else {
                    jiaozhaoBean.setResult(getResult(away_score, host_score));
                }
                listJiaoZhan_beans.add(jiaozhaoBean);

                // This sits inside the loop, so the adapter and the totals are rebuilt after each
                // added meeting. If a later entry throws, the rows shown so far stay on screen. If
                // no meeting is added, neither step runs.
                Big_DataAnalyse_Adapter fundamentalsAdapter_jiaoZhanShi = new Big_DataAnalyse_Adapter(this, listJiaoZhan_beans);
                listView.setAdapter(fundamentalsAdapter_jiaoZhanShi);
                tongJiJiaoZhan();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts each result string among the beans and writes the totals. For example, results 胜, 平,
     * 胜 give 2胜, 1平 and 0负.
     */
    private void tongJiJiaoZhan() {
        int shengCount = 0, pingCount = 0, fuCount = 0;
        for (int i = 0; i < listJiaoZhan_beans.size(); i++) {
            if (listJiaoZhan_beans.get(i).getResult().equals("胜")) {
                shengCount++;
            }
            if (listJiaoZhan_beans.get(i).getResult().equals("平")) {
                pingCount++;
            }
            if (listJiaoZhan_beans.get(i).getResult().equals("负")) {
                fuCount++;
            }
        }

        tv_jiaoZhanTitle.setText(hostName + "VS" + awayName);
        // With 3 rows this shows "[近3场".
        tv_jiaoZhanCount.setText("[近" + listJiaoZhan_beans.size() + "场");
        tv_jiaoZhanSheng.setText(shengCount + "胜");
        tv_jiaoZhanPing.setText(pingCount + "平");
        tv_jiaoZhanFu.setText(fuCount + "负");
    }

    /**
     * Compares the two scores from the first argument's side: host greater gives "胜", equal gives
     * "平", and less gives "负".
     */
    private String getResult(int host, int away) {
        String result;
        if (host > away)
            result = "胜";
        else if (host == away)
            result = "平";
        else
            result = "负";
        return result;
    }

}
