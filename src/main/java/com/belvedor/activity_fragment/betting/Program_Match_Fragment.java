/*
 * Lets the user pick a stake and a return band, asks the server for matching plans using those two
 * values, and lists the plans. On the first view, marked by a flag in the "btn_flag" preferences,
 * it shows an introduction and sends no request; on later views it loads at once with the current
 * money and income. Responses go through requestFinish into parseProgramList. That method rebuilds
 * programs, which planAdapter shows, and programJsons in the same loop, then hides the loading
 * view and toggles the empty-list image.
 */
package com.belvedor.activity_fragment.betting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ProgramMakeAdapter;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.ProgramBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.BeiShuSelectorView;
import com.belvedor.views.caiqr_view.MoneySelectorView;
import com.belvedor.views.caiqr_view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Program_Match_Fragment extends BaseFragment {
    private final String pageName = "Program_Match_Fragment";
    Activity activity;

    private Button makeProgramButton;

    TextView tv10m, tv20m, tv50m, tv100m;
    TextView tv12b, tv25b, tv5moreb;

    // 会出现空方案的图片
    private ImageView noDataImage;

    private MyListView planListView;
    private ProgramMakeAdapter planAdapter;
    private List<ProgramBean> programs = new ArrayList<ProgramBean>();

    /**
     * Holds the raw JSON of each plan, appended in the same loop as programs.
     */
    List<JSONObject> programJsons = new ArrayList<JSONObject>();
    /**
     * The plan stake (money, 10/20/50/100) and the return band (income 1, 2 or 5), set by the
     * two selectors and sent as strings.
     */
    String money = "10";
    String income = "1";

    private MoneySelectorView moneySelector;
    private BeiShuSelectorView beiShuSelector;

    LinearLayout loadingLayout;

    TextView programDescribe;// 体验方案

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_program_match_select, container, false);
        this.initViews(mainView);
        return mainView;
    }

    private void initViews(View mainView) {
        // 金额选择
        tv10m = (TextView) mainView.findViewById(R.id.tv_10m);
        tv20m = (TextView) mainView.findViewById(R.id.tv_20m);
        tv50m = (TextView) mainView.findViewById(R.id.tv_50m);
        tv100m = (TextView) mainView.findViewById(R.id.tv_100m);

        tv12b = (TextView) mainView.findViewById(R.id.tv_12b);
        tv25b = (TextView) mainView.findViewById(R.id.tv_25b);
        tv5moreb = (TextView) mainView.findViewById(R.id.tv_5moreb);

        programDescribe = (TextView) mainView.findViewById(R.id.tv_program_describe);

        makeProgramButton = (Button) mainView.findViewById(R.id.btn_makeProgram);
        // The make-plan button and the selectors below report back through listener objects that
        // are given this fragment.
        makeProgramButton.setOnClickListener(new MakeProgramClickListener(this));

        SharedPreferences preferences = activity.getSharedPreferences("btn_flag",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is read before it is written below, so "clicked" still holds the value from
        // before this visit.
        boolean clicked = preferences.getBoolean("btn_program_flag_clicked", false);
        if (!clicked) {
            programDescribe.setVisibility(View.VISIBLE);
            editor.putBoolean("btn_program_flag_clicked", true);
            // apply() writes the flag in the background, so the introduction is shown only on the
            // first visit.
            editor.apply();
        } else
            programDescribe.setVisibility(View.GONE);

        loadingLayout = (LinearLayout) mainView.findViewById(R.id.ll_loading);
        // Hidden until a request is sent; a response or an error hides it again.
        loadingLayout.setVisibility(View.GONE);

        moneySelector = (MoneySelectorView) mainView
                .findViewById(R.id.moneySelectorView);
        moneySelector.setCallBackData(new MoneySelectCallback(this));

        beiShuSelector = (BeiShuSelectorView) mainView
                .findViewById(R.id.beiShuSelectorView);
        beiShuSelector
                .setCallBackData(new BeiShuSelectCallback(this));

        // 出现空方案的情况下显示的图片
        noDataImage = (ImageView) mainView.findViewById(R.id.iv_noData);

        planListView = (MyListView) mainView.findViewById(R.id.listView_plan);
        // parseProgramList refills programs in place and then notifies this adapter.
        planAdapter = new ProgramMakeAdapter(activity, programs);
        planListView.setAdapter(planAdapter);
        planListView
                .setOnItemClickListener(new PlanItemClickListener(this));

        // clicked is the flag value read before it was written, so on the first visit no request is sent
        // from here.
        if (clicked) {
            // 直接加载
            this.queryFromServer(58, money, income);
            // The loading view stays visible until parseProgramList or requestError hides it.
            loadingLayout.setVisibility(View.VISIBLE);
            programDescribe.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestFinish(JSONObject response) {
        super.requestFinish(response);
        this.parseProgramList(response);
    }

    @Override
    protected void requestError(String info) {
        super.requestError(info);
        // On an error only the loading view is hidden; the current plan list stays as it was.
        loadingLayout.setVisibility(View.GONE);
    }

    private void parseProgramList(JSONObject json) {
        try {
            // A response without "code" counts as success; a non-zero code skips the clearing, so
            // the previous plans remain.
            if (json.has("code")) {
                if (json.getInt("code") != 0) {
                    if (json.has("msg"))
                        AppTools.ToastShow(json.getString("msg"));
                    return;
                }
            }
            if (!json.has("resp"))
                return;
            JSONArray respArr = json.getJSONArray("resp");

            // Cleared only after the code and resp checks pass.
            programs.clear();
            programJsons.clear();

            for (int i = 0; i < respArr.length(); i++) {
                JSONObject arr_i = respArr.getJSONObject(i);
                programJsons.add(arr_i);
                ProgramBean pbean = new ProgramBean();
                // program_id, title, recommend, the int index and earnings are all required; a
                // missing key throws and stops the loop, keeping the plans parsed so far.
                pbean.setProgram_id(arr_i.getString("program_id"));
                pbean.setProgramNum(arr_i.getString("title"));
                pbean.setProgramSign(arr_i.getString("recommend"));
                pbean.setProgramForecast(arr_i.getInt("belvedor_index"));
                pbean.setMultiple(arr_i.getString("earnings"));
                programs.add(pbean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, so the loading view is always
            // hidden and the empty image follows the current list.
            planAdapter.notifyDataSetChanged();

            loadingLayout.setVisibility(View.GONE);

            if (programs.isEmpty()) {
                noDataImage.setVisibility(View.VISIBLE);

            } else {
                noDataImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives all four amount labels the same colour.
     */
    private void resetMoneyTextColors() {
        tv10m.setTextColor(this.getResources().getColor(R.color.text666));
        tv20m.setTextColor(this.getResources().getColor(R.color.text666));
        tv50m.setTextColor(this.getResources().getColor(R.color.text666));
        tv100m.setTextColor(this.getResources().getColor(R.color.text666));
    }

    /**
     * Gives all three return-band labels the same colour.
     */
    final void resetBonusTextColors() {
        tv12b.setTextColor(this.getResources().getColor(R.color.text666));
        tv25b.setTextColor(this.getResources().getColor(R.color.text666));
        tv5moreb.setTextColor(this.getResources().getColor(R.color.text666));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to the analytics agent in pairs, from onResume and
        // onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
    }
}
