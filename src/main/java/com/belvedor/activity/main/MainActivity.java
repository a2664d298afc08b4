/*
 * Hosts the app's six main screens as tabs of a TabHost tied to a NavigationBar, and on creation
 * configures the update, analytics and push SDKs. Push is started or stopped by the "openPush"
 * flag in the "appSaveFile" preferences. A two-step guide overlay is laid over the tabs when the
 * application's isShowNewStart flag is set. When no "Cache_SearchDate" entry exists, request 31 is
 * sent, and its callback posts a Message to MyHandler. MyHandler then calls requestFinish or
 * requestError on its thread, and requestFinish stores a successful result back into that cache
 * entry.
 */
package com.belvedor.activity.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;

import com.belvedor.R;
import com.belvedor.activity.analyse.DataAnalyse_Activity;
import com.belvedor.activity.circle.Circle_Activity;
import com.belvedor.activity.information.Information_Activity;
import com.belvedor.activity.live.Live_Activity;
import com.belvedor.activity.me.UserCenter_Activity;
import com.belvedor.activity.plan.Plan_Activity;
import com.belvedor.app_base.ActivityCollector;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.LogUtil;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;
import com.belvedor.views.caiqr_view.NavigationBar;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MainActivity extends TabActivity {
    /**
     * Built while the activity is constructed, so it uses that thread's Looper; queryFromServer's
     * callbacks go through it, so requestFinish and requestError run on that thread.
     */
    MyHandler myHandler=new MyHandler(this);
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityCollector.addActivity(this);
		UmengUpdateAgent.setRichNotification(true);
		//是否只有在WiFi环境下才允许自动更新检测
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		//false为全量更新
		UmengUpdateAgent.setDeltaUpdate(false);
		//静默更新检测
		UmengUpdateAgent.silentUpdate(AppApplication.getApp().getApplicationContext());
		
		// Automatic activity duration tracking is off; screens such as Register_Activity report
		// their own pages with onPageStart and onPageEnd.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.updateOnlineConfig(this);
		

		// 初始化个推服务
		SharedPreferences shared = getSharedPreferences("appSaveFile",
				Context.MODE_PRIVATE);
		// The flag defaults to true, so push is initialized unless false has been written under
		// "openPush" in the same preferences file the register screen writes its login token into.
		if (shared.getBoolean("openPush", true)) {
			PushManager.getInstance().initialize(
					AppApplication.getApp().getApplicationContext());
		} else {
			PushManager.getInstance().stopService(
					AppApplication.getApp().getApplicationContext());
		}
		// Tabs must exist before the guide overlay can find the tab host; the cache check runs
		// last, and its request result arrives later through myHandler.
		initTabView();
		setCacheResultOrHttpResult();
	}

	// TabControlView
	private void initTabView() {
		// Each spec uses one string as both tag and text indicator; tabs are added as ANALYSE,
		// CIRCLE, INFORMATION, RESULT, PLAN, CENTER, so their indexes 0 to 5 follow this order.
		TabHost tabHost = this.getTabHost();
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_layout);
		TabHost.TabSpec spec;
		spec = tabHost.newTabSpec("ANALYSE").setIndicator("ANALYSE")
				.setContent(new Intent(this, DataAnalyse_Activity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("CIRCLE").setIndicator("CIRCLE")
				.setContent(new Intent(this, Circle_Activity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("INFORMATION").setIndicator("INFORMATION")
				.setContent(new Intent(this, Information_Activity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("RESULT").setIndicator("RESULT")
				.setContent(new Intent(this, Live_Activity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("PLAN").setIndicator("PLAN")
				.setContent(new Intent(this, Plan_Activity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("CENTER").setIndicator("CENTER")
				.setContent(new Intent(this, UserCenter_Activity.class));
		tabHost.addTab(spec);
		// The navigation bar receives the host only after all six tabs are added.
		navigationBar.setTabHost(tabHost);
		// The null check guards getApp() before isShowNewStart is read; the guide is added only
		// while that flag is true.
		if(AppApplication.getApp() != null && AppApplication.getApp().isShowNewStart){
			addGuideImage();
		}
	}

	/**
	 * Overlays the guide on the FrameLayout that contains the tab host; if the tab host view is
	 * not found or its parent is not a FrameLayout, nothing is shown.
	 */
	public void addGuideImage() {
		View view = getWindow().getDecorView().findViewById(
				this.getTabHost().getId());
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				final View view_guide = LayoutInflater.from(this).inflate(
						R.layout.new_user_guide, null);
				final ScrollView sl_guide = (ScrollView) view_guide
						.findViewById(R.id.sl_guide);
				LinearLayout ll_guide = new LinearLayout(this);
				int width = AppTools.getWindowsWidth(this);
				ll_guide.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				ImageView imageView_guide = new ImageView(this);
				// The height keeps an 80:219 width-to-height ratio at full window width; for width
				// 1080, 1080 / 80.0 * 219 = 2956.5, cast to 2956, and sl_guide scrolls this image.
				imageView_guide.setLayoutParams(new LinearLayout.LayoutParams(
						width, (int) (width / 80.0 * 219)));
				imageView_guide
						.setBackgroundResource(R.drawable.guide_new_user);
				ll_guide.addView(imageView_guide);
				sl_guide.addView(ll_guide);

				final Button btn_nextGuide = (Button) view_guide
						.findViewById(R.id.btn_nextGuide);
				// The tag holds the button's state: the first tap, with tag "next", scrolls to the
				// bottom and switches the tag to "remove"; any later tap removes the whole overlay
				// from frameLayout.
				btn_nextGuide.setTag("next");
				btn_nextGuide.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (btn_nextGuide.getTag().toString().equals("next")) {
							sl_guide.fullScroll(ScrollView.FOCUS_DOWN);
							btn_nextGuide.setTag("remove");
							btn_nextGuide
									.setBackgroundResource(R.drawable.i_know);
						} else {
							frameLayout.removeView(view_guide);
						}
					}
				});

				// Added last, so the overlay sits above the tab content in the FrameLayout.
				frameLayout.addView(view_guide);
			}
		}
	}
	/***
	 * 提交参数到后台
	 * */
	protected void queryFromServer(int api_num,String... param){
		// Extra params are passed through as given; both callbacks only wrap their argument in a
		// Message so it is handled on myHandler's thread.
		SendServerRequestUtil.sendHttpRequest(api_num, new HttpCallbackListener(){

			@Override
			public void onFinish(JSONObject result) {
				// A what of HANDLER_NORMAL carries the JSON result and HANDLER_ERROR carries the
				// error text. MyHandler switches on these values.
				Message msg=new Message();
				msg.what=AppTag.HANDLER_NORMAL;
				msg.obj=result;
				myHandler.sendMessage(msg);	
			}

			@Override
			public void onError(String error) {
				Message msg=new Message();
				msg.what=AppTag.HANDLER_ERROR;
				msg.obj=error;
				myHandler.sendMessage(msg);
				
			}
		}, param);
	}
	 protected void requestFinish(JSONObject result) {
		// A null result only shows a toast; a missing "code" counts as 0, so any non-null result
		// without a code is cached.
		if(result == null){
			AppTools.ToastShow(getResources().getString(R.string.json_null));
		}else if(result.optInt("code", 0) == 0){
			// The old entry is removed before a success result is stored under the same key, with
			// 21600 as the lifetime argument.
			AppApplication.getApp().getCache().remove("Cache_SearchDate");
			AppApplication.getApp().getCache().put("Cache_SearchDate", result,21600);
		}
	}

	protected void requestError(String error) {
		// A null error is only logged; any other text is shown to the user as it is.
		if(error == null){
			//返回错误提示：error回传为null
			LogUtil.d("requestError null");
		}else{		
			AppTools.ToastShow(error);
		}
	}

	/***
	 * 无缓存数据时请求网络数据
	 * */
	public void setCacheResultOrHttpResult(){
		// Request 31 is sent only when the cache entry is absent. An exception from the cache read
		// is printed and swallowed, and then no request is sent.
		try {
			JSONObject object=AppApplication.getApp().getCache().getAsJSONObject("Cache_SearchDate");
			if(object == null){
				queryFromServer(31);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***
	 * 弱引用Handler，避免内存泄漏
	 * */
	static class MyHandler extends Handler{
		/**
		 * Held weakly so queued messages do not keep a finished activity reachable; the class is
		 * static, so it has no implicit reference to the outer instance.
		 */
		WeakReference<MainActivity> mActivity;
		
		MyHandler(MainActivity activity){
			mActivity=new WeakReference<MainActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The referent is read once per message; the switch relies on the what values set in
			// queryFromServer and ignores any other value.
			MainActivity theActivity=mActivity.get();
			switch (msg.what) {
			case AppTag.HANDLER_NORMAL:
				theActivity.requestFinish((JSONObject) msg.obj);
				break;
			case AppTag.HANDLER_ERROR:
				theActivity.requestError((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}
	
	
	
	// 按两次返回键退出应用
		private long mExitTime;
		/**
		 * mExitTime holds the time of the last prompting press and starts at 0, so the first back
		 * press always prompts. For example, presses at t and t+1500 ms exit, while presses at t
		 * and t+2500 ms prompt twice, because the second press resets mExitTime.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Only the first down event of a press counts; repeats from a held key and the up
				// event do nothing.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						AppTools.ToastShow("再按一次退出");
						mExitTime = System.currentTimeMillis();
					} else {
						// All collected activities are finished and analytics is notified before
						// the process is killed.
						ActivityCollector.finishAllActivity();
						MobclickAgent.onKillProcess(this);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
				// Back is consumed here, including its up event and repeats, so the default back
				// handling never finishes this activity.
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

}
