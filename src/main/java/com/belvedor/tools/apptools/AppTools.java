/*
 * Static helpers shared across the app for toasts, connectivity, unit conversion, screen metrics,
 * animations, status bar padding, package and device info, sharing and small text conversions.
 * Most of them resolve resources through AppApplication.context, so they work without an Activity.
 * The only state is the two lazily created Toast fields, which are reused so that a new message
 * replaces the visible one instead of queuing another. No call order is required between the
 * methods.
 */
package com.belvedor.tools.apptools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Locale;

/**
 * 应用里常用的工具方法
 */
public class AppTools {

    /**
     * Created on first use by ToastShow and then reused, so each new message replaces the text of
     * the current toast instead of stacking a new one.
     */
    private static Toast toast;
    /**
     * Kept apart from toast because ToastShow2 returns a view-based toast, and setText only works
     * on toasts built by makeText.
     */
    private static Toast toast2;

    /**
     * Every helper here that needs a Context goes through this application context, not an
     * Activity.
     */
    private static Context context() {
        return AppApplication.context;
    }

    public static void ToastShow(String text) {
        if (toast == null) {
            toast = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
        } else {
            // On reuse, the text is replaced and the duration is reset before show, so the same
            // toast stays up with the latest message.
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 当前有可用的网络连接时返回 true
     */
    public static boolean isConnectInternet() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(float dpValue) {
        float scale = context().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        float scale = context().getResources().getDisplayMetrics().scaledDensity;
        // Same rounding, but with scaledDensity, which also follows the user's font size setting.
        return (int) (spValue * scale + 0.5f);
    }

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 标题栏下拉菜单(宽 90dp)靠屏幕右边显示时的横向偏移
     */
    public static int getPopupOffsetX(Activity activity) {
        // Screen width minus 90dp in pixels: a 1080 px wide screen at density 3 gives 1080 - 270 =
        // 810.
        return getWindowsWidth(activity) - dip2px(90);
    }

    /**
     * 闪烁动画: 透明度 1 到 0 往复
     */
    public static Animation getAlphaAnimation() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(800);
        // Repeats without end and reverses each cycle, so the view fades out and back in every 800
        // ms until the animation is cleared.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * 刷新按钮旋转一周的动画
     */
    public static RotateAnimation getRotateAnimation() {
        // The pivot is the centre of the view (0.5 of its own width and height), and
        // LinearInterpolator keeps the turn at constant speed.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * 沉浸式状态栏时,标题栏顶部留出状态栏的高度
     */
    public static void setStatusStyle(LinearLayout titleLayout) {
        if (!(titleLayout.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) titleLayout.getContext();
        // Content is drawn under the status bar only when the window is translucent-status, so the
        // padding is added only in that case.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        // Looks up the platform dimen by name. If it is not found, the id is 0 and the top padding
        // becomes 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
        // Only the top padding changes; left, right and bottom keep their laid-out values.
        titleLayout.setPadding(titleLayout.getPaddingLeft(), statusHeight, titleLayout.getPaddingRight(),
                titleLayout.getPaddingBottom());
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            // On failure, an empty PackageInfo makes versionCode 0 and versionName null, which
            // getVersionName turns into "".
            return new PackageInfo();
        }
    }

    public static String getVersionCode() {
        return String.valueOf(getPackageInfo().versionCode);
    }

    /** The device's Android id ("" when the system gives none). */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The phone's model name, e.g. "Pixel 7". */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "14". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName() {
        String name = getPackageInfo().versionName;
        return name == null ? "" : name;
    }

    /**
     * 分享应用
     */
    public static void shareApp(Activity activity, UMSocialService controller) {
        // Sets the app name as the share text, then opens the share panel through the given
        // controller.
        controller.setShareContent(activity.getString(R.string.app_name));
        controller.openShare(activity, false);
    }

    /**
     * 分享一段内容: 标题、描述和链接(链接为空时不带)
     */
    public static void shareApp2(Activity activity, UMSocialService controller, String title, String describe,
            String shareUrl) {
        // Joins title, description and, when present, the URL with single spaces: ("Title",
        // "Desc", "") gives "Title Desc".
        controller.setShareContent(title + " " + describe + (TextUtils.isEmpty(shareUrl) ? "" : " " + shareUrl));
        controller.openShare(activity, false);
    }

    /**
     * 记下一次分享(链接 -> 标题, 分享的时间), 在打开分享面板之前调用
     */
    public static void saveShareRecord(Context context, String title, String shareUrl) {
        // The record is keyed by the share URL, so sharing the same URL again overwrites the
        // earlier entry. The value is title#millis, and apply writes it asynchronously.
        context.getSharedPreferences("share_record", Context.MODE_PRIVATE).edit()
                .putString(shareUrl, title + "#" + System.currentTimeMillis()).apply();
    }

    /**
     * 自定义视图的提示: 每次返回同一个 Toast, 调用方设置视图和位置后再 show
     */
    public static Toast ToastShow2() {
        // Built once with a short duration and no view; the caller must set a view before show.
        if (toast2 == null) {
            toast2 = new Toast(context());
            toast2.setDuration(Toast.LENGTH_SHORT);
        }
        return toast2;
    }

    /**
     * 方案投注结果代码转文字: 3 胜, 1 平, 0 负
     */
    public static String getProgramForecastResult(String result) {
        // Any code other than 3, 1 or 0, including null, is returned unchanged.
        if ("3".equals(result)) {
            return "胜";
        } else if ("1".equals(result)) {
            return "平";
        } else if ("0".equals(result)) {
            return "负";
        }
        return result;
    }

    /**
     * 保留两位小数, 如 11.1 显示为 11.10
     */
    public static String keep2Decimal(double value) {
        // Locale.US forces a dot separator, so devices whose locale uses a decimal comma still
        // show 11.10.
        return String.format(Locale.US, "%.2f", value);
    }
}
