/*
 * Writes debug messages under one fixed tag, and only while AppApplication.isDebug is true; a null
 * message logs as "null".
 */
package com.belvedor.tools.apptools;

import android.util.Log;

import com.belvedor.app_base.AppApplication;

/**
 * 日志: 只有 AppApplication.isDebug 为 true 时输出
 */
public class LogUtil {

    private static final String TAG = "belvedor";

    public static void d(String msg) {
        if (AppApplication.isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
