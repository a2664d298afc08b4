/*
 * Shows how one match's odds changed, company by company, in one of three odds styles. onCreate
 * reads the match id from the app-wide intent bean, and reads the style and the starting company
 * from the launching intent. Each resume sends request 105 with a style string. requestFinish
 * hands the reply to parseOdds, which rebuilds the company list and two maps keyed by company
 * name, then calls showOdds to render the selected company's history, its initial odds, the header
 * labels and a row of company tabs. A tab click changes selectedCompany and swaps the list data
 * and initial odds in place.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.OddsDetailAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.OddsBean;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Football_Odds_Details_Activity extends BaseBackActivity
{
	private final String pageName = "Football_Odds_Details_Activity";
	HorizontalScrollView companyScroll;
	private LinearLayout companyTabLayout, initTimeLayout, nullLayout;
	private ListView oddsListView;
	private TextView homeInitText, drawInitText, awayInitText, signLeftText, signMiddleText, signRightText;
	private OddsDetailAdapter oddsAdapter;
	private String matchId;
	/**
	 * 0, 1 or 2, defaulting to 0 when the extra is absent. It picks the JSON key set for
	 * win/draw/loss, home/odds/away or big/odds/small.
	 */
	private int oddsStyle;
	/**
	 * Must equal a company_name from the reply. showOdds and the tab listener look it up in both
	 * maps, and a missing name yields null from the maps.
	 */
	private String selectedCompany;
	/**
	 * Keeps the reply's order, and a tab's position indexes into this list. The maps are keyed by
	 * name, so a repeated name overwrites the earlier map entry but still appears twice here.
	 */
	private ArrayList<String> companyNames = new ArrayList<String>();
	private HashMap<String, OddsBean> initOddsByCompany;
	private HashMap<String, ArrayList<OddsBean>> oddsByCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football_odds_details);
		initViews();
		matchId = AppApplication.getApp().getIntentBean().getMatch_id();
		oddsStyle = getIntent().getIntExtra("currentOddsStyle", 0);
		selectedCompany = getIntent().getStringExtra("company_name");
	}

	private void initViews()
	{
		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText("赔率变化");
		initTimeLayout = (LinearLayout) findViewById(R.id.ll_init_time);
		oddsListView = (ListView) findViewById(R.id.lv_currentdetail);
		homeInitText = (TextView) findViewById(R.id.tv_init_home);
		drawInitText = (TextView) findViewById(R.id.tv_init_middle);
		awayInitText = (TextView) findViewById(R.id.tv_init_away);

		companyTabLayout = (LinearLayout) findViewById(R.id.ll_odds_company);
		companyScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_company);
		nullLayout = (LinearLayout) findViewById(R.id.lay_nullList);
		signLeftText = (TextView) findViewById(R.id.tv_signleft);
		signMiddleText = (TextView) findViewById(R.id.tv_signmiddle);
		signRightText = (TextView) findViewById(R.id.tv_signright);
	}

	@Override
	protected void requestFinish(JSONObject response)
	{
		super.requestFinish(response);
		parseOdds(response);
	}

	private void parseOdds(JSONObject response)
	{
		try
		{
			// A nonzero code only shows the server message, and the maps stay as they were. A
			// reply with no code key is treated as success.
			if (response.has("code") && response.getInt("code") != 0)
			{
				if (response.has("msg"))
				{
					String msg = response.getString("msg");
					AppTools.ToastShow(msg);
				}
			}
			else
			{
				if (response.has("resp"))
				{
					JSONArray array = response.getJSONArray("resp");
					// The list and maps are rebuilt on every reply, because onResume refetches
					// each time the screen returns.
					companyNames.clear();
					initOddsByCompany = new HashMap<String, OddsBean>();
					oddsByCompany = new HashMap<String, ArrayList<OddsBean>>();
					// Only the first element of resp is read, and each entry in its odds array is
					// one company. An empty resp array throws a JSONException, which the catch
					// below swallows.
					for (int i = 0; i < array.getJSONObject(0).getJSONArray("odds").length(); i++)
					{
						JSONObject jsonobject = array.getJSONObject(0).getJSONArray("odds").getJSONObject(i);
						String company = jsonobject.getString("company_name");
						companyNames.add(company);
						OddsBean oddsBean = new OddsBean();
						// A style other than 0, 1 or 2 leaves the initial fields of the bean
						// unset.
						switch (oddsStyle)
						{
						case 0:
							JSONObject jsonobject_init = jsonobject.getJSONObject("init_odd");
							oddsBean.setInitHome(jsonobject_init.getString("win"));
							oddsBean.setInitMiddle(jsonobject_init.getString("draw"));
							oddsBean.setInitAway(jsonobject_init.getString("loss"));
							break;
						case 1:
							jsonobject_init = jsonobject.getJSONObject("init_odd");
							oddsBean.setInitHome(jsonobject_init.getString("home"));
							oddsBean.setInitMiddle(jsonobject_init.getString("odds"));
							oddsBean.setInitAway(jsonobject_init.getString("away"));
							break;
						case 2:
							jsonobject_init = jsonobject.getJSONObject("init_odd");
							oddsBean.setInitHome(jsonobject_init.getString("big"));
							oddsBean.setInitMiddle(jsonobject_init.getString("odds"));
							oddsBean.setInitAway(jsonobject_init.getString("small"));
							break;
						}
						initOddsByCompany.put(company, oddsBean);

						JSONArray changeOddsArray = jsonobject.getJSONArray("change_odds");
						ArrayList<OddsBean> oddsdetailList = new ArrayList<OddsBean>();
						// Each change_odds entry becomes one row holding three values, three
						// integer change markers and a time, read with the same key set as the
						// initial odds.
						for (int j = 0; j < changeOddsArray.length(); j++)
						{
							JSONObject changeOdd = changeOddsArray.getJSONObject(j);
							OddsBean oddDetailsBean = new OddsBean();

							switch (oddsStyle)
							{
							case 0:
								oddDetailsBean.setHome(changeOdd.getString("win"));
								oddDetailsBean.setMiddle(changeOdd.getString("draw"));
								oddDetailsBean.setAway(changeOdd.getString("loss"));

								oddDetailsBean.setHomeChange(changeOdd.getInt("win_change"));
								oddDetailsBean.setMiddleChange(changeOdd.getInt("draw_change"));
								oddDetailsBean.setAwayChange(changeOdd.getInt("loss_change"));
								oddDetailsBean.setTime(changeOdd.getString("time"));
								break;
							case 1:
								oddDetailsBean.setHome(changeOdd.getString("home"));
								oddDetailsBean.setMiddle(changeOdd.getString("odds"));
								oddDetailsBean.setAway(changeOdd.getString("away"));

								oddDetailsBean.setHomeChange(changeOdd.getInt("home_change"));
								oddDetailsBean.setMiddleChange(changeOdd.getInt("odds_change"));
								oddDetailsBean.setAwayChange(changeOdd.getInt("away_change"));
								oddDetailsBean.setTime(changeOdd.getString("time"));
								break;
							case 2:
								oddDetailsBean.setHome(changeOdd.getString("big"));
								oddDetailsBean.setMiddle(changeOdd.getString("odds"));
								oddDetailsBean.setAway(changeOdd.getString("small"));


								oddDetailsBean.setHomeChange(changeOdd.getInt("big_change"));
								oddDetailsBean.setMiddleChange(changeOdd.getInt("odds_change"));
								oddDetailsBean.setAwayChange(changeOdd.getInt("small_change"));
								oddDetailsBean.setTime(changeOdd.getString("time"));
								break;
							}

							oddsdetailList.add(oddDetailsBean);
						}
						oddsByCompany.put(company, oddsdetailList);
					}
					// Rendering happens only after every company has parsed. A JSONException
					// partway through skips showOdds, and the screen keeps its previous content.
					showOdds();
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The empty-list layout is hidden on every path, including error codes and parse
			// failures.
			nullLayout.setVisibility(View.GONE);
		}
	}

	private void showOdds()
	{
		// A new adapter is built for each reply. Tab clicks later reuse it through setData.
		oddsAdapter = new OddsDetailAdapter(Football_Odds_Details_Activity.this, oddsByCompany.get(selectedCompany));
		oddsListView.setAdapter(oddsAdapter);
		homeInitText.setText(initOddsByCompany.get(selectedCompany).getInitHome());
		drawInitText.setText(initOddsByCompany.get(selectedCompany).getInitMiddle());
		awayInitText.setText(initOddsByCompany.get(selectedCompany).getInitAway());

		// Styles 1 and 2 each get their own three header labels. Style 0 uses the other set.
		if (oddsStyle == 1)
		{
			signLeftText.setText("水");
			signMiddleText.setText("盘口");
			signRightText.setText("水");
		}
		else if (oddsStyle == 2)
		{
			signLeftText.setText("大");
			signMiddleText.setText("盘口");
			signRightText.setText("小");
		}
		else
		{
			signLeftText.setText("胜");
			signMiddleText.setText("平");
			signRightText.setText("负");
		}
		// Clearing the tabs first keeps each refetch on resume from appending a second copy of the
		// row.
		companyTabLayout.removeAllViews();
		for (int i = 0; i < companyNames.size(); i++)
		{
			TextView tab = new TextView(this);
			// Each tab is a fixed 70 dp wide. scrollToCompany assumes this width when it computes
			// offsets.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AppTools.dip2px(70), ViewGroup.LayoutParams.MATCH_PARENT);
			tab.setLayoutParams(param);
			tab.setGravity(Gravity.CENTER);
			// The view id is the tab's index in companyNames.
			tab.setId(i);
			tab.setTextSize(13);
			tab.setText(companyNames.get(i));
			// The colour state list switches with setSelected, which is how the active company is
			// shown.
			tab.setTextColor(getResources().getColorStateList(R.color.select_odds_company_tab));
			if (selectedCompany.equals(companyNames.get(i)))
			{
				tab.setSelected(true);
			}
			tab.setOnClickListener(new CompanyTabClickListener(i));
			companyTabLayout.addView(tab);
		}

		// Scrolls the strip so the selected company's tab is at the left edge.
		for (int i = 0; i < companyNames.size(); i++)
		{
			if (selectedCompany.equals(companyNames.get(i)))
			{
				scrollToCompany(i);
			}
		}
	}

	private class CompanyTabClickListener implements View.OnClickListener
	{
		int position;

		public CompanyTabClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Only the clicked tab ends up selected, and every other child is deselected.
			for (int i = 0; i < companyTabLayout.getChildCount(); i++)
			{
				TextView childView = (TextView) companyTabLayout.getChildAt(i);
				if (childView != v)
				{
					childView.setSelected(false);
				}
				else
				{
					childView.setSelected(true);
				}
			}
			selectedCompany = companyNames.get(position);
			// The existing adapter receives the new company's rows instead of being replaced.
			oddsAdapter.setData(oddsByCompany.get(companyNames.get(position)));
			homeInitText.setText(initOddsByCompany.get(selectedCompany).getInitHome());
			drawInitText.setText(initOddsByCompany.get(selectedCompany).getInitMiddle());
			awayInitText.setText(initOddsByCompany.get(selectedCompany).getInitAway());
			// The middle initial value turns text999 when it equals this literal marker, and
			// text333 otherwise. This recolouring happens only on tab clicks, and showOdds does
			// not apply it.
			if (initOddsByCompany.get(selectedCompany).getInitMiddle().equals("未开"))
			{
				drawInitText.setTextColor(getResources().getColor(R.color.text999));
			}
			else
			{
				drawInitText.setTextColor(getResources().getColor(R.color.text333));
			}
		}
	}

	private void scrollToCompany(final int position)
	{
		// The offset is the tab index times the 70 dp tab width. For example, index 2 gives the
		// pixel value of 140 dp.
		final int number = position * AppTools.dip2px(70);
		// Posting delays the scroll until the view has handled the tabs just added, so the scroll
		// width already includes them.
		companyScroll.post(new Runnable()
		{
			@Override
			public void run()
			{
				companyScroll.scrollTo(number, 0);
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		// Refetches on every resume. Request 105 takes the match id plus a style string, and
		// parseOdds must read the keys for the same oddsStyle.
		switch (oddsStyle)
		{
		// These style strings must line up with the key sets parseOdds reads for the same
		// oddsStyle. Any other style sends no request.
		case 0:
			queryFromServer(105, matchId, "europe");
			break;
		case 1:
			queryFromServer(105, matchId, "asia");
			break;
		case 2:
			queryFromServer(105, matchId, "daxiao");
			break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
