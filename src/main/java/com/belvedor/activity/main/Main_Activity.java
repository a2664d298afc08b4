/*
 * Main_Activity is the tabbed home screen. At startup it configures the update and analytics
 * agents, reads the saved login token, starts or stops the push service, and builds six tabs that
 * each host their own activity. It then runs a chain of up to three network requests, one at a
 * time. The popup reply triggers the launch-log request, and the launch-log reply triggers the
 * keyword request only when nothing is cached. The single requestMode field records which request
 * is in flight, so each step sets it before sending. Replies come back through MessageHandler into
 * handleRequestResult.
 */
package com.belvedor.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TabHost;

import com.belvedor.R;
import com.belvedor.adapter.PopupPagerAdapter;
import com.belvedor.activity.analyse.DataAnalyse_Activity;
import com.belvedor.activity.circle.Circle_Activity;
import com.belvedor.activity.live.Live_Activity;
import com.belvedor.activity.me.UserCenter_Activity;
import com.belvedor.activity.news.News_Activity;
import com.belvedor.activity.program.Program_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppManager;
import com.belvedor.app_base.AppTag;
import com.belvedor.beans.PopupInfo;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.LogUtils;
import com.belvedor.tools.request.RequestSender;
import com.belvedor.views.caiqr_view.NavigationBar;
import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主选项卡
 * 
 */
@SuppressWarnings("deprecation")
public class Main_Activity extends TabActivity {
	/**
	 * Built with a weak reference to this activity, so a reply that arrives after the activity is
	 * gone is dropped instead of reaching a dead screen.
	 */
	MessageHandler handler = new MessageHandler(this);

	private TabHost tabHost;
	/**
	 * Time of the last back press that showed the exit hint; starts at 0, so the first press
	 * always counts as a first press.
	 */
	private long lastBackPressTime;

	/**
	 * Push client id passed to the launch-log request; it stays an empty string rather than null
	 * when push is off or the lookup fails.
	 */
	String clientId = "";
	/**
	 * Values for requestMode; handleRequestResult switches on them to decide what a reply means
	 * and which request comes next.
	 */
	private static final int
	REQUEST_LAUNCH_LOG_FETCH = 0,
			REQUEST_POPUP = 1,// 每次启动应用的弹窗的接口
			REQUEST_SEARCH_CACHE = 2;
	/**
	 * Only one slot, so a second request sent before the first reply would make the first reply be
	 * handled as the second kind.
	 */
	int requestMode;
	String loginToken;
	/**
	 * retryCount is never read or written in this class.
	 */
	int retryCount;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.addActivity(this);
		com.umeng.update.UmengUpdateAgent.setRichNotification(true);
		com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
		com.umeng.update.UmengUpdateAgent.setDeltaUpdate(false);

		com.umeng.update.UmengUpdateAgent.silentUpdate(AppApplication.getInstance().getApplicationContext());// 更新
		com.umeng.analytics.MobclickAgent.setDebugMode(true);
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		com.umeng.analytics.AnalyticsConfig.enableEncrypt(true);
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);// 友盟分析

		SharedPreferences pre = getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
		// An empty token means no saved login; it is still forwarded as-is to the popup and
		// launch-log requests.
		loginToken = pre.getString("loginToken", "");// 登陆token

		// Push defaults to on when the preference has never been written.
		boolean openPush = pre.getBoolean("openPush", true);
		if (openPush) {
			PushManager.getInstance().initialize(
					AppApplication.getInstance().getApplicationContext());
			try {
				clientId = PushManager.getInstance().getClientid(
						AppApplication.getInstance().getApplicationContext());
				LogUtils.log("Clientid==>", clientId);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				// TextUtils.isEmpty is true for both null and "", so after this block clientId is
				// never null even if getClientid threw or returned null.
				if (TextUtils.isEmpty(clientId)) {
					clientId = "";
				}
			}
		} else {
			PushManager.getInstance().stopService(
					AppApplication.getInstance().getApplicationContext());
		}

		// Starts the request chain before the tabs are built; replies are handled later, once the
		// request completes.
		requestPopup();

		setupTabs();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Saves the global login flag so it can be put back if the process is recreated.
		outState.putBoolean("isLogin", AppApplication.getInstance().isLogin());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the login flag and always reopens the ANALYSE tab, whatever tab was showing
		// before.
		AppApplication.getInstance().setLogin(savedInstanceState.getBoolean("isLogin"));
		tabHost.setCurrentTabByTag("ANALYSE");
	}

	private void setupTabs() {
		// Tab tags double as indicator text; other code selects tabs by these strings, such as
		// ANALYSE in onRestoreInstanceState.
		tabHost = getTabHost();
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_layout);

		tabHost.addTab(tabHost.newTabSpec("ANALYSE").setIndicator("ANALYSE")
				.setContent(new Intent(this, DataAnalyse_Activity.class)));
		tabHost.addTab(tabHost.newTabSpec("CIRCLE").setIndicator("CIRCLE")
				.setContent(new Intent(this, Circle_Activity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("INFORMATION")
				.setIndicator("INFORMATION")
				.setContent(new Intent(this, News_Activity.class)));
		tabHost.addTab(tabHost.newTabSpec("RESULT").setIndicator("RESULT")
				.setContent(new Intent(this, Live_Activity.class)));
		tabHost.addTab(tabHost.newTabSpec("PLAN").setIndicator("PLAN")
				.setContent(new Intent(this, Program_Activity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("CENTER")
				.setIndicator("CENTER")
				.setContent(new Intent(this, UserCenter_Activity.class)));

		// Handed over only after all six tabs exist, so the navigation bar sees the full set.
		navigationBar.setTabHost(tabHost);
	}

	/**
	 * 新用户引导
	 */
	public void showNewUserGuide() {
		// Finds the tab host in the window by id and adds the guide overlay to its parent
		// FrameLayout; if the view is missing or its parent is not a FrameLayout, nothing is
		// shown.
		int t = getTabHost().getId();
		View view = getWindow().getDecorView().findViewById(t);
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout fl = (FrameLayout) viewParent;
				final View v = LayoutInflater.from(this).inflate(
						R.layout.new_user_guide, null);
				final ScrollView sl = (ScrollView) v.findViewById(R.id.sl_guide);
				LinearLayout ll = new LinearLayout(this);
				int width = AppTools.getScreenWidth(this);
				ll.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				ImageView iv = new ImageView(this);
				// Sizes the guide image at a 32:91 width-to-height ratio of the screen width; for
				// a 720 px screen, scale is 22.5 and the height is (int) 2047.5, which is 2047 px.
				double scale = width / 32.0;
				iv.setLayoutParams(new LayoutParams(width, (int) (scale * 91)));
				iv.setBackgroundResource(R.drawable.guide_new_user);
				ll.addView(iv);
				sl.addView(ll);

				final Button btn = (Button) v.findViewById(R.id.btn_nextGuide);
				// The button tag acts as a two-step state. The first click scrolls to the bottom
				// and relabels the button to OK; the second click removes the whole overlay.
				btn.setTag("next");
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						if (btn.getTag().equals("next")) {
							btn.setText("OK");
							btn.setTag("ok");
							sl.fullScroll(ScrollView.FOCUS_DOWN);
						} else {
							fl.removeView(v);
						}
					}
				});
				fl.addView(v);
			}
		}
	}

	/**
	 * 每次启动应用的弹窗
	 */
	@SuppressWarnings("unused")
	private void requestPopup() {
		// On the first launch after a version change, sets showMatchGuide to true in the btn_flag
		// preferences before asking for the popup.
		if (null != AppApplication.getInstance() && AppApplication.getInstance().isNewVersion) {
			SharedPreferences pref = getSharedPreferences("btn_flag",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = pref.edit();
			ed.putBoolean("showMatchGuide", true);
			ed.apply();
		}
		LogUtils.log("##==>", "发送 Belvedor_Pop_Up");
		// Set before sending so the reply is routed to handlePopupResponse.
		requestMode = REQUEST_POPUP;
		sendRequest(44, AppTools.getDeviceId(), loginToken);
	}

	private void handlePopupResponse(final JSONObject resp) {
		try {
			// A missing code is treated like success; only a present, nonzero code shows the
			// message and skips the popup.
			if (resp.has("code") && resp.getInt("code") != 0) {
				if (resp.has("msg")) {
					AppTools.showToast(resp.getString("msg"));
				}
			} else {
				if (resp.has("resp")) {
					JSONArray ja = resp.getJSONArray("resp");
					if (ja.length() > 0) {
						final Dialog dialog = new AlertDialog.Builder(this)
								.create();
						final List<PopupInfo> list = new ArrayList<PopupInfo>();

						// Every field is required; a missing one throws JSONException, which
						// abandons the whole popup but still reaches the finally block.
						for (int i = 0; i < ja.length(); i++) {
							PopupInfo pi = new PopupInfo();
							JSONObject jo = ja.getJSONObject(i);
							pi.setTitle(jo.getString("title"));
							pi.setDesc(jo.getString("desc"));
							pi.setShareUrl(jo.getString("share_url"));
							pi.setUrl(jo.getString("url"));
							pi.setImage(jo.getString("image"));
							pi.setIsLogin(jo.getInt("is_login"));
							pi.setPopUpId(jo.getInt("pop_up_id"));
							list.add(pi);
						}
						// 定义一个弹出框
						View popupView = LayoutInflater.from(this).inflate(
								R.layout.dialog_popup, null);
						final ViewPager pager = (ViewPager) popupView
								.findViewById(R.id.adv_pager);
						final LinearLayout ll = (LinearLayout) popupView
								.findViewById(R.id.ll_dot);
						ll.removeAllViews();
						// Page dots are drawn only for two or more items, and the first dot starts
						// out selected. With a single item, ll has no children and the page
						// listener below has nothing to update.
						if (list.size() > 1) {
							for (int i = 0; i < list.size(); i++) {
								ImageView tipsImg = new ImageView(this);
								LayoutParams vp = new LayoutParams(
										AppTools.dip2px(5.0F), AppTools.dip2px(5.0F));
								vp.setMargins(AppTools.dip2px(5.0F), 0, 0, 0);
								tipsImg.setLayoutParams(vp);
								if (i == 0) {
									tipsImg.setBackgroundResource(R.drawable.shape_indicator_selected_oval);
								} else {
									tipsImg.setBackgroundResource(R.drawable.shape_indicator_unselected_oval);
								}
								ll.addView(tipsImg);
							}
						}

						pager.setAdapter(new PopupPagerAdapter(list, this,
								dialog));
						pager.setOnPageChangeListener(new OnPageChangeListener() {

							@Override
							public void onPageSelected(final int arg0) {
								// Marks only the dot whose index equals the selected page; this
								// relies on there being one dot per page in the same order.
								for (int i = 0; i < ll.getChildCount(); i++) {
									ImageView iv = (ImageView) ll
											.getChildAt(i);
									if (i == arg0) {
										iv.setBackgroundResource(R.drawable.shape_indicator_selected_oval);
									} else {
										iv.setBackgroundResource(R.drawable.shape_indicator_unselected_oval);
									}
								}
							}

							@Override
							public void onPageScrolled(final int arg0,
									final float arg1, final int arg2) {

							}

							@Override
							public void onPageScrollStateChanged(final int arg0) {

							}
						});
						dialog.setCanceledOnTouchOutside(true);
						ImageButton btn = (ImageButton) popupView
								.findViewById(R.id.dialog_pre_entry_close);
						btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						// Set after show(), once the dialog has built its own layout, so popupView
						// replaces that default content.
						dialog.getWindow().setContentView(popupView);
						dialog.setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(final DialogInterface dialog,
									final int keyCode, final KeyEvent event) {
								// The dialog swallows the back key, so it can be closed only by
								// the close button or by touching outside it.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								} else {
									return false;
								}
							}
						});
						dialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(final DialogInterface dialog) {
							}
						});
					} else {
						LogUtils.log("popup_pic_close_status", "正常");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the popup was shown or parsing failed. This is the only place
			// the launch-log request is sent, so the chain always continues once a non-null popup
			// reply arrives.
			LogUtils.log("##==>", "发送 launch_log_fetch");
			requestMode = REQUEST_LAUNCH_LOG_FETCH;
			sendRequest(46,
					AppTools.getDeviceId(), AppTools.getDeviceModel(), clientId,
					AppApplication.getInstance().getChannel(), AppTools.getVersionName(),
					android.os.Build.VERSION.RELEASE, loginToken);
		}
	}

	private void saveSearchCache(final JSONObject resp) {
		// Replaces any old entry under the key that requestKeywordsIfNeeded checks, so later calls
		// skip the keyword request while this entry can still be read back.
		AppApplication.getInstance().getCache().remove("Cache_SearchDate");// 删除缓存
		AppApplication.getInstance().getCache().put("Cache_SearchDate", resp, 21600);
	}

	protected void handleRequestResult(final JSONObject resp) {
		if (resp != null) {
			LogUtils.log("requestFinish", resp.toString());
			// A null reply stops the chain here with a toast, whatever request was in flight.
			switch (requestMode) {
			case REQUEST_LAUNCH_LOG_FETCH:
				LogUtils.log("##==>", "2");
				requestKeywordsIfNeeded();
				break;
			case REQUEST_POPUP:
				LogUtils.log("##==>", "1");
				handlePopupResponse(resp);
				break;
			case REQUEST_SEARCH_CACHE:
				LogUtils.log("##==>", "3");
				// A reply without a code is saved; only a present, nonzero code is discarded.
				if (resp.optInt("code", 0) == 0) saveSearchCache(resp);
				break;
			default:
				break;
			}
		} else {
			AppTools.showToast(getResources().getString(R.string.json_null));
		}
	}

	protected void handleRequestError(final String error) {
		// A null error is only logged, while a non-null one is shown to the user as is.
		if (error == null) {
			LogUtils.logMessage("requestError null");
		} else {
			AppTools.showToast(error);
		}
	}

	public void requestKeywordsIfNeeded() {
		try {
			// Sends the keyword request only when the cache has no entry. Any exception from the
			// cache is printed and ends the chain quietly.
			if (null == AppApplication.getInstance().getCache().get("Cache_SearchDate")) {
				LogUtils.log("##==>", "发送 football_keywords");
				requestMode = REQUEST_SEARCH_CACHE;
				sendRequest(12, new String[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendRequest(final int requestCode, final String... params) {
		// Each request gets a new listener bound to this activity; the varargs are forwarded
		// unchanged, and an empty array means no parameters.
		RequestSender.send(requestCode, new AbstractRequestListener(this),
				params);
	}

	/**
	 * Holds the activity weakly so a queued message cannot keep a destroyed activity alive. what
	 * HANDLER_NORMAL carries a JSONObject result, what HANDLER_ERROR an error string, and other
	 * values are ignored.
	 */
	static class MessageHandler extends Handler {

		WeakReference<Main_Activity> activityRef;

		MessageHandler(final Main_Activity activity) {
			activityRef = new WeakReference<Main_Activity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			Main_Activity activity = activityRef.get();
			// 界面已被回收时不再处理结果
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case AppTag.HANDLER_NORMAL:
				// The cast assumes the sender put a JSONObject in obj for HANDLER_NORMAL; any
				// other type would throw here.
				activity.handleRequestResult((JSONObject) msg.obj);
				break;
			case AppTag.HANDLER_ERROR:
				activity.handleRequestError((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Two back presses within 2000 ms exit the app. For example, a press at 10,000 ms only
		// shows the hint; a second press at 11,500 ms is 1,500 ms later, so it finishes all
		// tracked activities and kills the process.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				long curTime = System.currentTimeMillis();
				if (curTime - lastBackPressTime > 2000) {
					AppTools.showToast("再按一次退出");
					lastBackPressTime = System.currentTimeMillis();
				} else {
					AppManager.finishAll();
					com.umeng.analytics.MobclickAgent.onKillProcess(this);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
