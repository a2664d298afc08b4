/*
 * Lists plans fetched from the server with request 27 and shows them through PlanAdapter. On the
 * first visit only the description is shown and nothing is fetched until makeProgramClick runs. A
 * SharedPreferences flag makes every later visit fetch at once. Replies pass through onSuccess
 * into handlePlanResponse, which refills plans and planJsons and then sets the loading and
 * empty-state views; onFailure only hides the loading view.
 */
package com.belvedor.activity.program;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.PlanAdapter;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.beans.PlanBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.BeiShuSelectorView;
import com.belvedor.views.caiqr_view.MoneySelectorView;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Program_Activity
  extends BaseActivity
{
  TextView tab100m;
  TextView tab10m;
  TextView tab12b;
  TextView tab20m;
  TextView tab25b;
  TextView tab50m;
  TextView tab5moreb;
  private PlanAdapter planAdapter;
  private MyListView planList;
  /**
   * Handed to PlanAdapter in initViews and never reassigned, only cleared and refilled in place;
   * notifyDataSetChanged follows each refill.
   */
  private List<PlanBean> plans = new ArrayList();
  /**
   * Raw JSON for each plan, appended in the same loop as plans, so index i in both lists comes
   * from the same element of resp.
   */
  List<JSONObject> planJsons = new ArrayList();
  private TextView programDescribe;
  private LinearLayout loadingView;
  private ImageView noDataView;
  
  private BeiShuSelectorView beiShuSelector;
  private MoneySelectorView moneySelector;
  /**
   * Sent unchanged as the money and pass-type arguments of every request 27 made in this class.
   */
  String defaultMoney = "10";
  String defaultPassType = "1";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plan);

    initViews();
  }

  private void initViews()
  {
    ((TextView)findViewById(R.id.activity_title)).setText("方案");
    this.tab10m = ((TextView)findViewById(R.id.tv_10m));
    this.tab20m = ((TextView)findViewById(R.id.tv_20m));
    this.tab50m = ((TextView)findViewById(R.id.tv_50m));
    this.tab100m = ((TextView)findViewById(R.id.tv_100m));
    this.tab12b = ((TextView)findViewById(R.id.tv_12b));
    this.tab25b = ((TextView)findViewById(R.id.tv_25b));
    this.tab5moreb = ((TextView)findViewById(R.id.tv_5moreb));
    
    this.programDescribe = ((TextView)findViewById(R.id.tv_program_describe));
    // the description is shown only until the page has been opened once
    SharedPreferences spPreferences = getSharedPreferences("btn_flag", MODE_PRIVATE);
    SharedPreferences.Editor editor = spPreferences.edit();
    boolean alreadyShown = spPreferences.getBoolean("btn_program_flag_clicked", false);
    if (alreadyShown)
      this.programDescribe.setVisibility(View.GONE);
    else
    {
      this.programDescribe.setVisibility(View.VISIBLE);
      // Written as soon as the description is shown, so the next visit skips it and fetches
      // straight away at the end of initViews.
      editor.putBoolean("btn_program_flag_clicked", true);
      editor.apply();
    }
    
    this.loadingView = ((LinearLayout)findViewById(R.id.ll_loading));
    this.loadingView.setVisibility(View.GONE);
    
    moneySelector = (MoneySelectorView) findViewById(R.id.moneySelectorView);
    moneySelector.setCallBackData(new MoneySelectCallback(this));
    beiShuSelector = (BeiShuSelectorView) findViewById(R.id.beiShuSelectorView);
    beiShuSelector.setCallBackData(new BeiShuSelectCallback(this));
    
    this.noDataView = ((ImageView)findViewById(R.id.iv_noData));
    
    this.planList = ((MyListView)findViewById(R.id.listView_plan));
    this.planAdapter = new PlanAdapter(this, plans);
    this.planList.setAdapter(planAdapter);
    this.planList.setOnItemClickListener(new PlanItemClickListener(this));
    
    // Only visits after the first fetch here; on the first visit the list stays empty until
    // makeProgramClick sends the request.
    if(alreadyShown){
    	sendRequest(27, defaultMoney, defaultPassType);
		loadingView.setVisibility(View.VISIBLE);
    	programDescribe.setVisibility(View.GONE);
    }
    
  }
  
  /**
   * Sends the same request a later visit sends from initViews, and swaps the description for the
   * loading view until a reply or failure arrives.
   */
  public void makeProgramClick(View v){
	  sendRequest(27, defaultMoney, defaultPassType);
	  loadingView.setVisibility(View.VISIBLE);
	  programDescribe.setVisibility(View.GONE);
  }

  @Override
  protected void onSuccess(JSONObject response)
  {
    super.onSuccess(response);
    handlePlanResponse(response);
  }

  @Override
  protected void onFailure(String error)
  {
    super.onFailure(error);
    // Only the loading view is reset; plans and the empty-state image keep their last state.
    this.loadingView.setVisibility(View.GONE);
  }

  private void handlePlanResponse(JSONObject response)
  {

    try
    {
      // A non-zero code leaves plans untouched and only toasts msg if present; a reply with code 0
      // but no resp also changes nothing, yet the finally block still refreshes the views.
      if ((response.has("code")) && (response.getInt("code") != 0)) {
        if (response.has("msg")) {
          AppTools.showToast(response.getString("msg"));
        }
      }
      else if (response.has("resp"))
      {
        JSONArray array = response.getJSONArray("resp");
        // Clearing first makes a refill replace the previous plans rather than append to them; an
        // empty resp leaves both lists empty and shows noDataView.
        this.plans.clear();
        this.planJsons.clear();
        int length = array.length();
        for (int i = 0; i < length; ++i)
        {
          JSONObject object = array.getJSONObject(i);
          planJsons.add(object);

          PlanBean plan = new PlanBean();
          // Each of these keys is required; a missing one throws JSONException, which ends the
          // loop and keeps only the plans added before that element.
          plan.setProgramId(object.getString("program_id"));
          plan.setTitle(object.getString("title"));
          plan.setRecommend(object.getString("recommend"));
          plan.setBelvedorIndex(object.getInt("belvedor_index"));
          plan.setEarnings(object.getString("earnings"));
          plans.add(plan);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Runs on every path, errors included, so the list, loading view and empty-state image
      // always follow the current contents of plans.
      PlanAdapter adapter = this.planAdapter;
      adapter.notifyDataSetChanged();
      this.loadingView.setVisibility(View.GONE);
      if (this.plans.isEmpty()) {
        this.noDataView.setVisibility(View.VISIBLE);
      }
      else
      {
        this.noDataView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Resets all four money tabs to the text666 colour; setBonusTabColors does the same for the
   * three bonus tabs.
   */
  final void setMoneyTabColors()
  {
    this.tab10m.setTextColor(this.getResources().getColor(R.color.text666));
    this.tab20m.setTextColor(this.getResources().getColor(R.color.text666));
    this.tab50m.setTextColor(this.getResources().getColor(R.color.text666));
    this.tab100m.setTextColor(this.getResources().getColor(R.color.text666));
  }

  final void setBonusTabColors()
  {
    this.tab12b.setTextColor(this.getResources().getColor(R.color.text666));
    this.tab25b.setTextColor(this.getResources().getColor(R.color.text666));
    this.tab5moreb.setTextColor(this.getResources().getColor(R.color.text666));
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart(pageName);

    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd(pageName);

    MobclickAgent.onPause(this);
  }
}
