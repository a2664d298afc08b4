/*
 * Shows the splash screen, records whether this version code has been launched before, and asks
 * the server for the stored user's profile while two chained alpha animations run. When the second
 * animation ends, a new version code shows a two-image guide whose last page offers guest entry,
 * login or direct entry depending on the login flag; otherwise the screen goes straight to
 * MainActivity. The server reply (request type 12) comes back through requestFinish into
 * getUserDate, which updates the shared AppApplication login state and, if the guide's last page
 * already exists, swaps its buttons. A login started from the guide returns through
 * onActivityResult, which moves on to MainActivity.
 */
package com.belvedor.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.GuideControler;
import com.belvedor.tools.imageLoaderTools.Options;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * Tags the login launch from the guide; onActivityResult acts only when this request returns
     * the result code 101 below.
     */
    final int REQUEST_CODE = 100;
    final int RESULT_CODE = 101;

    private LinearLayout ll_loginLayout;
    private LinearLayout ll_balloon;
    private RelativeLayout rl_welcome;

    private ImageView iv_welcome;
    /**
     * Last guide page, null until initViewPager builds it; getUserDate checks it so that a reply
     * arriving before the guide exists only updates the login flag, which initViewPager then
     * reads.
     */
    private View guideViewLast;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    String versionCode;
    String userId;
    String token;
    String source;
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        if (AppApplication.getApp().getScreenWidth() != 0)
            finish();

        sp = getSharedPreferences("appSaveFile", MODE_PRIVATE);
        editor = sp.edit();

        // Every key defaults to an empty string, so on a first install versionCode is empty, never
        // equals the current version, and the launch counts as new.
        versionCode = sp.getString("versionCode", "");
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
        source = sp.getString("userSource", "");
        imageUrl = sp.getString("welcome_image", "");

        // When the stored version equals AppTools.getVersionCode() the guide is skipped; otherwise
        // the flag is set and the current version is written at once, so only the first launch of
        // each new version shows the guide.
        if (versionCode.equals(AppTools.getVersionCode())) {
            AppApplication.getApp().isShowNewStart = false;
        } else {
            AppApplication.getApp().isShowNewStart = true;
            editor.putString("versionCode", AppTools.getVersionCode());
            editor.commit();
        }

        rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
        ll_balloon = (LinearLayout) findViewById(R.id.ll_balloon);
        ll_loginLayout = (LinearLayout) findViewById(R.id.ll_loginLayout);
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);

        // default pic
        if (!"".equals(imageUrl)) {
			// A stored welcome image URL is loaded through the application's image loader; with no
			// URL the bundled drawable is set as the background directly.
			AppApplication.getApp().getImageLoader().displayImage(imageUrl,iv_welcome, Options.getListOptionsBanner(R.drawable.shan));
		} else {
			iv_welcome.setBackgroundResource(R.drawable.shan);
		}

        initAnimation();
        // The reply goes to requestFinish and then getUserDate. The guide reads the login flag
        // when built, and a later successful reply switches its buttons.
        queryFromServer(12, userId, token, source);
    }

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        super.requestFinish(jsonObject);
        getUserDate(jsonObject);
    }

    private void initAnimation() {
        // An alpha of 1.0 to 1.0 changes nothing on screen; the animation works as a one-second
        // timer whose end starts addShanView.
        Animation animationTime = new AlphaAnimation(1.0f, 1.0f);
        animationTime.setDuration(1000);
        ll_balloon.setAnimation(animationTime);
        animationTime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addShanView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void addShanView() {
        ll_loginLayout.setVisibility(View.VISIBLE);
        // Fades the login layout in from 0.4 to full opacity over two seconds; fillAfter keeps the
        // final alpha once the animation stops.
        Animation animation = new AlphaAnimation(0.4f, 1.0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        ll_loginLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The welcome layout is hidden as soon as the fade starts, so only the login
                // layout is visible during it.
                rl_welcome.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Uses the flag set in onCreate: a new version shows the guide and stays on this
                // screen, any other launch opens MainActivity and closes this one.
                if (AppApplication.getApp().isShowNewStart)
                    initViewPager();
                else {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A nonzero "code" marks the user logged out; otherwise the first element of the "resp" array
     * supplies the screen name, avatar URL and OAuth token pair. A reply with neither key changes
     * nothing. Fields are set in order, so an exception partway, for example a missing
     * "access_token", leaves the fields set before it in place and is only printed.
     */
    private void getUserDate(JSONObject result) {
        try {
            // Get JSONOBJECT
            if (result.has("code") && result.getInt("code") != 0) {
                AppApplication.getApp().setLoginStatus(false);

            } else if (result.has("resp")) {
                JSONObject jsonObject = result.getJSONArray("resp").getJSONObject(0);

                JSONObject jsonObject_user = jsonObject.getJSONObject("user");
                AppApplication.getApp().setScreen_name(jsonObject_user.getString("screen_name"));
                AppApplication.getApp().setUser_image_url(jsonObject_user.getString("profile_image_url"));
                AppApplication.getApp().setLoginStatus(true);
                // The guide may already be on screen when the reply arrives, so its buttons are
                // switched here to the single "enter now" button.
                if (guideViewLast != null) {
                    guideViewLast.findViewById(R.id.btn_wellCome_Login).setVisibility(View.GONE);
                    guideViewLast.findViewById(R.id.btn_wellCome).setVisibility(View.GONE);
                    guideViewLast.findViewById(R.id.btn_nowIn).setVisibility(View.VISIBLE);
                }
                AppApplication.getApp().setOauth_token(jsonObject.getJSONObject("access_token").getString("oauth_token"));
                AppApplication.getApp().setOauth_token_secret(jsonObject.getJSONObject("access_token").getString("oauth_token_secret"));
                // The source stored in preferences, not a value from the reply, is recorded as the
                // user's source.
                AppApplication.getApp().setUserSource(source);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the guide from two image pages plus an inflated last page, and picks that page's
     * buttons from the login flag as it stands at this moment.
     */
    private void initViewPager() {
        GuideControler controler = new GuideControler(this);
        int[] imgIds = new int[]{R.drawable.guide1, R.drawable.guide2};
        View view = LayoutInflater.from(this).inflate(R.layout.guide_page_last, null);
        guideViewLast = view;
        controler.init(imgIds, view);

        if (AppApplication.getApp().isLoginStatus()) {
            view.findViewById(R.id.btn_wellCome_Login).setVisibility(View.GONE);
            view.findViewById(R.id.btn_wellCome).setVisibility(View.GONE);
            view.findViewById(R.id.btn_nowIn).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btn_wellCome_Login).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_wellCome).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_nowIn).setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id: guest entry and "enter now" open MainActivity and close this screen,
     * while login opens Login_Activity for a result so this screen stays underneath. Guest entry
     * and login each also send an analytics event.
     */
    public void welcomeClick(View view) {
        switch (view.getId()) {
            case R.id.btn_wellCome:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                MobclickAgent.onEvent(this, "welcome_guestIn");
                break;
            case R.id.btn_wellCome_Login:
                Intent intent = new Intent(this, Login_Activity.class);
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                MobclickAgent.onEvent(this, "welcome_login");
                break;
            case R.id.btn_nowIn:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code leaves the guide on screen so the user can choose
        // again.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
