/*
 * Picks the base directory for app files: external storage when it is mounted, otherwise the app's
 * internal files directory, always ending in a slash so callers can append names.
 */
package com.belvedor.tools.imageLoaderTools;

import android.os.Environment;

import com.belvedor.app_base.AppApplication;

/**
 * 存储卡与应用文件根目录
 */
public class CommonUtil {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 有存储卡时为外部存储根目录,否则为应用的内部文件目录(都以 / 结尾)
     */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return AppApplication.context.getFilesDir().getAbsolutePath() + "/";
    }
}
