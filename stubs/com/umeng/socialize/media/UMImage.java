// Stand-in for the Umeng share image (com.umeng.socialize.media.UMImage): the image address
// shared with the text.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
