/*
 * Colors the status and navigation bars of one activity's window. The constructor opts the window
 * into drawing bar backgrounds, then each setter picks semi-transparent black when enabled or
 * opaque black when disabled.
 */
package com.belvedor.tools.apptools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 系统栏着色: 打开时状态栏/导航栏画上着色, 关闭时恢复为黑色
 */
public class SystemBarHelper {

	private static final int TINT_COLOR = 0x99000000;
	private static final int NO_TINT_COLOR = 0xFF000000;

	private final Window window;

	public SystemBarHelper(Activity activity) {
		window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		window.setStatusBarColor(enabled ? TINT_COLOR : NO_TINT_COLOR);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		window.setNavigationBarColor(enabled ? TINT_COLOR : NO_TINT_COLOR);
	}
}
