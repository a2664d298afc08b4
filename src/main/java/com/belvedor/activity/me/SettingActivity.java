/*
 * Settings screen that shows and clears the cache size, opens the nickname and about pages, shares
 * the app, opens the store listing, checks for updates and logs out. Logout clears the stored
 * credentials, removes the third-party authorization matching the stored login source, resets the
 * shared login state and hides the rows that need a login. setLogoutStyle runs on every onResume,
 * so those rows follow the login flag each time the screen returns. Analytics page timing is
 * paired across onResume and onPause, and SSO results are forwarded in onActivityResult to the
 * handler for their request code.
 */
package com.belvedor.activity.me;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DataCleanManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseBackActivity {

    private TextView tv_cacheSize;

    /**
     * Social service keyed "com.umeng.login"; logoutRemove and onActivityResult use it, while
     * sharing creates a separate "com.umeng.share" service.
     */
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");

    private final String mPageName = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText("设置");
        tv_cacheSize = (TextView) findViewById(R.id.tv_cacheSize);
        setCacheSize();
    }

    /**
     * Any failure while measuring the cache leaves the label blank.
     */
    private void setCacheSize() {
        try {
            tv_cacheSize.setText(DataCleanManager.getCaiqrCacheSize(SettingActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
            tv_cacheSize.setText("");
        }
    }

    public void settingClick(View view) {
        switch (view.getId()) {

            //清除缓存
            case R.id.ll_clearCache:
                DataCleanManager.cleanCaiqrCache(AppApplication.getApp().getApplicationContext());
                // Recomputes the size straight after clearing, so the label shows what is left.
                setCacheSize();
                break;
            //修改昵称
            case R.id.ll_changeNikeName:
                Intent goNickname = new Intent(this, Change_Nickname_Activity.class);
                startActivity(goNickname);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //关于我们
            case R.id.ll_aboutUs:
                Intent goAboutUs = new Intent(this, AboutUs_Activity.class);
                startActivity(goAboutUs);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //推荐给朋友
            case R.id.ll_share_friend:
                // A local variable with the same name as the field; this branch uses the share
                // service, not the login one.
                UMSocialService mController = UMServiceFactory
                        .getUMSocialService("com.umeng.share");
                AppTools.shareApp(this, mController);
                break;
            //给个赞
            case R.id.ll_app_zan:
                // With no app registered for the market: scheme, startActivity throws
                // ActivityNotFoundException, which is caught so the tap does nothing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_updateApp:
                updateApp();
                break;
            //退出登录
            case R.id.ll_logout:
                // Logout updates the views and preferences first, then the screen closes.
                Logout();
                finish();
                break;
        }

    }

    public void updateApp() {
        // Auto popup is off, so the listener below decides what to show for each status.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // The listener is set on the static agent, so it is cleared again in onDestroy.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                // Only statuses 0 to 3 are handled; any other value shows nothing.
                switch (updateStatus) {
                    case 0: // has update

                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
                                updateInfo);

                        break;
                    case 1: // has no update

                        AppTools.ToastShow("已经是最新版本");

                        break;
                    case 2: // none wifi

                        AppTools.ToastShow("请链接wife后检测更新");

                        break;
                    case 3: // time out

                        AppTools.ToastShow("检测超时");

                        break;

                }
            }
        });

        // Starts the check with this activity; the result arrives through the listener set above.
        UmengUpdateAgent.update(SettingActivity.this);
    }

    private void Logout() {
        SharedPreferences sp = getSharedPreferences("appSaveFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        String source = sp.getString("userSource", "");
        // The stored source chooses the platform whose authorization is removed: QQ, WeChat or
        // Sina Weibo. An empty or unknown source skips revocation, but the credentials below are
        // still cleared.
        if (AppTag.QQ_SOURCE.equals(source) ) {
            logoutRemove(SHARE_MEDIA.QQ);
        } else if(AppTag.WeiXin_SOURCE.equals(source)){
            logoutRemove(SHARE_MEDIA.WEIXIN);
        }else if(AppTag.WeiBo_SOURCE.equals(source)){
            logoutRemove(SHARE_MEDIA.SINA);
        }
        // Clears the user id, token, source and login token; other keys in the file, such as the
        // version code, are kept.
        editor.putString("userId", "");
        editor.putString("token", "");
        editor.putString("userSource", "");
        editor.putString("loginToken", "");
        editor.commit();
        AppApplication.getApp().setLoginStatus(false);
        AppApplication.getApp().setUser_image_url("");
        // Hides the logout and nickname rows at once, since the login flag was just cleared.
        setLogoutStyle();
    }

    /**
     * Driven only by the shared login flag: both rows are shown when logged in and removed from
     * the layout otherwise.
     */
    public void setLogoutStyle() {
        if (AppApplication.getApp().isLoginStatus()) {
            findViewById(R.id.ll_logout).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_changeNikeName).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_logout).setVisibility(View.GONE);
            findViewById(R.id.ll_changeNikeName).setVisibility(View.GONE);
        }
    }

    /**
     * 删除授权
     */
    private void logoutRemove(SHARE_MEDIA platform) {

        // Both callbacks are empty, so the outcome of the removal is not checked and local logout
        // goes on regardless.
        mController.deleteOauth(this, platform,
                new SocializeListeners.SocializeClientListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, SocializeEntity entity) {
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        setLogoutStyle();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The update listener is static on the agent and refers to this activity, so it is cleared
        // when the screen is destroyed.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将SSO授权结果交给对应平台的处理器
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        // getSsoHandler returns null for request codes no platform registered, and those results
        // are ignored here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


}
