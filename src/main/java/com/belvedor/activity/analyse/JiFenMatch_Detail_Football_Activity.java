/*
 * Shows football standings for two teams, each as a small table of overall, home and away records.
 * onCreate sets the layout, binds both list views to adapters over the two row lists, runs
 * loadData, then refreshes both adapters. loadData reads the JSON held by the application, sets
 * the two titles, and puts one shared header row and then one row per section under "host_team"
 * and "away_team". onResume and onPause report the page to the analytics library.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FootballRankAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.RankItem;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFenMatch_Detail_Football_Activity extends BaseBackActivity {
	private TextView tv_HostTitle, tv_AwayTitle;
	private MyListView lv_JiFenHost, lv_JiFenAway;
	private FootballRankAdapter hostjifenAdapter, awayjifenAdapter;
	/**
	 * Backing lists for the two adapters; loadData mutates them in place and never reassigns them.
	 */
	private List<RankItem> jifenhosdatas = new ArrayList<RankItem>();
	private List<RankItem> jifenawaydatas = new ArrayList<RankItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_detail);

		initViews();
		loadData();

		// loadData never notifies the adapters itself, so these calls show its rows, or the
		// partial rows left after a JSONException.
		hostjifenAdapter.notifyDataSetChanged();
		awayjifenAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("积分排行详情");

		tv_HostTitle = (TextView) findViewById(R.id.tv_HostTitle);
		lv_JiFenHost = (MyListView) findViewById(R.id.lv_jiFenHost);
		hostjifenAdapter = new FootballRankAdapter(
				JiFenMatch_Detail_Football_Activity.this, jifenhosdatas);
		lv_JiFenHost.setAdapter(hostjifenAdapter);
		
		tv_AwayTitle = (TextView) findViewById(R.id.tv_AwayTitle);
		lv_JiFenAway = (MyListView) findViewById(R.id.lv_jiFenAway);
		awayjifenAdapter = new FootballRankAdapter(
				JiFenMatch_Detail_Football_Activity.this, jifenawaydatas);
		lv_JiFenAway.setAdapter(awayjifenAdapter);
	}

	private void loadData() {
		try {
			JSONObject detail_obj = AppApplication.getInstance().getJiFenJson();
			// Titles are read before the lists are cleared; a missing title key throws and leaves
			// both lists untouched.
			tv_HostTitle.setText(detail_obj.getString("host_title"));
			tv_AwayTitle.setText(detail_obj.getString("away_title"));
			//提前清空数据，避免重复累加
			jifenhosdatas.clear();
			jifenawaydatas.clear();
			
			// This one header object goes into both lists; item is reassigned to a new RankItem
			// before each section, so later setters never overwrite the header.
			RankItem item = new RankItem();
			item.setType("全场");
			item.setGames("赛");
			item.setWinCount("胜");
			item.setDraws("平");
			item.setLossCount("负");
			item.setPoints("积分");
			item.setRanking("排名");
			item.setWinPercent("胜率");
			jifenhosdatas.add(item);
			jifenawaydatas.add(item);
			JSONObject host_obj = detail_obj.getJSONObject("host_team");
			// Each section is optional and skipped when its key is absent; the host rows come out
			// in the order 总, 主, 客.
			if (host_obj.has("总")) {
				JSONObject hostSection = host_obj.getJSONObject("总");
				item = new RankItem();
				item.setType("总");
				item.setGames(hostSection.getString("赛")); // 全场赛
				item.setWinCount(hostSection.getString("胜")); // 全场胜
				item.setDraws(hostSection.getString("平")); // 全场平
				item.setLossCount(hostSection.getString("负")); // 全场负
				// The section's "得分" value fills the points column.
				item.setPoints(hostSection.getString("得分")); // 全场积分
				item.setRanking(hostSection.getString("排名")); // 全场排名
				item.setWinPercent(hostSection.getString("胜率")); // 全场胜率
				jifenhosdatas.add(item);
			}

			if (host_obj.has("主")) {
				JSONObject hostSection = host_obj.getJSONObject("主");
				item = new RankItem();
				item.setType("主");
				item.setGames(hostSection.getString("赛")); // 主赛
				item.setWinCount(hostSection.getString("胜")); // 主胜
				item.setDraws(hostSection.getString("平")); // 主平
				item.setLossCount(hostSection.getString("负")); // 主负
				item.setPoints(hostSection.getString("得分")); // 主积分
				item.setRanking(hostSection.getString("排名")); // 主排名
				item.setWinPercent(hostSection.getString("胜率")); // 主胜率
				jifenhosdatas.add(item);
			}

			if (host_obj.has("客")) {
				JSONObject hostSection = host_obj.getJSONObject("客");
				item = new RankItem();
				item.setType("客");
				item.setGames(hostSection.getString("赛")); // 客赛
				item.setWinCount(hostSection.getString("胜")); // 客胜
				item.setDraws(hostSection.getString("平")); // 客平
				item.setLossCount(hostSection.getString("负")); // 客负
				item.setPoints(hostSection.getString("得分")); // 客积分
				item.setRanking(hostSection.getString("排名")); // 客排名
				item.setWinPercent(hostSection.getString("胜率")); // 客胜率
				jifenhosdatas.add(item);
			}

			JSONObject away_obj = detail_obj.getJSONObject("away_team");
			if (away_obj.has("总")) {
				JSONObject awaySection = away_obj.getJSONObject("总");
				item = new RankItem();
				item.setType("总");
				item.setGames(awaySection.getString("赛")); // 全场赛
				item.setWinCount(awaySection.getString("胜")); // 全场胜
				item.setDraws(awaySection.getString("平")); // 全场平
				item.setLossCount(awaySection.getString("负")); // 全场负
				item.setPoints(awaySection.getString("得分")); // 全场积分
				item.setRanking(awaySection.getString("排名")); // 全场排名
				item.setWinPercent(awaySection.getString("胜率")); // 全场胜率
				jifenawaydatas.add(item);
			}

			// Away rows come out as 总, 客, 主, so the away table lists its sections in a different
			// order from the host table.
			if (away_obj.has("客")) {
				JSONObject awaySection = away_obj.getJSONObject("客");

				item = new RankItem();
				item.setType("客");
				item.setGames(awaySection.getString("赛")); // 客赛
				item.setWinCount(awaySection.getString("胜")); // 客胜
				item.setDraws(awaySection.getString("平")); // 客平
				item.setLossCount(awaySection.getString("负")); // 客负
				item.setPoints(awaySection.getString("得分")); // 客积分
				item.setRanking(awaySection.getString("排名")); // 客排名
				item.setWinPercent(awaySection.getString("胜率")); // 客胜率
				jifenawaydatas.add(item);
			}

			if (away_obj.has("主")) {
				JSONObject awaySection = away_obj.getJSONObject("主");
				item = new RankItem();
				item.setType("主");
				item.setGames(awaySection.getString("赛")); // 主赛
				item.setWinCount(awaySection.getString("胜")); // 主胜
				item.setDraws(awaySection.getString("平")); // 主平
				item.setLossCount(awaySection.getString("负")); // 主负
				item.setPoints(awaySection.getString("得分")); // 主积分
				item.setRanking(awaySection.getString("排名")); // 主排名
				item.setWinPercent(awaySection.getString("胜率")); // 主胜率
				jifenawaydatas.add(item);
			}

		} catch (JSONException e) {
			// Errors are only printed, and any rows added before the failure stay in the lists.
			e.printStackTrace();
		}
	}

	/** Activity和Fragment页面统计 **/
	@Override
	public void onResume() {
		super.onResume();
		// Uses the page name for analytics, pairing onPageStart here with onPageEnd in onPause.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

}
