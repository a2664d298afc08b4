/*
 * Lists the user's collected basketball matches. loadCollectedMatches reads the collected match
 * ids and joins them with commas. It then either shows an empty-state placeholder or sends a
 * request for those ids. The reply comes back through onDataResponse to applyResponse, which
 * refills matches and redraws the list. The adapter is given a RefreshHandler, and any message
 * sent to it reruns loadCollectedMatches, as does a pull-down refresh.
 */
package com.belvedor.activity_fragment.data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.CollectBasketballAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.db.CollectMatch;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.BasketballJsonParser;
import com.belvedor.tools.apptools.DateUtils;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collect_Basketball_Fragment extends BaseFragment {
	/**
	 * 收藏界面--篮球赛程界面
	 */

	/**
	 * 上下文环境对象
	 */
	private Activity activity;
	private final String pageName = "Collect_Basketball_Fragment";

	private PullToRefreshPinnedSectionListView listView;
	/**
	 * 自定义的适配器
	 */
	private CollectBasketballAdapter adapter;
	/**
	 * The adapter is built on this list, which is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<JC_Result_Basketball_Bean> matches = new ArrayList<>();
	/**
	 * Field initializer, run at construction, so the handler exists before initViews hands it to
	 * the adapter.
	 */
	RefreshHandler refreshHandler = new RefreshHandler(Collect_Basketball_Fragment.this);
	private String matchIds;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

	private LinearLayout emptyLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View V = inflater.inflate(R.layout.fragment_score_live_football_matches, container, false);

		initViews(V);
		// Loads at once, before setupPullRefresh attaches the refresh listener.
		loadCollectedMatches();
		setupPullRefresh();
		return V;
	}

	private void initViews(View v) {
		listView = (PullToRefreshPinnedSectionListView) v.findViewById(R.id.pullToRefreshPinnedSectionListView);
		listView.setScrollLoadEnabled(false);
		listView.setPullLoadEnabled(false);
		PinnedSectionListView refreshableView = listView.getRefreshableView();
		refreshableView.setShadowVisible(false);
		adapter = new CollectBasketballAdapter(activity, matches, refreshHandler, true, 1);
		refreshableView.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.pinnedlistviewtopline, null));
		refreshableView.setAdapter(adapter);
		emptyLayout = (LinearLayout) v.findViewById(R.id.lay_nullList);
		// When offline at creation, the list is hidden and tapping the empty area closes the
		// activity; this check is not repeated later.
		if(!AppTools.isNetworkConnected()) {
			listView.setVisibility(View.GONE);
			emptyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	private void loadCollectedMatches() {
		matchIds = "";
		List<CollectMatch> jcBasketBall = AppApplication.getInstance().getCollectManager().getBasketballCollects();
		// Example: collected ids 12, 34 and 56 give "12,34,56"; no comma follows the last id, and
		// no collects leave the string empty.
		for (int i = 0; i < jcBasketBall.size(); i++) {
			matchIds += jcBasketBall.get(i).getMatchId();
			if (i != jcBasketBall.size() - 1) {
				matchIds += ",";
			}
		}
		// No collected ids means no request, so the placeholder image and text are rebuilt, the
		// list is emptied and any running refresh is ended here.
		if ("".equals(matchIds)) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.removeAllViews();
			ImageView nullImg = new ImageView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			nullImg.setLayoutParams(lp);
			nullImg.setBackgroundResource(R.drawable.no_collect);
			TextView nullTxt = new TextView(activity);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			nullTxt.setLayoutParams(lp2);
			nullTxt.setText("您还没有收藏比赛");
			nullTxt.setTextColor(getResources().getColor(R.color.dc));
			nullTxt.setGravity(Gravity.CENTER);
			nullTxt.setTextSize(14f);
			emptyLayout.addView(nullImg);
			emptyLayout.addView(nullTxt);
			matches.clear();
			adapter.notifyDataSetChanged();
			listView.onPullDownRefreshComplete();
		} else {
			// The joined ids go out with code 40; the reply arrives in onDataResponse.
			sendRequest(40, matchIds);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * 设置下拉刷新
	 */
	private void setupPullRefresh() {
		listView.doPullRefreshing(true, 500);
		updateRefreshTime();
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<PinnedSectionListView> refreshView) {
						loadCollectedMatches();
						updateRefreshTime();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<PinnedSectionListView> refreshView) {
					}
				});
	}

	/**
	 * 更新刷新时间
	 */
	final void updateRefreshTime() {
		String label = formatTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(label);
	}

	private String formatTime(long time) {
		return (0 == time) ? "" : DateUtils.DateTimeFormats
				.format(new java.util.Date(time));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

    @Override
    protected void onDataResponse(JSONObject result) {
        super.onDataResponse(result);
        applyResponse(result);
    }

    private void applyResponse(JSONObject result) {
		try {
			// A reply without a code counts as success; a nonzero code shows the message and keeps
			// the previous matches.
			if (result.has("code") && result.getInt("code") != 0) {
				if (result.has("msg")) {
					showMessage(result.getString("msg"));
				}
			} else {
				if (result.has("resp")) {
					JSONArray resp = result.getJSONArray("resp");
					matches.clear();
					// Clearing first makes each reply replace the list instead of appending to it.
					BasketballJsonParser.parseCollectedMatchList(resp, matches);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs after success, an error code or a JSON failure alike, so every reply hides the
			// placeholder and stops the refresh spinner.
			adapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.GONE);
			listView.onPullDownRefreshComplete();
		}
	}

	private void showMessage(String msg) {
		AppTools.showToast(msg);
	}

    /**
     * Holds the fragment only through a weak reference, so a pending message does not keep a
     * discarded fragment alive. The message contents are ignored; any message triggers a reload.
     */
    static class RefreshHandler extends Handler {
        WeakReference<Collect_Basketball_Fragment> fragmentRef;

        RefreshHandler(Collect_Basketball_Fragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Collect_Basketball_Fragment fragment = fragmentRef.get();
            // If the fragment has already been collected, the message is dropped.
            if (fragment != null) {
                fragment.loadCollectedMatches();
            }
        }
    }
}
