/*
 * Lists the football plans the user has saved, grouped under date headers, in a pull-to-refresh
 * list. Saved plan ids come from the local database a page at a time. They are joined into a comma
 * list and sent as request 47. The reply is matched back to the database rows in their order and
 * merged into resultBeans, which the adapter shows. A pull-down reloads from the start, a pull-up
 * appends after the plans already shown, and the adapter posts a position to the handler to drop a
 * row. listSize, currentDate and isRefreshRequest carry the paging state from the query to the
 * reply.
 */
package com.belvedor.activity.plan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ProgramCollectAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.ProgramBean;
import com.belvedor.databases.Save_FootBall_Program_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFootballProgramCollectActivity extends BaseBackActivity{

	private final String mPageName = "MyFootballProgramCollectActivity";
	/**
	 * Flat list of rows for the adapter: date headers (showPinndeType 1) interleaved with plan
	 * rows (showPinndeType 0).
	 */
	private List<ProgramBean> resultBeans = new ArrayList<ProgramBean>();
	private ProgramCollectAdapter pinnedAdapter;
	private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
	private PinnedSectionListView pinnedSectionListView;
	/**
	 * Database rows of the last page queried; getMatchData walks them to keep their order and read
	 * their collect times.
	 */
	private List<Save_FootBall_Program_Bean> collectBeans;
	private String programId;
	LinearLayout lay_nullList;
	/**
	 * Date of the last header added; kept across pages so an appended page does not repeat the
	 * header of the date it continues.
	 */
	String currentDate = "";
	/**
	 * True when the reply replaces the list, false when it is appended.
	 */
	private boolean isRefreshRequest = true;
	private List<JSONObject> listJson = new ArrayList<JSONObject>();
	/**
	 * Offset passed to the database query: 0 for the first page, otherwise the count of plan rows
	 * already shown.
	 */
	private int listSize = 0;

	MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_data);
		initPullListView();
		setRefreshListener();
	}



	private void initPullListView() {
		((TextView)findViewById(R.id.activity_title))
				.setText("方案收藏");
		pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
		pullToRefreshPinnedSectionListView.setScrollLoadEnabled(true);
		pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
		pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
		pinnedSectionListView.setShadowVisible(false);
		pinnedAdapter=new ProgramCollectAdapter(this, resultBeans,handler);
		// The header view shifts ListView positions by one against resultBeans indexes.
		View view = new View(this);
		pinnedSectionListView.addHeaderView(view);
		pinnedSectionListView.setAdapter(pinnedAdapter);

		lay_nullList=(LinearLayout)findViewById(R.id.lay_nullList);
		// Only when there is no connection at creation does tapping the placeholder retry the
		// load.
		if (!AppTools.isConnectInternet()) {
			lay_nullList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendCollectProgramId();
				}
			});
		}


	}

	/**
	 * Builds the id list for the next page, e.g. rows with ids 12, 34 and 56 give "12,34,56". With
	 * no saved ids and nothing shown, it builds the empty-state placeholder in code and ends both
	 * refresh animations, since no reply will arrive to end them.
	 */
	private void sendCollectProgramId(){
		programId = "";
		collectBeans = AppApplication.getApp().getDBManager().queryCollectFootballProgram(listSize);
		for (int i = 0; i < collectBeans.size(); i++) {
				programId += collectBeans.get(i).getProgram_id();
			if (i != collectBeans.size()-1) {
				programId += ",";
			}
		}
		if ("".equals(programId) && resultBeans.size() == 0){
			lay_nullList.setVisibility(View.VISIBLE);
			// Cleared first so repeated empty loads do not stack a second image and text.
			lay_nullList.removeAllViews();
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setBackgroundResource(R.drawable.no_collect);
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setText("您还没有收藏方案");
			tv.setTextColor(getResources().getColor(R.color.dc));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			lay_nullList.addView(imageView);
			lay_nullList.addView(tv);

            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
        }else {

		queryFromServer(47, programId);
        }
	}

	private void setRefreshListener() {

		pullToRefreshPinnedSectionListView.doPullRefreshing(true, 500);
		setLastUpdateTime();
		pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// While isRequestPending reports true, the pull is ended at once without a second
				// query.
				if (isRequestPending()) {
					pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
					return;
				}
				isRefreshRequest = true;
				// Resets the paging state so the query starts at the first saved plan and the
				// first reply row gets a header.
				listSize = 0;
				currentDate = "";
				sendCollectProgramId();
				setLastUpdateTime();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up appends: the number of plans already listed (date headers not counted)
				// is passed as listSize and the list is not cleared.
				if (isRequestPending()) {
					pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
					return;
				}
				isRefreshRequest=false;
				listSize = 0;
				for (ProgramBean bean : resultBeans) {
					if (bean.getShowPinndeType() == 0) {
						listSize++;
					}
				}
				sendCollectProgramId();

			}
		});
	}

	@Override
	protected void requestFinish(JSONObject jsonObject) {
		super.requestFinish(jsonObject);
		getMatchData(jsonObject);
	}

	@Override
	protected void requestError(String error) {
		super.requestError(error);
		// Both animations are ended because the failed request may have come from either pull.
		pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
		pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
	}

	/**
	 * Removes the row at position; its date header is dropped too when no item is left under it, so
	 * no header is shown without items under it.
	 */
	private void removeResultListBean(int position){
		resultBeans.remove(position);
		if (resultBeans.get(position - 1).getShowPinndeType() == 1
				&& (position == resultBeans.size() || resultBeans.get(position).getShowPinndeType() == 1)) {
			resultBeans.remove(position - 1);
		}
		// With fewer than 20 rows left (headers counted), the whole list is reloaded from the
		// first page.
		if (resultBeans.size() < 20) {
			isRefreshRequest=true;
			listSize = 0;
			currentDate = "";
			sendCollectProgramId();
			setLastUpdateTime();
		}
		pinnedAdapter.notifyDataSetChanged();
	}


	/**
	 * Turns a reply into rows. A non-zero code only shows its msg. Otherwise reply items are keyed
	 * by program_id. The database rows are then walked in order, skipping ids the reply lacks, and
	 * a header is added whenever the date part (text before the first space) of collect_time
	 * changes: times "D1 10:00", "D1 12:00", "D2 09:00" give header D1, two plans, header D2, one
	 * plan.
	 */
	private void getMatchData(JSONObject result) {

		try {
			if (result.has("code") && result.getInt("code") != 0) {
				if (result.has("msg")) {
					showText(result.getString("msg"));
				}
			} else {
				if (result.has("resp")) {

					JSONArray jsonArray = result.getJSONArray("resp");
					// Cleared only on refresh; a pull-up keeps the shown rows and appends to them.
					if (isRefreshRequest)
						resultBeans.clear();
					Map<String, ProgramBean> map = new HashMap<String, ProgramBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						listJson.add(jsonObject);
						ProgramBean bean = new ProgramBean();
						String program_id=jsonObject.getString("program_id");
						bean.setProgram_id(program_id);
						bean.setStatus(jsonObject.getInt("status"));
						bean.setProgramMoney(jsonObject.getString("money"));
						bean.setMultiple(jsonObject.getString("earnings"));
						bean.setProgramForecast(jsonObject.getInt("belvedor_index"));
						bean.setJsonObject(jsonObject);
						map.put(program_id, bean);
					}
					if(map.size()>0){
						for (int j = 0; j < collectBeans.size(); j++) {
							String collectTime = collectBeans.get(j).getCollect_time();
							ProgramBean bean=map.get(collectBeans.get(j).getProgram_id());
							if (bean == null) {
								continue;
							}
							String collectDate = collectTime.split(" ")[0];
							if (!currentDate.equals(collectDate)) {
								ProgramBean pinnde = new ProgramBean();
								pinnde.setShowPinndeType(1);
								pinnde.setCollectDate(collectDate);
								resultBeans.add(pinnde);
								currentDate = collectDate;
							}
							bean.setCollectTime(collectTime);
							bean.setShowPinndeType(0);
							resultBeans.add(bean);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// Runs on every outcome, including a non-zero code or a JSON error, so the refresh
			// animations always end and the placeholder is hidden.
			pinnedAdapter.notifyDataSetChanged();
			lay_nullList.setVisibility(View.GONE);
			pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
			pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
            // Scroll loading stays on only above 18 rows, headers counted: 19 rows keep it on, 18
            // turn it off.
            if(resultBeans.size() <= 18) {
                pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
            } else {
                pullToRefreshPinnedSectionListView.setScrollLoadEnabled(true);
            }
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return DateTools.simpleDateFormat.format(new Date(time));
	}

	private void showText(String text) {
		AppTools.ToastShow(text);
	}



	/**
	 * Holds the activity weakly so queued messages do not keep a closed screen in memory. msg.what
	 * carries the resultBeans index to remove, and -1 is ignored.
	 */
	static class MyHandler extends Handler {

		WeakReference<MyFootballProgramCollectActivity> mActivity;

		MyHandler(MyFootballProgramCollectActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
			public void handleMessage(Message msg) {
				MyFootballProgramCollectActivity activity = mActivity.get();

				if(activity != null && msg.what!=-1){
					activity.removeResultListBean(msg.what);
				}

			}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses mPageName; the start/end and resume/pause calls are paired across
		// onResume and onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}


}
