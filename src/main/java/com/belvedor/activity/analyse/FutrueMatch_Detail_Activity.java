/*
 * Builds a list of upcoming matches from a JSON object already held by the application object,
 * without making any request. It reads the host team's future matches and then the away team's,
 * converts each entry into a MatchAgainstBean, and shows them all in one ListView through
 * FutureMatchAdapter. A JSONException anywhere leaves the list without an adapter.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.FutureMatchAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.MatchAgainstBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutrueMatch_Detail_Activity extends BaseBackActivity {
	private ListView listView;
	/**
	 * This list is cleared before each fill.
	 */
	private List<MatchAgainstBean> matchAgainstBeans_future = new ArrayList<MatchAgainstBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_data_analyse_detail);
		initView();
		// Runs after initView, because it sets the adapter on listView.
		getAnalyseDate();
	}

	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("未来比赛");
		listView = (ListView) findViewById(R.id.listView_bigData);
	}

	private void getAnalyseDate() {
		try {
			JSONObject jsonObject_future = AppApplication.getApp().getFutrueMatchJsonObject();
			matchAgainstBeans_future.clear();
			JSONArray jsonArrayHostFuture = jsonObject_future.getJSONArray("host_future");
			for (int i = 0; i < jsonArrayHostFuture.length(); i++) {
				JSONObject jsonObject = jsonArrayHostFuture.getJSONObject(i);
				MatchAgainstBean bean = new MatchAgainstBean();
				// org.json's getString turns a JSON null into the text "null". An entry with
				// "season_pre": null therefore takes its name from match_desc instead.
				if (!"null".equals(jsonObject.getString("season_pre"))) {
					bean.setMatchName((jsonObject.getString("season_pre")));
				} else {
					bean.setMatchName((jsonObject.getString("match_desc")));
				}
				bean.setDate((jsonObject.getString("match_time")));
				bean.setTeam_host((jsonObject.getString("host_name")));
				bean.setTeam_away((jsonObject.getString("away_name")));
				// A resize query asking for 600 by 200 is appended to each team image URL.
				bean.setHost_team_image((jsonObject.getString("host_team_image") + "?imageView/1/w/600/h/200"));
				bean.setAway_team_image((jsonObject.getString("away_team_image") + "?imageView/1/w/600/h/200"));
				matchAgainstBeans_future.add(bean);
			}

			// Away matches are appended after the host matches with no sorting or merging. A
			// fixture listed under both teams therefore appears twice.
			JSONArray jsonArrayAwayFuture = jsonObject_future.getJSONArray("away_future");
			for (int i = 0; i < jsonArrayAwayFuture.length(); i++) {
				JSONObject jsonObject = jsonArrayAwayFuture.getJSONObject(i);
				MatchAgainstBean bean = new MatchAgainstBean();
				if (!"null".equals(jsonObject.getString("season_pre"))) {
					bean.setMatchName((jsonObject.getString("season_pre")));
				} else {
					bean.setMatchName((jsonObject.getString("match_desc")));
				}
				bean.setDate((jsonObject.getString("match_time")));
				bean.setTeam_host((jsonObject.getString("host_name")));
				bean.setTeam_away((jsonObject.getString("away_name")));
				bean.setHost_team_image((jsonObject.getString("host_team_image") + "?imageView/1/w/600/h/200"));
				bean.setAway_team_image((jsonObject.getString("away_team_image") + "?imageView/1/w/600/h/200"));
				matchAgainstBeans_future.add(bean);
			}
			// The adapter is attached only after both arrays parse. An exception stops the method
			// before this line.
			FutureMatchAdapter futureMatchAdapter = new FutureMatchAdapter(FutrueMatch_Detail_Activity.this, matchAgainstBeans_future);
			listView.setAdapter(futureMatchAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
