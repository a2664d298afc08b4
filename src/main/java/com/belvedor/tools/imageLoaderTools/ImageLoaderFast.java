/*
 * Shows a fixed default bitmap at once, then lets the shared Universal-Image-Loader instance
 * replace it with the image at the url, using the list options.
 */
package com.belvedor.tools.imageLoaderTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 先显示默认图片,再由 Universal-Image-Loader 异步加载网络图片
 */
public class ImageLoaderFast {

    private final Bitmap defaultBitmap;

    public ImageLoaderFast(Context context, Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    /**
     * The flag (every caller passes false) changes nothing here.
     */
    public void DisplayImage(String url, ImageView imageView, boolean flag) {
        imageView.setImageBitmap(defaultBitmap);
        // A null or empty url keeps the default bitmap and starts no load.
        if (url == null || url.length() == 0) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, Options.getListOptions());
    }
}
