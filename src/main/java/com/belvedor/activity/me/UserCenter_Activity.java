/*
 * Personal centre screen: shows the user's name and avatar from the shared application state, a
 * push-notification switch saved under "openPush", navigation rows, and a day or night header
 * picked by the current hour. setData runs on every onResume, so changes made by login, settings
 * or the nickname screen appear when the user returns. Navigation transitions are applied through
 * getParent(), the activity that hosts this one.
 */
package com.belvedor.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.analyse.My_Collect_Activity;
import com.belvedor.activity.live.MyAttention_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.activity.plan.MyFootballProgramCollectActivity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.tools.imageLoaderTools.Options;
import com.belvedor.views.caiqr_view.CircleImageView;
import com.belvedor.views.caiqr_view.SwitchView;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenter_Activity extends BaseActivity {

    private CircleImageView ib_user;
    private LinearLayout ll_centerTop;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private TextView tv_name;

    /**
     * Shared ImageLoader instance with the avatar display options, used on each setData call.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = Options.getListOptionsUserHead();
    
    private SwitchView btn_switch;

    private final String mPageName = "UserCenter_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        sp = getSharedPreferences("appSaveFile", MODE_PRIVATE);
        editor = sp.edit();

        initView();

    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText("个人中心");

        tv_name = (TextView) findViewById(R.id.tv_name);
        ib_user = (CircleImageView) findViewById(R.id.ib_user);
        ll_centerTop = (LinearLayout) findViewById(R.id.ll_centerTop);
        
        btn_switch = (SwitchView) findViewById(R.id.btn_switch);
        /***
         * 初始化push开关
         * */
        if (sp.getBoolean("openPush", true)) {
        	btn_switch.setState(true);
		} else {
			btn_switch.setState(false);
		}
        
        // Each direction flips the switch view, starts or stops the push service with the
        // application context, and saves the new state right away so the next onCreate restores
        // it.
        btn_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn() {
				btn_switch.toggleSwitch(true);
				PushManager.getInstance().initialize(AppApplication.getApp().getApplicationContext());
				editor.putBoolean("openPush", true);
				editor.commit();
			}
			
			@Override
			public void toggleToOff() {
				btn_switch.toggleSwitch(false);
				PushManager.getInstance().stopService(AppApplication.getApp().getApplicationContext());
				editor.putBoolean("openPush", false);
				editor.commit();
			}
		});
        

    }

    /**
     * The avatar URL is loaded in both branches; when logged out the name reads "quick login"
     * instead of the screen name. The header background and text colour then follow
     * getCurrentTimeIsNight.
     */
    private void setData() {
        if (AppApplication.getApp().isLoginStatus()) {
            tv_name.setText(AppApplication.getApp().getScreen_name());
            imageLoader.displayImage(AppApplication.getApp().getUser_image_url(), ib_user, options);

        } else {
            tv_name.setText("快速登录");
            imageLoader.displayImage(AppApplication.getApp().getUser_image_url(), ib_user, options);
        }

        if (getCurrentTimeIsNight()) {
            ll_centerTop.setBackgroundResource(R.drawable.me_bg_top_night);
            tv_name.setTextColor(Color.WHITE);
        } else {
            ll_centerTop.setBackgroundResource(R.drawable.me_bg_top_day);
            tv_name.setTextColor(getResources().getColor(R.color.text333));
        }

    }

    /**
     * Does nothing when already logged in; otherwise opens Login_Activity with the host activity's
     * slide transition.
     */
    public void LoginClick(View view) {
        if (!AppApplication.getApp().isLoginStatus()) {
            Intent intent = new Intent(this, Login_Activity.class);
            startActivity(intent);
            getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Every row opens its page the same way: start the activity, then apply the slide transition
     * on the host activity.
     */
    public void meClick(View view) {
        switch (view.getId()) {
            //我的收藏
            case R.id.ll_collect:
                Intent goCollect = new Intent(UserCenter_Activity.this, My_Collect_Activity.class);
                startActivity(goCollect);
                this.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //我的关注
            case R.id.ll_attention:
                Intent goAttention = new Intent(UserCenter_Activity.this, MyAttention_Activity.class);
                startActivity(goAttention);
                this.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //我的足球方案
            case R.id.ll_programCollect:
                Intent goProgram = new Intent(UserCenter_Activity.this, MyFootballProgramCollectActivity.class);
                startActivity(goProgram);
                this.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //帮助与反馈
            case R.id.ll_feedback:
                Intent help = new Intent(UserCenter_Activity.this, Custom_Activity.class);
                startActivity(help);
                this.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //设置
            case R.id.ll_setting:
                Intent setting = new Intent(UserCenter_Activity.this, SettingActivity.class);
                startActivity(setting);
                this.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Formats the current hour with "HH" (0 to 23) and treats 0 to 5 and 18 to 23 as night. For
     * example 5 gives night, 6 gives day, 17 gives day and 18 gives night.
     */
    public boolean getCurrentTimeIsNight() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String hour = sdf.format(new Date());
        int k = Integer.parseInt(hour);

        if (0 <= k && k < 6 || 18 <= k && k < 24) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // Refreshing here, not only in onCreate, picks up login or profile changes made on other
        // screens.
        setData();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


}
