/*
 * Requests recommended plans for a chosen stake and return multiple and lists them. Two selector
 * views set the money and income strings, which request 46 sends. The reply fills two parallel
 * lists: beans for ProgramMakeAdapter, and the raw JSON that a tapped row stores in
 * AppApplication.programJson before Plan_Detail_Activity opens. On the first visit only the
 * description is shown and a preference flag is saved; later visits request plans at once with the
 * current selection.
 */
package com.belvedor.activity.plan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ProgramMakeAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.beans.ProgramBean;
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

public class Plan_Activity extends BaseActivity
{
	private final String mPageName = "Plan_Activity";
	private MoneySelectorView moneySelectorView;
	private BeiShuSelectorView beiShuSelectorView;
	private ImageView iv_noData;
	private TextView tv_program_describe, tv_10m, tv_20m, tv_50m, tv_100m, tv_12b, tv_25b, tv_5moreb;
	private MyListView listView_plan;
	private ProgramMakeAdapter adapter;
	private List<ProgramBean> list = new ArrayList<ProgramBean>();
	/**
	 * Raw reply objects at the same indexes as list, since both are cleared and filled in the same
	 * loop.
	 */
	private List<JSONObject> listJson = new ArrayList<JSONObject>();
	private LinearLayout ll_loading;

	/**
	 * Values sent before any selector change: stake 10 and multiple 1.
	 */
	private String money = "10", income = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		initView();
	}

	private void initView()
	{
		((TextView) findViewById(R.id.activity_title)).setText("方案");
		tv_10m = (TextView) findViewById(R.id.tv_10m);
		tv_20m = (TextView) findViewById(R.id.tv_20m);
		tv_50m = (TextView) findViewById(R.id.tv_50m);
		tv_100m = (TextView) findViewById(R.id.tv_100m);
		tv_12b = (TextView) findViewById(R.id.tv_12b);
		tv_25b = (TextView) findViewById(R.id.tv_25b);
		tv_5moreb = (TextView) findViewById(R.id.tv_5moreb);
		tv_program_describe = (TextView) findViewById(R.id.tv_program_describe);
		final SharedPreferences sp = getSharedPreferences("btn_flag", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		// False only until the first visit writes the flag below, so the description shows just
		// once.
		final boolean isClicked = sp.getBoolean("btn_program_flag_clicked", false);
		if (isClicked)
		{
			tv_program_describe.setVisibility(View.GONE);
		}
		else
		{
			tv_program_describe.setVisibility(View.VISIBLE);
			editor.putBoolean("btn_program_flag_clicked", true);
			// Committed at once so the next creation of this screen takes the request path.
			editor.commit();
		}
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.GONE);
		moneySelectorView = (MoneySelectorView) findViewById(R.id.moneySelectorView);
		moneySelectorView.setCallBackData(new MoneySelectorView.CallBackData()
		{
			@Override
			public void getMoneySelectData(int currentMoney)
			{
				// All four money labels go back to the plain color before the chosen one is
				// highlighted. A value outside the four cases leaves money as it was and no label
				// highlighted.
				resetTVmoney();
				switch (currentMoney)
				{
				case 10:
					money = "10";
					tv_10m.setTextColor(getResources().getColor(R.color.rank_color));
					break;
				case 20:
                    money = "20";
					tv_20m.setTextColor(getResources().getColor(R.color.rank_color));
					break;
				case 50:
                    money = "50";
					tv_50m.setTextColor(getResources().getColor(R.color.rank_color));
					break;
				case 100:
                    money = "100";
					tv_100m.setTextColor(getResources().getColor(R.color.rank_color));
					break;
				}
			}
		});
		beiShuSelectorView = (BeiShuSelectorView) findViewById(R.id.beiShuSelectorView);
		beiShuSelectorView.setCallBackData(new BeiShuSelectorView.CallBackData()
		{
			@Override
			public void getBeiShuSelectData(int currentBeiShu)
			{
				resetBSmoney();
				switch (currentBeiShu)
				{
				case 1:
					income = "1";
					tv_12b.setTextColor(getResources().getColor(R.color.rank_color));
					break;
				case 2:
					income = "2";
					tv_25b.setTextColor(getResources().getColor(R.color.rank_color));
					break;
				case 3:
					// Selector position 3 sends multiple "5", not "3".
					income = "5";
					tv_5moreb.setTextColor(getResources().getColor(R.color.rank_color));
					break;
				}
			}
		});
		iv_noData = (ImageView) findViewById(R.id.iv_noData);
		listView_plan = (MyListView) findViewById(R.id.listView_plan);
		adapter = new ProgramMakeAdapter(Plan_Activity.this, list);
		listView_plan.setAdapter(adapter);
		listView_plan.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped index reads listJson directly, which relies on it matching the order
				// of list.
				AppApplication.programJson = listJson.get(i);
                Plan_Detail_Activity.actionStart(Plan_Activity.this,false,"",-1,null);
            }
        });
		// Returning visits load plans right away with the current selection, which is the defaults
		// at this point.
		if (isClicked)
		{
			// 获取推荐方案
			queryFromServer(46, money, income);
			ll_loading.setVisibility(View.VISIBLE);
			tv_program_describe.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the current money and income and shows the loading view, which requestFinish or
	 * requestError hides again.
	 */
	public void makeProgramClick(View view)
	{
		// 获取推荐方案
		queryFromServer(46, money, income);
		ll_loading.setVisibility(View.VISIBLE);
		tv_program_describe.setVisibility(View.GONE);
	}

	@Override
	protected void requestFinish(JSONObject jsonObject)
	{
		super.requestFinish(jsonObject);
		getProgramData(jsonObject);
	}

	@Override
	protected void requestError(String error)
	{
		super.requestError(error);
		// Only the loading view is hidden; the earlier plans stay listed.
		ll_loading.setVisibility(View.GONE);
	}

	/**
	 * Replaces both lists when the reply has resp. A non-zero code only shows msg and leaves the
	 * previous plans shown.
	 */
	private void getProgramData(JSONObject result)
	{
		try
		{
			if (result.has("code") && result.getInt("code") != 0)
			{
				if (result.has("msg"))
				{
					AppTools.ToastShow(result.getString("msg"));
				}
			}
			else
			{
				if (result.has("resp"))
				{
					JSONArray jsonArray = result.getJSONArray("resp");
					list.clear();
					listJson.clear();
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						listJson.add(jsonObject);
						ProgramBean bean = new ProgramBean();
						bean.setProgram_id(jsonObject.getString("program_id"));
						bean.setProgramNum(jsonObject.getString("title"));
						bean.setProgramSign(jsonObject.getString("recommend"));
						bean.setProgramForecast(jsonObject.getInt("belvedor_index"));
						bean.setMultiple(jsonObject.getString("earnings"));
						list.add(bean);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every outcome. The no-data image follows whether list ended empty, so a JSON
			// error partway through the loop still shows the rows parsed before it.
			adapter.notifyDataSetChanged();
			ll_loading.setVisibility(View.GONE);
			if (list.isEmpty())
			{
				iv_noData.setVisibility(View.VISIBLE);
			}
			else
			{
				iv_noData.setVisibility(View.GONE);
			}
		}
	}

	private void resetTVmoney()
	{
		tv_10m.setTextColor(getResources().getColor(R.color.text666));
		tv_20m.setTextColor(getResources().getColor(R.color.text666));
		tv_50m.setTextColor(getResources().getColor(R.color.text666));
		tv_100m.setTextColor(getResources().getColor(R.color.text666));
	}

	/**
	 * Resets the three multiple labels to the plain color, as resetTVmoney does for the money
	 * labels.
	 */
	private void resetBSmoney()
	{
		tv_12b.setTextColor(getResources().getColor(R.color.text666));
		tv_25b.setTextColor(getResources().getColor(R.color.text666));
		tv_5moreb.setTextColor(getResources().getColor(R.color.text666));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Page tracking uses mPageName; the start/end and resume/pause calls are paired across
		// onResume and onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
