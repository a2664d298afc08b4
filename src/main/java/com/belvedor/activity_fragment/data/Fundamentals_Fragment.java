/*
 * Shows a match's fundamentals: the head-to-head record of the two teams and each team's recent
 * results, loaded from the server for the match held in the application's intent bean. onAttach
 * keeps the Activity for the adapters, onCreateView builds the views and then requests data by
 * match id, and the response passed to requestFinish is parsed by getFundamentalsData into three
 * MatchAgainstBean lists, each bound to its own adapter. After parsing, the adapters are refreshed
 * and the tongJi methods count wins, draws and losses in each list for the summary rows. Two
 * header layouts open and close the lists and summaries when tapped.
 */
package com.belvedor.activity_fragment.data;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.Big_DataAnalyse_Adapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fundamentals_Fragment extends BaseFragment {
	/**
	 * Set in onAttach and used as the adapters' context in initView, which runs later in
	 * onCreateView.
	 */
	private Activity activity;
	private Big_DataAnalyse_Adapter fundamentalsAdapter_jiaoZhanShi;
	private Big_DataAnalyse_Adapter fundamentalsAdapter_jinQiJiaoZhan_host;
	private Big_DataAnalyse_Adapter fundamentalsAdapter_jinQiJiaoZhan_away;
	/**
	 * The three row lists are cleared and refilled in place by getFundamentalsData, and the
	 * matching adapter is then notified.
	 */
	private List<MatchAgainstBean> listJiaoZhan_beans = new ArrayList<MatchAgainstBean>();
	private List<MatchAgainstBean> listJiaoZhan_host_beans = new ArrayList<MatchAgainstBean>();
	private List<MatchAgainstBean> listJiaoZhan_away_beans = new ArrayList<MatchAgainstBean>();
	/**
	 * Supplies the match id for the request and the host and away names and images used for
	 * results and summaries.
	 */
	private JC_Result_Bean bean;

	private MyListView listView_jiaoZhan;
	private MyListView listView_jinQi_host;
	private MyListView listView_jinQi_away;
	private LinearLayout ll_zhanJi_host;
	private LinearLayout ll_jiaoZhan;
	private LinearLayout ll_tongJiJiaoZhan;
	private LinearLayout ll_tongJiHost;
	private LinearLayout ll_tongJiAway;
	/**
	 * Hidden in getFundamentalsData's finally block whatever the response was.
	 */
	private LinearLayout lay_nullList;
	/**
	 * Placeholders shown instead of a list's summary when that list ends up with no rows.
	 */
	private TextView tv_wuJiaoZhan;
	private TextView tv_wuJiaoZhan_host;
	private TextView tv_wuJiaoZhan_away;

	private TextView tv_jiaoZhanTitle;
	private TextView tv_jiaoZhanCount;
	private TextView tv_jiaoZhanSheng;
	private TextView tv_jiaoZhanPing;
	private TextView tv_jiaoZhanFu;
	private TextView tv_hostTitle;
	private ImageView im_hostTeam;
	private TextView tv_hostCount;
	private TextView tv_hostSheng;
	private TextView tv_hostPing;
	private TextView tv_hostFu;
	private TextView tv_awayTitle;
	private ImageView im_awayTeam;
	private TextView tv_awayCount;
	private TextView tv_awaySheng;
	private TextView tv_awayPing;
	private TextView tv_awayFu;

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so the adapters built in initView have a context.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	protected void requestFinish(JSONObject result) {
		super.requestFinish(result);
		// Every response handed to this fragment is treated as fundamentals data.
		getFundamentalsData(result);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fundmaentals, container,
				false);
		// initView must run before the request because it sets bean, whose match id is sent.
		initView(view);
		queryFromServer(11,
				bean.getMatch_id());
		return view;
	}

	private void initView(View view) {
		// If the application holds no intent bean, bean.getMatch_id() in onCreateView throws a
		// NullPointerException.
		bean = AppApplication.getApp().getIntentBean();
		lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);
		listView_jiaoZhan = (MyListView) view.findViewById(R.id.listView_jiaoZhan);
		listView_jinQi_host = (MyListView) view.findViewById(R.id.listView_jinQi_host);
		listView_jinQi_away = (MyListView) view.findViewById(R.id.listView_jinQi_away);
		ll_zhanJi_host = (LinearLayout) view.findViewById(R.id.ll_zhanJi_host);

		fundamentalsAdapter_jiaoZhanShi = new Big_DataAnalyse_Adapter(
				activity, listJiaoZhan_beans);
		fundamentalsAdapter_jinQiJiaoZhan_host = new Big_DataAnalyse_Adapter(activity, listJiaoZhan_host_beans);
		fundamentalsAdapter_jinQiJiaoZhan_away = new Big_DataAnalyse_Adapter(activity, listJiaoZhan_away_beans);
		listView_jiaoZhan.setAdapter(fundamentalsAdapter_jiaoZhanShi);
		listView_jinQi_host.setAdapter(fundamentalsAdapter_jinQiJiaoZhan_host);
		listView_jinQi_away.setAdapter(fundamentalsAdapter_jinQiJiaoZhan_away);
		ll_jiaoZhan = (LinearLayout) view.findViewById(R.id.ll_jiaoZhan);
		tv_wuJiaoZhan = (TextView) view.findViewById(R.id.tv_wuJiaoZhan);
		tv_wuJiaoZhan_host = (TextView) view.findViewById(R.id.tv_wuJiaoZhan_host);
		tv_wuJiaoZhan_away = (TextView) view.findViewById(R.id.tv_wuJiaoZhan_away);
		// ll_tongJiJiaoZhan is looked up further down in initView, but this handler only runs on a
		// tap, after initView has finished.
		ll_jiaoZhan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list's visibility is the only open/closed state, so the summary row
						// follows whatever the list does.
						if (listView_jiaoZhan.getVisibility() == View.GONE) {
							listView_jiaoZhan.setVisibility(View.VISIBLE);
							ll_tongJiJiaoZhan.setVisibility(View.VISIBLE);
						} else {
							listView_jiaoZhan.setVisibility(View.GONE);
							ll_tongJiJiaoZhan.setVisibility(View.GONE);
						}
					}
				});

		// One header controls both recent-results lists; whether to open or close is judged from
		// the host list alone.
		ll_zhanJi_host.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView_jinQi_host.getVisibility() == View.GONE) {
					listView_jinQi_host.setVisibility(View.VISIBLE);
					listView_jinQi_away.setVisibility(View.VISIBLE);
					// Once expanded, an empty list shows its placeholder text instead of the
					// summary row.
					if (listJiaoZhan_host_beans.size() != 0) {
						ll_tongJiHost.setVisibility(View.VISIBLE);
						tv_wuJiaoZhan_host.setVisibility(View.GONE);
					} else {
						tv_wuJiaoZhan_host.setVisibility(View.VISIBLE);
					}
					
					if (listJiaoZhan_away_beans.size() != 0) {
						ll_tongJiAway.setVisibility(View.VISIBLE);
						tv_wuJiaoZhan_away.setVisibility(View.GONE);
					} else {
						tv_wuJiaoZhan_away.setVisibility(View.VISIBLE);
					}
					

				} else {
					// Closing hides the lists, summaries and placeholders of both teams.
					listView_jinQi_host.setVisibility(View.GONE);
					ll_tongJiHost.setVisibility(View.GONE);
					listView_jinQi_away.setVisibility(View.GONE);
					ll_tongJiAway.setVisibility(View.GONE);
					tv_wuJiaoZhan_host.setVisibility(View.GONE);
					tv_wuJiaoZhan_away.setVisibility(View.GONE);
				}
			}
		});

		ll_tongJiJiaoZhan = (LinearLayout) view.findViewById(R.id.ll_tongJiJiaoZhan);
		ll_tongJiHost = (LinearLayout) view.findViewById(R.id.ll_tongJiHost);
		ll_tongJiAway = (LinearLayout) view.findViewById(R.id.ll_tongJiAway);

		tv_jiaoZhanTitle = (TextView) view.findViewById(R.id.tv_jiaoZhanTitle);
		tv_jiaoZhanCount = (TextView) view.findViewById(R.id.tv_jiaoZhanCount);
		tv_jiaoZhanSheng = (TextView) view.findViewById(R.id.tv_jiaoZhanSheng);
		tv_jiaoZhanPing = (TextView) view.findViewById(R.id.tv_jiaoZhanPing);
		tv_jiaoZhanFu = (TextView) view.findViewById(R.id.tv_jiaoZhanFu);
		tv_hostTitle = (TextView) view.findViewById(R.id.tv_hostTitle);
		im_hostTeam = (ImageView) view.findViewById(R.id.im_hostTeam);
		tv_hostCount = (TextView) view.findViewById(R.id.tv_hostCount);
		tv_hostSheng = (TextView) view.findViewById(R.id.tv_hostSheng);
		tv_hostPing = (TextView) view.findViewById(R.id.tv_hostPing);
		tv_hostFu = (TextView) view.findViewById(R.id.tv_hostFu);
		tv_awayTitle = (TextView) view.findViewById(R.id.tv_awayTitle);
		im_awayTeam = (ImageView) view.findViewById(R.id.im_awayTeam);
		tv_awayCount = (TextView) view.findViewById(R.id.tv_awayCount);
		tv_awaySheng = (TextView) view.findViewById(R.id.tv_awaySheng);
		tv_awayPing = (TextView) view.findViewById(R.id.tv_awayPing);
		tv_awayFu = (TextView) view.findViewById(R.id.tv_awayFu);

	}

	/**
	 * 基本面数据
	 */
	private void getFundamentalsData(JSONObject result) {
		try {
			// A response counts as success when it has no code at all or a code of 0; any other
			// code goes to the msg branch.
			if (!result.has("code") || 0 == result.getInt("code")) {
				// Without resp, nothing is parsed or refreshed; only lay_nullList is hidden by the
				// finally block.
				if (result.has("resp")) {
					// Clearing first keeps a repeated response from duplicating rows; if parsing
					// later throws, the lists are left partly filled.
					listJiaoZhan_beans.clear();
					listJiaoZhan_host_beans.clear();
					listJiaoZhan_away_beans.clear();
					// Only the first element of resp is read; a missing vs, host or away array
					// throws JSONException and goes to the catch block.
					JSONObject jsonObject_Resp = result.getJSONArray("resp")
							.getJSONObject(0);
					// 交战事记录
					JSONArray jsonArrayJiaoZhan = jsonObject_Resp
							.getJSONArray("vs");
					JSONArray jsonArrayJiaoZhan_host = jsonObject_Resp
							.getJSONArray("host");
					JSONArray jsonArrayJiaoZhan_away = jsonObject_Resp
							.getJSONArray("away");

					MatchAgainstBean jiaozhaoBean;
					for (int i = 0; i < jsonArrayJiaoZhan.length(); i++) {
						jiaozhaoBean = new MatchAgainstBean();
						jiaozhaoBean.setDate(jsonArrayJiaoZhan.getJSONObject(i).getString("match_time"));
						// The same fixed query suffix is appended to every team image URL in all
						// three loops.
						jiaozhaoBean.setHost_team_image(jsonArrayJiaoZhan.getJSONObject(i).getString("host_team_image") + "?imageView/1/w/600/h/200");
						jiaozhaoBean.setAway_team_image(jsonArrayJiaoZhan.getJSONObject(i).getString("away_team_image") + "?imageView/1/w/600/h/200");
						// When season_pre reads as the text "null", match_desc is used as the
						// match name instead.
						if(!"null".equals(jsonArrayJiaoZhan.getJSONObject(i).getString("season_pre"))){
							jiaozhaoBean.setMatchName(jsonArrayJiaoZhan.getJSONObject(i).getString("season_pre"));
						}else{
							jiaozhaoBean.setMatchName(jsonArrayJiaoZhan.getJSONObject(i).getString("match_desc"));
						}
						jiaozhaoBean.setTeam_host(jsonArrayJiaoZhan.getJSONObject(i).getString("host_name"));
						// A row whose score is not an integer string, such as a postponed game,
						// is skipped.
						int host_score, away_score;
						try {
							host_score = Integer.parseInt(jsonArrayJiaoZhan.getJSONObject(i).getString("host_score"));
							away_score = Integer.parseInt(jsonArrayJiaoZhan.getJSONObject(i).getString("away_score"));
						} catch (NumberFormatException e) {
							continue;
						}
						// Scores are rebuilt from the parsed integers, so "2" and "1" become "2 -
						// 1".
						jiaozhaoBean.setScore(host_score + " - " + away_score);
						jiaozhaoBean.setTeam_away(jsonArrayJiaoZhan.getJSONObject(i).getString("away_name"));

						// The result is given from this match's host team's viewpoint: if that
						// team hosted the row, the scores are compared as they are, otherwise
						// swapped. For a row where the other side hosted and won 2 - 1,
						// getResult(1, 2) gives "负".
						if(bean.getHost_name().equals(jiaozhaoBean.getTeam_host())){
							jiaozhaoBean.setResult(getResult(host_score, away_score));
						}else{
							jiaozhaoBean.setResult(getResult(away_score, host_score));
						}
						listJiaoZhan_beans.add(jiaozhaoBean);
					}
					if (listJiaoZhan_beans.size() == 0) {
						tv_wuJiaoZhan.setVisibility(View.VISIBLE);
						ll_tongJiJiaoZhan.setVisibility(View.GONE);
					} else {
						tv_wuJiaoZhan.setVisibility(View.GONE);
						ll_tongJiJiaoZhan.setVisibility(View.VISIBLE);
					}
					
					// 主队近期战绩
					for (int i = 0; i < jsonArrayJiaoZhan_host.length(); i++) {
						jiaozhaoBean = new MatchAgainstBean();
						jiaozhaoBean.setDate(jsonArrayJiaoZhan_host.getJSONObject(i).getString("match_time"));
						jiaozhaoBean.setHost_team_image(jsonArrayJiaoZhan_host.getJSONObject(i).getString("host_team_image") + "?imageView/1/w/600/h/200");
						jiaozhaoBean.setAway_team_image(jsonArrayJiaoZhan_host.getJSONObject(i).getString("away_team_image") + "?imageView/1/w/600/h/200");
						if(!"null".equals(jsonArrayJiaoZhan_host.getJSONObject(i).getString("season_pre"))){
							jiaozhaoBean.setMatchName(jsonArrayJiaoZhan_host.getJSONObject(i).getString("season_pre"));
						}else{
							jiaozhaoBean.setMatchName(jsonArrayJiaoZhan_host.getJSONObject(i).getString("match_desc"));
						}
						jiaozhaoBean.setTeam_host(jsonArrayJiaoZhan_host.getJSONObject(i).getString("host_name"));
						int host_score, away_score;
						try {
							host_score = Integer.parseInt(jsonArrayJiaoZhan_host.getJSONObject(i).getString("host_score"));
							away_score = Integer.parseInt(jsonArrayJiaoZhan_host.getJSONObject(i).getString("away_score"));
						} catch (NumberFormatException e) {
							continue;
						}
						jiaozhaoBean.setScore(host_score + " - " + away_score);
						jiaozhaoBean.setTeam_away(jsonArrayJiaoZhan_host.getJSONObject(i).getString("away_name"));

						// Results are from the host team's viewpoint; any row it did not host is
						// counted as an away game for it.
						if(bean.getHost_name().equals(jiaozhaoBean.getTeam_host())){
							jiaozhaoBean.setResult(getResult(host_score, away_score));
						}else{
							jiaozhaoBean.setResult(getResult(away_score, host_score));
						}
						listJiaoZhan_host_beans.add(jiaozhaoBean);
					}
					// An empty list shows the host team's name followed by "暂无数据" and hides the
					// summary row.
					if (listJiaoZhan_host_beans.size() == 0) {
						tv_wuJiaoZhan_host.setVisibility(View.VISIBLE);
						tv_wuJiaoZhan_host.setText(bean.getHost_name() + "暂无数据");
						ll_tongJiHost.setVisibility(View.GONE);
					} else {
						tv_wuJiaoZhan_host.setVisibility(View.GONE);
						ll_tongJiHost.setVisibility(View.VISIBLE);
					}
					
					//客队近期战绩
					for (int i = 0; i < jsonArrayJiaoZhan_away.length(); i++) {
						jiaozhaoBean = new MatchAgainstBean();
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
							continue;
						}
						jiaozhaoBean.setScore(host_score + " - " + away_score);
						jiaozhaoBean.setTeam_away(jsonArrayJiaoZhan_away.getJSONObject(i).getString("away_name"));

						// Here the viewpoint is the away team's, so the row host is compared with
						// the away name.
						if(bean.getAway_name().equals(jiaozhaoBean.getTeam_host())){
							jiaozhaoBean.setResult(getResult(host_score, away_score));
						}else{
							jiaozhaoBean.setResult(getResult(away_score, host_score));
						}
						listJiaoZhan_away_beans.add(jiaozhaoBean);
					}
					// Same empty handling as the host list, using the away team's name.
					if (listJiaoZhan_away_beans.size() == 0) {
						tv_wuJiaoZhan_away.setVisibility(View.VISIBLE);
						tv_wuJiaoZhan_away.setText(bean.getAway_name() + "暂无数据");
						ll_tongJiAway.setVisibility(View.GONE);
					} else {
						tv_wuJiaoZhan_away.setVisibility(View.GONE);
						ll_tongJiAway.setVisibility(View.VISIBLE);
					}
					
					// All three adapters are notified only after every list has been rebuilt.
					fundamentalsAdapter_jiaoZhanShi.notifyDataSetChanged();
					fundamentalsAdapter_jinQiJiaoZhan_host.notifyDataSetChanged();
					fundamentalsAdapter_jinQiJiaoZhan_away.notifyDataSetChanged();

					// Summaries are computed from the finished lists, so they count only rows that
					// were kept.
					tongJiJiaoZhan();
					tongJiHost();
					tongJiAway();
				}
			}else{
				// A failure code with no msg shows nothing.
				if(result.has("msg")){
					showText(result.getString("msg"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// After a JSON error, whatever rows were parsed before it are still shown and
			// summarised.
			fundamentalsAdapter_jiaoZhanShi.notifyDataSetChanged();
			fundamentalsAdapter_jinQiJiaoZhan_host.notifyDataSetChanged();
			fundamentalsAdapter_jinQiJiaoZhan_away.notifyDataSetChanged();
			tongJiJiaoZhan();
			tongJiHost();
			tongJiAway();
		} finally{
			// Runs on success, failure code and exception alike.
			lay_nullList.setVisibility(View.GONE);
		}
	}

	/**
	 * 统计交战事
	 */
	private void tongJiJiaoZhan() {
		// Each row's result is one of the three strings getResult returns, so the three counts
		// always add up to the list size.
		int shengCount = 0;
		int pingCount = 0;
		int fuCount = 0;
		for (int i = 0; i < listJiaoZhan_beans.size(); i++) {
			// getResult() is set on every row before it is added, so it is never null here.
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
		// The title and counts are rewritten on each call, including for an empty list, where all
		// counts are 0.
		tv_jiaoZhanTitle.setText(bean.getHost_name() + "VS" + bean.getAway_name());
		// Five rows give "[近5场"; the text is built exactly as shown.
		tv_jiaoZhanCount.setText("[近" + listJiaoZhan_beans.size() + "场");
		tv_jiaoZhanSheng.setText(shengCount + "胜");
		tv_jiaoZhanPing.setText(pingCount + "平");
		tv_jiaoZhanFu.setText(fuCount + "负");
	}

	/**
	 * 统计主队近期战绩
	 */
	private void tongJiHost() {
		int shengCount = 0;
		int pingCount = 0;
		int fuCount = 0;
		for (int i = 0; i < listJiaoZhan_host_beans.size(); i++) {
			if (listJiaoZhan_host_beans.get(i).getResult().equals("胜")) {
				shengCount++;
			}

			if (listJiaoZhan_host_beans.get(i).getResult().equals("平")) {
				pingCount++;
			}
			if (listJiaoZhan_host_beans.get(i).getResult().equals("负")) {
				fuCount++;
			}
		}
		// Same counting as tongJiJiaoZhan, applied to the host team's recent matches.
		tv_hostTitle.setText(bean.getHost_name());
		tv_hostCount.setText("[近" + listJiaoZhan_host_beans.size() + "场");
		tv_hostSheng.setText(shengCount + "胜");
		tv_hostPing.setText(pingCount + "平");
		tv_hostFu.setText(fuCount + "负");
		// Also loads the host team's image from bean into the summary row on every call.
		AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getHost_team_image(), im_hostTeam,false);
	}
	
	/**
	 * 统计客队近期战绩
	 */
	private void tongJiAway() {
		int shengCount = 0;
		int pingCount = 0;
		int fuCount = 0;
		for (int i = 0; i < listJiaoZhan_away_beans.size(); i++) {
			if (listJiaoZhan_away_beans.get(i).getResult().equals("胜")) {
				shengCount++;
			}

			if (listJiaoZhan_away_beans.get(i).getResult().equals("平")) {
				pingCount++;
			}
			if (listJiaoZhan_away_beans.get(i).getResult().equals("负")) {
				fuCount++;
			}
		}
		// Same counting again, applied to the away team's recent matches.
		tv_awayTitle.setText(bean.getAway_name());
		tv_awayCount.setText("[近" + listJiaoZhan_away_beans.size() + "场");
		tv_awaySheng.setText(shengCount + "胜");
		tv_awayPing.setText(pingCount + "平");
		tv_awayFu.setText(fuCount + "负");
		// Loads the away team's image from bean, as tongJiHost does for the host.
		AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getAway_team_image(), im_awayTeam,false);
	}


	/**
	 * 根据比分算比赛结果：0-0====平
	 */
	private String getResult(int host_score, int away_score) {
		// Compares the first score with the second, so 3 and 1 give "胜", 1 and 1 give "平", and 0
		// and 2 give "负".
		if (host_score > away_score) {
			return "胜";
		} else if (host_score == away_score) {
			return "平";
		} else {
			return "负";
		}
	}

	private void showText(String text) {
		// Error messages from the server are shown as a toast through AppTools.
		AppTools.ToastShow(text);
	}

	/**
	 * Used as the page name for the start and end tracking calls, which must match.
	 */
	private final String mPageName = "Fundamentals_Fragment";

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period is recorded as one page view.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
