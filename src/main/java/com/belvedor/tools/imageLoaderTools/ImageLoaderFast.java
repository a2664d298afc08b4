package com.belvedor.tools.imageLoaderTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 先显示默认图片,再由 Universal-Image-Loader 异步加载网络图片
 */
public class ImageLoaderFast {

    private final Bitmap defaultBitmap;

    public ImageLoaderFast(Context context, Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    /**
     * @param onlyFromMemory 为 true 时只取内存里已有的图片,不发起加载
     */
    public void DisplayImage(String url, ImageView imageView, boolean onlyFromMemory) {
        imageView.setImageBitmap(defaultBitmap);
        if (url == null || url.length() == 0) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (onlyFromMemory) {
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
            if (!cached.isEmpty()) {
                imageView.setImageBitmap(cached.get(0));
            }
            return;
        }
        loader.displayImage(url, imageView, Options.getListOptions());
    }
}
