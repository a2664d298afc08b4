/*
 * Shows both teams' lineups as rows of player views on a pitch background, built in code from the
 * JSON string in the shared result bean. The bean is read from the application when the fragment
 * object is created. setPlayerLayout parses "host_players" and "away_players" (arrays of rows,
 * each row an array of objects with "name" and "img") into nested lists, switches between the
 * empty-state layout and the scroll view, and rebuilds the pitch. Calls made before onCreateView
 * only store the bean; onCreateView sizes the player views and renders it. onResume and onPause
 * report page start and end under a fixed page name.
 */
package com.belvedor.activity_fragment.live.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.PlayerBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.PlayerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足球阵容界面
 * 
 */
public class Football_ZhenRong_Fragment extends Fragment {

	/** 传递参数 */
	private Activity activity;
	/**
	 * Read when the fragment object is created, from the bean shared through the application, so
	 * it must be set before this fragment is constructed; each reply replaces it.
	 */
	private JC_Result_Bean dataBean = AppApplication.getApp().getIntentBean();

	/**
	 * Empty-state layout; setPlayerLayout shows either this or the scroll view, never both.
	 */
	private LinearLayout ll_noZhenRong;
	private ScrollView scrollView_ZhenRong;

	/**
	 * Used with PlayerWidth to space the players evenly across each row.
	 */
	private int mScreenWidth;// 屏幕宽度
	private int PlayerWidth;// 球员头像的宽度
	private int PlayerHeigh;// 球员头像的高度

	/**
	 * One inner list per pitch row, in JSON order; cleared and refilled only when a reply carries
	 * host data.
	 */
	private List<List<PlayerBean>> playerBeans_host = new ArrayList<List<PlayerBean>>();// 主队员信息
	private List<List<PlayerBean>> playerBeans_away = new ArrayList<List<PlayerBean>>();// 客队员信息

	/**
	 * mPageName is final, so it has to be assigned here.
	 */
	public Football_ZhenRong_Fragment() {
		mPageName="Football_ZhenRong_Fragment";
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept as the Context for every view setPlayerLayout creates.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_zhenrong, container,
				false);
		scrollView_ZhenRong=(ScrollView) view.findViewById(R.id.scrollView_ZhenRong);
		ll_noZhenRong = (LinearLayout) view.findViewById(R.id.ll_noZhenRong);

		// 计算得到球员头像的宽高
		mScreenWidth = AppTools.getWindowsWidth(activity);
		// Each player view is a 50dp square, and this width also goes into the row spacing
		// formula.
		PlayerWidth = AppTools.dip2px(50.0f);
		PlayerHeigh = AppTools.dip2px(50.0f);

		// Renders the current bean, including one passed to setPlayerLayout before the view
		// existed.
		setPlayerLayout(dataBean);

		return view;
	}

	/**
	 * 加载阵容的数据
	 * 
	 * @param dataBean
	 */
	public void setPlayerLayout(JC_Result_Bean dataBean) {

		// Stored even when the view is not ready, so onCreateView later renders the newest data.
		this.dataBean = dataBean;
		if (scrollView_ZhenRong == null) {// 页面还未创建，onCreateView 时显示
			return;
		}

		if (dataBean != null) {
			try {
				JSONObject jsonObject = new JSONObject(
						dataBean.getMatch_statis());

				// A lineup given as JSON null (read back as "null") or as an empty string is
				// skipped, and the previous host rows are kept because the clear is inside this
				// branch. A missing key makes getString throw, which jumps to the catch, so the
				// away side is then not parsed either.
				if (!"null".equals(jsonObject.getString("host_players"))
						&& !"".equals(jsonObject.getString("host_players"))
						&& jsonObject.getString("host_players") != null) {
					JSONArray host_players = jsonObject
							.getJSONArray("host_players");
					playerBeans_host.clear();
					int length = host_players.length();
					PlayerBean hostPlayerBean;
					for (int h = 0; h < length; h++) {
						List<PlayerBean> playerBeans = new ArrayList<PlayerBean>();
						// Each element must itself be an array, one pitch row. A row missing
						// "name" or "img" throws, leaving the rows already added in place.
						JSONArray host_players_pre = host_players
								.getJSONArray(h);
						for (int hh = 0; hh < host_players_pre.length(); hh++) {

							hostPlayerBean = new PlayerBean();

							hostPlayerBean
									.setName(host_players_pre.getJSONObject(hh)
											.getString("name"));
							hostPlayerBean
									.setImageUrl(host_players_pre
											.getJSONObject(hh)
											.getString("img"));

							playerBeans.add(hostPlayerBean);
						}
						playerBeans_host.add(playerBeans);
					}
				}

				// Same rules as the host block; reached only if host parsing did not throw.
				if (!"null".equals(jsonObject.getString("away_players"))
						&& !"".equals(jsonObject.getString("away_players"))
						&& jsonObject.getString("away_players") != null) {
					JSONArray away_players = jsonObject
							.getJSONArray("away_players");
					playerBeans_away.clear();
					int length = away_players.length();
					PlayerBean awayPlayerBean;
					for (int a = 0; a < length; a++) {
						List<PlayerBean> playerBeans = new ArrayList<PlayerBean>();
						JSONArray away_players_pre = away_players
								.getJSONArray(a);
						for (int aa = 0; aa < away_players_pre.length(); aa++) {

							awayPlayerBean = new PlayerBean();

							awayPlayerBean
									.setName(away_players_pre.getJSONObject(aa)
											.getString("name"));
							awayPlayerBean
									.setImageUrl(away_players_pre
											.getJSONObject(aa)
											.getString("img"));

							playerBeans.add(awayPlayerBean);
						}
						playerBeans_away.add(playerBeans);
					}
				}

			} catch (JSONException e) {
				// The error is only logged, and rendering continues with whatever the lists hold.
				e.printStackTrace();
			}

		}

		// The lineup is shown only when both teams have at least one row. Otherwise the empty
		// state is shown, but the pitch below is still built into the hidden scroll view.
		if (playerBeans_away.size() != 0 && playerBeans_host.size() != 0) {
			ll_noZhenRong.setVisibility(View.GONE);
			scrollView_ZhenRong.setVisibility(View.VISIBLE);

		} else {
			ll_noZhenRong.setVisibility(View.VISIBLE);
			scrollView_ZhenRong.setVisibility(View.GONE);
		}

		// Pitch column, top to bottom: a 300dp host block, a 53dp centre-line image and a 300dp
		// away block.
		LinearLayout ll_pitch = new LinearLayout(activity);
		ll_pitch.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ll_pitch.setOrientation(LinearLayout.VERTICAL);
		ll_pitch.setBackgroundResource(R.drawable.zhenrong_bg);// 设置草地的颜色

		// 主队的阵容布局
		LinearLayout ll_pitch_host = new LinearLayout(activity);
		ll_pitch_host.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppTools
						.dip2px(300.0f)));
		ll_pitch_host.setOrientation(LinearLayout.VERTICAL);

		// 客队的阵容布局
		LinearLayout ll_pitch_away = new LinearLayout(activity);
		ll_pitch_away.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppTools
						.dip2px(300.0f)));
		ll_pitch_away.setOrientation(LinearLayout.VERTICAL);
		
		// 清除之前的阵容View
		scrollView_ZhenRong.removeAllViews();

		// 主队一行一行
		for (int i = 0; i < playerBeans_host.size(); i++) {

			// 足球场地的一行
			LinearLayout ll_row = new LinearLayout(activity);
			// Weight 1 makes the rows share the 300dp block equally; four rows get 75dp each.
			ll_row.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

			// 一组球员信息
			int playerCount = playerBeans_host.get(i).size();

			// 间距
			int ZuJianJu = (mScreenWidth - PlayerWidth * playerCount)
					/ (playerCount + 1);

			// 足球场地一横行的球员信息
			for (int j = 0; j < playerCount; j++) {

				PlayerBean bean = playerBeans_host.get(i).get(j);

				PlayerView playerView = new PlayerView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						PlayerWidth, PlayerHeigh);
				// Each player gets the same left margin, so the gaps are equal. For example, with
				// a width of 1080, 150px players and 4 in the row, the margin is (1080 - 600) / 5
				// = 96, and 96 is left after the last player.
				params.setMargins(ZuJianJu, 0, 0, 0);

				playerView.setLayoutParams(params);
				playerView.setPlayerName(bean.getName());
				playerView.setPlayerImage(bean.getImageUrl());

				ll_row.addView(playerView);
			}

			ll_pitch_host.addView(ll_row);
		}

		// 客队数据
		for (int i = playerBeans_away.size() - 1; i >= 0; i--) {

			// 足球场地的一行
			LinearLayout ll_row = new LinearLayout(activity);
			// Away rows are added from last to first, so the first JSON row lands at the bottom
			// edge and the last one next to the centre line, mirroring the host side.
			ll_row.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

			// 一组球员的数量
			int playerCount = playerBeans_away.get(i).size();

			// 球员之间间距
			int ZuJianJu = (mScreenWidth - PlayerWidth * playerCount)
					/ (playerCount + 1);

			// 足球场地一横行的球员信息
			for (int j = playerCount - 1; j >= 0; j--) {

				// Players are also added in reverse, so each away row reads right to left compared
				// with its JSON order.
				PlayerBean bean = playerBeans_away.get(i).get(j);

				PlayerView playerView = new PlayerView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						PlayerWidth, PlayerHeigh);
				params.setMargins(ZuJianJu, 0, 0, 0);

				playerView.setLayoutParams(params);
				playerView.setPlayerName(bean.getName());
				playerView.setPlayerImage(bean.getImageUrl());

				ll_row.addView(playerView);
			}

			ll_pitch_away.addView(ll_row);
		}

		// The order of the addView calls fixes the layout: host block, centre line, then away
		// block.
		ll_pitch.addView(ll_pitch_host);

		ImageView imageView_line = new ImageView(activity);
		imageView_line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppTools
						.dip2px(53.0f)));
		imageView_line.setBackgroundResource(R.drawable.zhenrongxian);
		ll_pitch.addView(imageView_line);

		ll_pitch.addView(ll_pitch_away);

		// A ScrollView holds a single child; the earlier removeAllViews keeps repeated calls from
		// adding a second pitch.
		scrollView_ZhenRong.addView(ll_pitch);

	}
	
	/**
	 * Analytics page name; onPageStart and onPageEnd are paired by this same string.
	 */
	private final String mPageName ;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}


}
