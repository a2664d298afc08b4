// Stand-in for the Umeng single-sign-on handler (com.umeng.socialize.sso.UMSsoHandler). The
// stand-in sign-in never leaves the app, so no result is ever pending when an activity result
// is handed back.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    private final int requestCode;
    private String targetUrl;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** The page a share made through this platform links to. */
    public void setTargetUrl(String url) {
        targetUrl = url;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
