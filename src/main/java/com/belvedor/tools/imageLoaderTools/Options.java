/*
 * Builds display options for the shared image loader; each call returns a new options object. List
 * and banner images are cached in memory and on disk as RGB_565, and head images are cached and
 * drawn round.
 */
package com.belvedor.tools.imageLoaderTools;

import android.graphics.Bitmap;

import com.belvedor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 的显示选项
 */
public class Options {

    /**
     * 列表图片: 内存和磁盘都缓存
     */
    public static DisplayImageOptions getListOptions() {
        // No placeholders are set here, so the view keeps whatever it already showed until the
        // load ends; EXIF orientation is applied.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 大图: 加载中、地址为空和失败时都显示给定的图片
     */
    public static DisplayImageOptions getListOptionsBanner(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 用户头像: 圆形,默认头像占位
     */
    public static DisplayImageOptions getListOptionsUserHead() {
        // A corner radius of 360 px draws a square image up to 720 px across as a circle; the team
        // icon stands in while loading, for an empty url and on failure.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_team_icon)
                .showImageForEmptyUri(R.drawable.default_team_icon)
                .showImageOnFail(R.drawable.default_team_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }
}
