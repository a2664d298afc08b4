/*
 * Shows the user's task list in a pull-to-refresh list and credits a task after it has been
 * shared. Every server reply comes in through requestFinish and goes to handleTaskList, where the
 * isGoldRequest flag decides whether the reply rebuilds taskList or is read as the reply to the
 * per-task request. Tapping an unfinished task stores its taskId and opens the share panel.
 * ShareCallback sets shouldRefreshOnResume when a share reports status 200, and onResume then
 * sends the per-task request with taskId. A reply with gold_type 1 shows the gold box and fetches
 * the list again.
 */
package com.belvedor.activity.betting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.TaskListAdapter;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.TaskBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.GoldBoxView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_List_Activity extends BaseBackActivity {

	/**
	 * Page name for the analytics page start and end calls; onResume and onPause pair them.
	 */
	private final String pageName = "Task_List_Activity";

	private PullToRefreshListView pullListView;
	private ListView listView;
	private TaskListAdapter adapter;
	private LinearLayout emptyLayout;
	/**
	 * The adapter holds this same list object, so handleTaskList clears and refills it in place
	 * and then notifies the adapter.
	 */
	List<TaskBean> taskList = new ArrayList<TaskBean>();
	/**
	 * Tells handleTaskList how to read the next reply: false means a list reply, true means the
	 * reply to the per-task request sent from onResume.
	 */
	boolean isGoldRequest = false;
	/**
	 * Id of the task last tapped for sharing; it is sent with the per-task request once the share
	 * has completed.
	 */
	String taskId;
	GoldBoxView goldBoxView;
	String loginToken;
	/**
	 * Set by ShareCallback after a successful share and consumed once in onResume.
	 */
	boolean shouldRefreshOnResume = false;

	@Override
	protected void requestFinish(JSONObject result) {
		super.requestFinish(result);
		// Both list replies and per-task replies arrive here; isGoldRequest tells them apart.
		handleTaskList(result);
	}

	@Override
	protected void requestError(String errorMessage) {
		super.requestError(errorMessage);
		// A failed request still stops the pull indicator, so the list does not stay in the
		// refreshing state.
		pullListView.onPullDownRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
		initViews();
		setupPullRefresh();
		// The saved login token, or an empty string if none is stored, is kept for every later
		// request.
		loginToken = getSharedPreferences("appSaveFile", MODE_PRIVATE)
				.getString("loginToken", "");
		// First load of the list; the reply comes back through requestFinish.
		queryFromServer(76, loginToken);
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("任务记录");
		emptyLayout = (LinearLayout) findViewById(R.id.lay_nullList);
		pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Only pull-down refresh is used; scroll loading and pull-up loading are off, which is why
		// onPullUpToRefresh is empty.
		pullListView.setScrollLoadEnabled(false);
		pullListView.setPullLoadEnabled(false);
		listView = pullListView.getRefreshableView();
		goldBoxView = (GoldBoxView) findViewById(R.id.goldBoxView);
		goldBoxView.setOnClickListener(new GoldBoxClickListener(this));
		adapter = new TaskListAdapter(this, taskList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TaskItemClickListener(this));
	}

	private void setupPullRefresh() {
		updateRefreshTime();
		pullListView.setOnRefreshListener(new TaskRefreshListener(this));
	}

	private void handleTaskList(JSONObject json) {
		try {
			// A reply without a code counts as success, as does code 0; any other code only shows
			// its msg, if one is present.
			if (!json.has("code") || json.getInt("code") == 0) {
				if (json.has("resp")) {
					JSONArray array = json.getJSONArray("resp");
					if (!isGoldRequest) {
						// Each list reply replaces the whole list. A missing key in any item
						// throws JSONException and ends the loop, which keeps the tasks read so
						// far.
						taskList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							TaskBean task = new TaskBean();
							task.setTaskId(temp.getString("task_id"));
							task.setTaskName(temp.getString("task_name"));
							task.setTaskAmount(temp.getString("task_amount"));
							task.setTaskDesc(temp.getString("task_desc"));
							task.setFinishStatus(temp
									.getString("finish_status"));
							task.setFinishType(temp.getInt("finish_type"));
							task.setFinishTitle(temp.getString("finish_title"));
							task.setShareTitle(temp.getString("share_title"));
							task.setShareDesc(temp.getString("share_desc"));
							task.setShareLink(temp.getString("share_link"));
							task.setShareIcon(temp.getString("share_icon"));
							taskList.add(task);
						}
					} else {
						// reply to the gold request: show the gold box and reload the list
						JSONObject temp = array.getJSONObject(0);
						if (temp.has("gold_type") && !temp.isNull("gold_type")) {
							int type = temp.getInt("gold_type");
							// For any other gold_type, isGoldRequest stays true until a pull-down
							// refresh or a later gold_type 1 reply clears it.
							if (1 == type) {
								goldBoxView.setVisibility(View.VISIBLE);
								// The flag is cleared before the new request so that its reply is
								// parsed as a list.
								isGoldRequest = false;
								queryFromServer(76, loginToken);
							}
						}
					}
				}
			} else {
				if (json.has("msg")) {
					String msg = json.getString("msg");
					AppTools.ToastShow(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs after every handled reply, including failed parses, so the adapter, the pull
			// indicator and the empty hint follow the current taskList.
			adapter.notifyDataSetChanged();
			pullListView.onPullDownRefreshComplete();
			if (taskList.isEmpty()) {
				// The hint text view is rebuilt each time the list is empty; removing the old
				// children first leaves only one.
				emptyLayout.removeAllViews();
				TextView textView = new TextView(Task_List_Activity.this);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setText("暂无任务，敬请期待");
				textView.setTextColor(Task_List_Activity.this.getResources()
						.getColor(R.color.text666));
				emptyLayout.addView(textView);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	final void updateRefreshTime() {
		String label = formatTime(System.currentTimeMillis());
		// 显示最后更新的时间
		pullListView.setLastUpdatedLabel(label);
	}

	private String formatTime(long time) {
		// A time of zero gives an empty label; any other time is formatted with
		// DateTools.simpleDateFormat.
		if (0 == time)
			return "";
		return DateTools.simpleDateFormat.format(new Date(time));
	}

	/**
	 * Shared by shareTask, which configures it, and by onActivityResult, which looks up its SSO
	 * handler.
	 */
	UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		com.umeng.analytics.MobclickAgent.onResume(Task_List_Activity.this);
		if (shouldRefreshOnResume) {
			// The flag is cleared first so a later resume does not send the request again; without
			// a taskId nothing is sent.
			shouldRefreshOnResume = false;
			if (!TextUtils.isEmpty(taskId)) {
				// The reply to this request is then read as a per-task reply in handleTaskList.
				isGoldRequest = true;
				queryFromServer(77, taskId, loginToken);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
		com.umeng.analytics.MobclickAgent.onPause(Task_List_Activity.this);
	}

	/**
	 * Records the share locally, sets a Sina SSO handler whose target is the share link, removes
	 * TENCENT and QZONE from the panel, sets the text and the icon image, and opens the panel with
	 * ShareCallback.
	 */
	public void shareTask(Context context, String shareTitle, String desc,
			String shareLink, String icon) {
		AppTools.saveShareRecord(context, shareTitle, shareLink);
		com.umeng.socialize.sso.SinaSsoHandler ssoHandler = new com.umeng.socialize.sso.SinaSsoHandler();
		ssoHandler.setTargetUrl(shareLink);
		socialService.getConfig().setSsoHandler(ssoHandler);
		String sinaCallbackUrl = "http://open.weibo.com/apps/YOUR_WEIBO_APP_ID/info/advanced";
		socialService.getConfig().setSinaCallbackUrl(sinaCallbackUrl);
		socialService.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
		socialService.setShareContent(desc);
		// The icon string is passed as the image source of a UMImage.
		UMImage localImage = new UMImage(context, icon);
		socialService.setShareMedia(localImage);
		// The context is cast to Activity; the item click listener passes this activity.
		socialService
				.openShare((Activity) context, new ShareCallback(Task_List_Activity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler registered for this request code, if any, receives the authorization
		// result; other request codes are left alone.
		UMSsoHandler handler = socialService.getConfig().getSsoHandler(requestCode);
		if (handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * A task not done yet: its share, remembered so that the share's return reports it.
	 */
	static class TaskItemClickListener implements AdapterView.OnItemClickListener {
		private final Task_List_Activity activity;

		TaskItemClickListener(Task_List_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Items that are not TaskBean are ignored.
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof TaskBean)) {
				return;
			}
			TaskBean task = (TaskBean) item;
			// A finish status of "1" means the task is done: its finish title is shown and nothing
			// is shared.
			if ("1".equals(task.getFinishStatus())) {
				AppTools.ToastShow(task.getFinishTitle());
				return;
			}
			// Stored before sharing so that onResume can send it once the share returns.
			activity.taskId = task.getTaskId();
			activity.shareTask(activity, task.getShareTitle(), task.getShareDesc(), task.getShareLink(),
					task.getShareIcon());
		}
	}

	/**
	 * Pull down: the task list again.
	 */
	static class TaskRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final Task_List_Activity activity;

		TaskRefreshListener(Task_List_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Clears the flag so the reply is read as a list even if an earlier per-task reply
			// left it set.
			activity.isGoldRequest = false;
			activity.queryFromServer(76, activity.loginToken);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}

	/**
	 * A share that went out finishes the task when this screen comes back (onResume).
	 */
	static class ShareCallback implements SocializeListeners.SnsPostListener {
		private final Task_List_Activity activity;

		ShareCallback(Task_List_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
			// Only status 200 marks the share as done; the request is sent from onResume, not from
			// here.
			if (status == 200) {
				activity.shouldRefreshOnResume = true;
			} else {
				AppTools.ToastShow("分享失败");
			}
		}
	}
}
