/*
 * Same debug gate as LogUtil.d but with a caller-supplied tag; a null message logs as "null".
 */
package com.belvedor.tools.apptools;

import android.util.Log;

import com.belvedor.app_base.AppApplication;

/**
 * 带标签的日志: 只有 AppApplication.isDebug 为 true 时输出
 */
public class qLogger {

    public static void Logger(String tag, String msg) {
        if (AppApplication.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
