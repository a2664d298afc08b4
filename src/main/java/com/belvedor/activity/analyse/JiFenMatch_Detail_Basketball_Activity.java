/*
 * Builds a basketball standings screen from a JSON object held by the application, showing one or
 * two ranking tables. onCreate sets the layout, binds each list view to an adapter over one of the
 * two row lists, then runs loadData. loadData reads the "season_board" object and takes its key
 * names as table titles. Each board's rows become RankItem objects, with a shared header row
 * first, and the matching adapter is refreshed. onResume and onPause report page start and end to
 * the analytics library under pageName.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.BasketballRankAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.RankItem;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenMatch_Detail_Basketball_Activity extends BaseBackActivity {
	/**
	 * Page key for the analytics calls; onPageStart and onPageEnd use the same string so each
	 * start pairs with its end.
	 */
	private final String pageName = "JiFenMatch_Detail_Basketball_Activity";

	private TextView tv_HostTitle, tv_AwayTitle;
	private MyListView lv_JiFenHost, lv_JiFenAway;
	private BasketballRankAdapter hostjifenAdapter, awayjifenAdapter;
	/**
	 * These lists back the adapters built in initViews, so loadData clears and refills them in
	 * place; reassigning a field would leave the adapter showing the old list.
	 */
	private List<RankItem> jifenhosdatas = new ArrayList<RankItem>();
	private List<RankItem> jifenawaydatas = new ArrayList<RankItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_detail_basketball);

		initViews();
		loadData();

		// loadData refreshes the host adapter only in the two-board case, so this call also covers
		// the case where parsing stopped early on a JSONException.
		hostjifenAdapter.notifyDataSetChanged();

	}

	/**
	 * Must run before loadData, which writes to these TextViews and adapters.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("积分排行详情");

		tv_HostTitle = (TextView) findViewById(R.id.tv_HostTitle);
		lv_JiFenHost = (MyListView) findViewById(R.id.lv_jiFenHost);
		hostjifenAdapter = new BasketballRankAdapter(
				JiFenMatch_Detail_Basketball_Activity.this, jifenhosdatas);
		lv_JiFenHost.setAdapter(hostjifenAdapter);

		tv_AwayTitle = (TextView) findViewById(R.id.tv_AwayTitle);
		lv_JiFenAway = (MyListView) findViewById(R.id.lv_jiFenAway);
		awayjifenAdapter = new BasketballRankAdapter(
				JiFenMatch_Detail_Basketball_Activity.this, jifenawaydatas);
		lv_JiFenAway.setAdapter(awayjifenAdapter);
	}

	private void loadData() {
		try {
			// Clearing first keeps rows from piling up if loadData runs again.
			jifenhosdatas.clear();
			jifenawaydatas.clear();
			JSONObject board_obj = AppApplication.getApp().getJiFenMatchJsonObject()
					.getJSONObject("season_board");
			// names() gives null for an empty object, so an empty array stands in; then neither
			// branch below runs and both tables stay empty. The same happens with three or more
			// boards.
			JSONArray board_arr = board_obj.length() == 0 ? new JSONArray() : board_obj.names();

			// 表头行
			RankItem titleItem = new RankItem();
			// Fixed column labels; the three versus-group labels stay unset until the first data
			// row shows that those keys exist.
			titleItem.setRank("排名");
			titleItem.setTeam("球队");
			titleItem.setWins("胜");
			titleItem.setLosses("负");
			titleItem.setWinRate("胜率");
			titleItem.setWinGap("胜差");
			titleItem.setScore("得分");
			titleItem.setLostScore("失分");
			titleItem.setHomeRecord("主场");
			titleItem.setAwayRecord("客场");
			titleItem.setLast10("近十场");
			titleItem.setStreak("连胜次数");

			// One board: the host title is hidden and the single table fills the away list and
			// title.
			if (board_arr.length() == 1) {
				tv_HostTitle.setVisibility(View.GONE);
				tv_AwayTitle.setVisibility(View.VISIBLE);
				tv_AwayTitle.setText(board_arr.getString(0));
				jifenawaydatas.clear();
				JSONArray rank_array = board_obj.getJSONArray(board_arr
						.getString(0));
				for (int i = 0; i < rank_array.length(); i++) {
					JSONObject rank_array_obj = rank_array.getJSONObject(i);
					// The header is added once, just before the first row, so a board with no rows
					// shows no header either.
					if (i == 0) {
						if (rank_array_obj.has("对东部")) {
							titleItem.setVsEast("对东部");
						}
						if (rank_array_obj.has("对西部")) {
							titleItem.setVsWest("对西部");
						}
						if (rank_array_obj.has("对同赛区")) {
							titleItem.setVsSameDivision("对同赛区");
						}
						jifenawaydatas.add(titleItem);
					}

					RankItem item = new RankItem();
					// A missing required key throws JSONException and ends loadData; rows already
					// added stay in the lists.
					item.setRank(rank_array_obj.getString("order")); // 排名
					item.setTeam(rank_array_obj.getString("team_name")); // 球队名称
					item.setWins(rank_array_obj.getString("胜")); // 胜次数
					item.setLosses(rank_array_obj.getString("负")); // 负次数
					item.setWinRate(rank_array_obj.getString("胜%")); // 胜百分比
					item.setWinGap(rank_array_obj.getString("胜差")); // 胜差
					item.setScore(rank_array_obj.getString("得分")); // 得分
					item.setLostScore(rank_array_obj.getString("失分")); // 失分
					item.setHomeRecord(rank_array_obj.getString("主场")); // 主场
					item.setAwayRecord(rank_array_obj.getString("客场")); // 客场
					item.setLast10(rank_array_obj.getString("近十场")); // 近十场
					item.setStreak(rank_array_obj.getString("连胜次数")); // 连胜次数
					// Optional versus-group columns get an empty string when absent, so no
					// RankItem carries null for them.
					if (rank_array_obj.has("对东部")) {
						item.setVsEast(rank_array_obj.getString("对东部")); // 对东部
					} else {
						item.setVsEast("");
					}
					if (rank_array_obj.has("对西部")) {
						item.setVsWest(rank_array_obj.getString("对西部")); // 对西部
					} else {
						item.setVsWest("");
					}
					if (rank_array_obj.has("对同赛区")) {
						item.setVsSameDivision(rank_array_obj
								.getString("对同赛区")); // 对同赛区
					} else {
						item.setVsSameDivision("");
					}
					jifenawaydatas.add(item);
				}
				// 通知adapter 已经获取到数据
				awayjifenAdapter.notifyDataSetChanged();
			} else if (board_arr.length() == 2) {

				// Two boards: the first name returned by names() feeds the away title and list,
				// the second the host. With names ["A", "B"], board "A" appears under
				// tv_AwayTitle.
				tv_AwayTitle.setText(board_arr.getString(0));
				tv_HostTitle.setText(board_arr.getString(1));

				JSONArray awayrank_array = board_obj.getJSONArray(board_arr
						.getString(0));
				for (int i = 0; i < awayrank_array.length(); i++) {
					JSONObject rank_array_obj = awayrank_array.getJSONObject(i);
					if (i == 0) {
						if (rank_array_obj.has("对东部")) {
							titleItem.setVsEast("对东部");
						}
						if (rank_array_obj.has("对西部")) {
							titleItem.setVsWest("对西部");
						}
						if (rank_array_obj.has("对同赛区")) {
							titleItem.setVsSameDivision("对同赛区");
						}
						// This is the same titleItem object that the host list receives below, so
						// a versus label set while reading either board shows in both headers.
						jifenawaydatas.add(titleItem);
					}

					RankItem item = new RankItem();
					item.setRank(rank_array_obj.getString("order")); // 排名
					item.setTeam(rank_array_obj.getString("team_name")); // 球队名称
					item.setWins(rank_array_obj.getString("胜")); // 胜次数
					item.setLosses(rank_array_obj.getString("负")); // 负次数
					item.setWinRate(rank_array_obj.getString("胜%")); // 胜百分比
					item.setWinGap(rank_array_obj.getString("胜差")); // 胜差
					item.setScore(rank_array_obj.getString("得分")); // 得分
					item.setLostScore(rank_array_obj.getString("失分")); // 失分
					item.setHomeRecord(rank_array_obj.getString("主场")); // 主场
					item.setAwayRecord(rank_array_obj.getString("客场")); // 客场
					item.setLast10(rank_array_obj.getString("近十场")); // 近十场
					item.setStreak(rank_array_obj.getString("连胜次数")); // 连胜次数
					if (rank_array_obj.has("对东部")) {
						item.setVsEast(rank_array_obj.getString("对东部")); // 对东部
					} else {
						item.setVsEast("");
					}
					if (rank_array_obj.has("对西部")) {
						item.setVsWest(rank_array_obj.getString("对西部")); // 对西部
					} else {
						item.setVsWest("");
					}
					if (rank_array_obj.has("对同赛区")) {
						item.setVsSameDivision(rank_array_obj
								.getString("对同赛区")); // 对同赛区
					} else {
						item.setVsSameDivision("");
					}
					jifenawaydatas.add(item);
				}
				// The away table is refreshed before the host board is parsed, so a failure there
				// still leaves the away rows shown.
				awayjifenAdapter.notifyDataSetChanged();

				JSONArray hostrank_array = board_obj.getJSONArray(board_arr
						.getString(1));

				for (int i = 0; i < hostrank_array.length(); i++) {
					JSONObject rank_array_obj = hostrank_array.getJSONObject(i);
					// Sets labels on the shared titleItem; labels already set from the away board
					// are never cleared here.
					if (i == 0) {
						if (rank_array_obj.has("对东部")) {
							titleItem.setVsEast("对东部");
						}
						if (rank_array_obj.has("对西部")) {
							titleItem.setVsWest("对西部");
						}
						if (rank_array_obj.has("对同赛区")) {
							titleItem.setVsSameDivision("对同赛区");
						}
						jifenhosdatas.add(titleItem);
					}

					RankItem item = new RankItem();
					item.setRank(rank_array_obj.getString("order")); // 排名
					item.setTeam(rank_array_obj.getString("team_name")); // 球队名称
					item.setWins(rank_array_obj.getString("胜")); // 胜次数
					item.setLosses(rank_array_obj.getString("负")); // 负次数
					item.setWinRate(rank_array_obj.getString("胜%")); // 胜百分比
					item.setWinGap(rank_array_obj.getString("胜差")); // 胜差
					item.setScore(rank_array_obj.getString("得分")); // 得分
					item.setLostScore(rank_array_obj.getString("失分")); // 失分
					item.setHomeRecord(rank_array_obj.getString("主场")); // 主场
					item.setAwayRecord(rank_array_obj.getString("客场")); // 客场
					item.setLast10(rank_array_obj.getString("近十场")); // 近十场
					item.setStreak(rank_array_obj.getString("连胜次数")); // 连胜次数
					if (rank_array_obj.has("对东部")) {
						item.setVsEast(rank_array_obj.getString("对东部")); // 对东部
					} else {
						item.setVsEast("");
					}
					if (rank_array_obj.has("对西部")) {
						item.setVsWest(rank_array_obj.getString("对西部")); // 对西部
					} else {
						item.setVsWest("");
					}
					if (rank_array_obj.has("对同赛区")) {
						item.setVsSameDivision(rank_array_obj
								.getString("对同赛区")); // 对同赛区
					} else {
						item.setVsSameDivision("");
					}
					jifenhosdatas.add(item);
				}
				// 通知adapter 已经获取到数据
				hostjifenAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			// JSON errors are only printed; the screen keeps whatever rows were added before the
			// failure.
			e.printStackTrace();
		}
	}

	/** Activity和Fragment页面统计 **/
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd and onPause in onPause, so time on this page is counted per visit.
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
