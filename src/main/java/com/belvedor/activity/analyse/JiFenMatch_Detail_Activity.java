/*
 * Shows two standings tables, one for the host team and one for the away team, built from a JSON
 * object that the application object already holds. onCreate runs initView first, which gives each
 * list view an adapter over its own bean list. It then runs getAnalyseDate, which fills the two
 * title views and refills both lists in place. Each list starts with a shared header row, followed
 * by one row per section ("总", "主", "客") that the JSON actually contains.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.TeamJiFenAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.JiFenBean;
import com.belvedor.views.caiqr_view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFenMatch_Detail_Activity extends BaseBackActivity {


    /**
     * Each team has its own list view, bean list and adapter; host fields and away fields are
     * never mixed.
     */
    private MyListView lv_jiFenHost, lv_jiFenAway;
    /**
     * These list objects are never reassigned, so rows added later go into the same lists handed
     * to the adapters.
     */
    private List<JiFenBean> jiFenBeans_Host = new ArrayList<>();
    private List<JiFenBean> jiFenBeans_Away = new ArrayList<>();
    private TeamJiFenAdapter adapter_jiFenHost, adapter_jiFenAway;
    private TextView tv_HostTitle, tv_AwayTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_detail);
        // initView must run first, because getAnalyseDate writes to tv_HostTitle and tv_AwayTitle,
        // which are null until then.
        initView();
        getAnalyseDate();
    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText("积分排行详情");
        tv_HostTitle = (TextView) findViewById(R.id.tv_HostTitle);
        lv_jiFenHost = (MyListView) findViewById(R.id.lv_jiFenHost);
        // The list passed here starts empty and is filled afterwards by getAnalyseDate during the
        // same onCreate call.
        adapter_jiFenHost = new TeamJiFenAdapter(this, jiFenBeans_Host);
        lv_jiFenHost.setAdapter(adapter_jiFenHost);

        tv_AwayTitle = (TextView) findViewById(R.id.tv_AwayTitle);
        lv_jiFenAway = (MyListView) findViewById(R.id.lv_jiFenAway);
        adapter_jiFenAway = new TeamJiFenAdapter(this, jiFenBeans_Away);
        lv_jiFenAway.setAdapter(adapter_jiFenAway);
    }

    /**
     * Reads titles, then host sections, then away sections, appending beans to the two lists.
     * org.json getString and getJSONObject throw JSONException when a key is missing. Parsing then
     * stops at that point, and the rows added before it stay in the lists.
     */
    private void getAnalyseDate() {
        try {
            //获取数据分析整个数据包
            JSONObject jsonObject_board = AppApplication.getApp().getJiFenMatchJsonObject();
            tv_HostTitle.setText(jsonObject_board.getString("host_title"));
            tv_AwayTitle.setText(jsonObject_board.getString("away_title"));

            //初始化数据
            jiFenBeans_Host.clear();
            // Clearing both lists first keeps rows from doubling if this method runs again.
            jiFenBeans_Away.clear();
            // The header row reuses the bean fields to hold column captions instead of numbers, so
            // it renders through the same adapter as the data rows.
            JiFenBean beanOut = new JiFenBean();
            beanOut.setStr_chang("全场");
            beanOut.setStr_sai("赛");
            beanOut.setStr_sheng("胜");
            beanOut.setStr_ping("平");
            beanOut.setStr_fu("负");
            beanOut.setStr_jifen("积分");
            beanOut.setStr_pai("排名");
            beanOut.setStr_shenglv("胜率");
            // The same header instance goes into both lists, so changing it would change both
            // tables.
            jiFenBeans_Host.add(beanOut);
            jiFenBeans_Away.add(beanOut);

            //解析主队数据
            JSONObject jsonObjectHost = jsonObject_board.getJSONObject("host_team");
            // Each section is optional, so a team with only "总" data yields two rows: the header
            // and "总".
            if (jsonObjectHost.has("总")) {
                JSONObject jsonObjectHostZong = jsonObjectHost.getJSONObject("总");
                JiFenBean beanHostZong = new JiFenBean();
                beanHostZong.setStr_chang("总");
                beanHostZong.setStr_sai(jsonObjectHostZong.getString("赛"));
                beanHostZong.setStr_sheng(jsonObjectHostZong.getString("胜"));
                beanHostZong.setStr_ping(jsonObjectHostZong.getString("平"));
                beanHostZong.setStr_fu(jsonObjectHostZong.getString("负"));
                // The JSON key "得分" is stored in the jifen field, so that column shows the points
                // value under the "积分" caption.
                beanHostZong.setStr_jifen(jsonObjectHostZong.getString("得分"));
                beanHostZong.setStr_pai(jsonObjectHostZong.getString("排名"));
                beanHostZong.setStr_shenglv(jsonObjectHostZong.getString("胜率"));
                jiFenBeans_Host.add(beanHostZong);
            }
            if (jsonObjectHost.has("主")) {
                JSONObject jsonObjectHostZhu = jsonObjectHost.getJSONObject("主");
                JiFenBean beanHostZhu = new JiFenBean();
                beanHostZhu.setStr_chang("主");
                beanHostZhu.setStr_sai(jsonObjectHostZhu.getString("赛"));
                beanHostZhu.setStr_sheng(jsonObjectHostZhu.getString("胜"));
                beanHostZhu.setStr_ping(jsonObjectHostZhu.getString("平"));
                beanHostZhu.setStr_fu(jsonObjectHostZhu.getString("负"));
                beanHostZhu.setStr_jifen(jsonObjectHostZhu.getString("得分"));
                beanHostZhu.setStr_pai(jsonObjectHostZhu.getString("排名"));
                beanHostZhu.setStr_shenglv(jsonObjectHostZhu.getString("胜率"));
                jiFenBeans_Host.add(beanHostZhu);
            }
            // Host rows always come in the order 总, 主, 客, for whichever of them are present.
            if (jsonObjectHost.has("客")) {
                JSONObject jsonObjectHostKe = jsonObjectHost.getJSONObject("客");
                JiFenBean beanHostKe = new JiFenBean();
                beanHostKe.setStr_chang("客");
                beanHostKe.setStr_sai(jsonObjectHostKe.getString("赛"));
                beanHostKe.setStr_sheng(jsonObjectHostKe.getString("胜"));
                beanHostKe.setStr_ping(jsonObjectHostKe.getString("平"));
                beanHostKe.setStr_fu(jsonObjectHostKe.getString("负"));
                beanHostKe.setStr_jifen(jsonObjectHostKe.getString("得分"));
                beanHostKe.setStr_pai(jsonObjectHostKe.getString("排名"));
                beanHostKe.setStr_shenglv(jsonObjectHostKe.getString("胜率"));
                jiFenBeans_Host.add(beanHostKe);
            }

            //解析客队数据
            JSONObject jsonObjectAway = jsonObject_board.getJSONObject("away_team");
            // Away rows use the order 总, 客, 主, which puts the away record before the home record.
            // Rearranging these blocks reorders the table.
            if (jsonObjectAway.has("总")) {
                JSONObject jsonObjectAwayZong = jsonObjectAway.getJSONObject("总");
                JiFenBean beanAwayZong = new JiFenBean();
                beanAwayZong.setStr_chang("总");
                beanAwayZong.setStr_sai(jsonObjectAwayZong.getString("赛"));
                beanAwayZong.setStr_sheng(jsonObjectAwayZong.getString("胜"));
                beanAwayZong.setStr_ping(jsonObjectAwayZong.getString("平"));
                beanAwayZong.setStr_fu(jsonObjectAwayZong.getString("负"));
                beanAwayZong.setStr_jifen(jsonObjectAwayZong.getString("得分"));
                beanAwayZong.setStr_pai(jsonObjectAwayZong.getString("排名"));
                beanAwayZong.setStr_shenglv(jsonObjectAwayZong.getString("胜率"));
                jiFenBeans_Away.add(beanAwayZong);
            }
            if (jsonObjectAway.has("客")) {
                JSONObject jsonObjectAwayKe = jsonObjectAway.getJSONObject("客");
                JiFenBean beanAwayKe = new JiFenBean();
                beanAwayKe.setStr_chang("客");
                beanAwayKe.setStr_sai(jsonObjectAwayKe.getString("赛"));
                beanAwayKe.setStr_sheng(jsonObjectAwayKe.getString("胜"));
                beanAwayKe.setStr_ping(jsonObjectAwayKe.getString("平"));
                beanAwayKe.setStr_fu(jsonObjectAwayKe.getString("负"));
                beanAwayKe.setStr_jifen(jsonObjectAwayKe.getString("得分"));
                beanAwayKe.setStr_pai(jsonObjectAwayKe.getString("排名"));
                beanAwayKe.setStr_shenglv(jsonObjectAwayKe.getString("胜率"));
                jiFenBeans_Away.add(beanAwayKe);
            }
            if (jsonObjectAway.has("主")) {
                JSONObject jsonObjectAwayZhu = jsonObjectAway.getJSONObject("主");
                JiFenBean beanAwayZhu = new JiFenBean();
                beanAwayZhu.setStr_chang("主");
                beanAwayZhu.setStr_sai(jsonObjectAwayZhu.getString("赛"));
                beanAwayZhu.setStr_sheng(jsonObjectAwayZhu.getString("胜"));
                beanAwayZhu.setStr_ping(jsonObjectAwayZhu.getString("平"));
                beanAwayZhu.setStr_fu(jsonObjectAwayZhu.getString("负"));
                beanAwayZhu.setStr_jifen(jsonObjectAwayZhu.getString("得分"));
                beanAwayZhu.setStr_pai(jsonObjectAwayZhu.getString("排名"));
                beanAwayZhu.setStr_shenglv(jsonObjectAwayZhu.getString("胜率"));
                jiFenBeans_Away.add(beanAwayZhu);
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here. The lists keep whatever rows were added before the
            // failure.
            e.printStackTrace();
        }
    }
}
