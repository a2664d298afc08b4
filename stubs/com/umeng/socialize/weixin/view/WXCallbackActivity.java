// Stand-in for the Umeng WeChat callback screen (com.umeng.socialize.weixin.view.
// WXCallbackActivity). WeChat is never reached, so nothing comes back to hand on: the screen
// closes at once, as the real one does after handing on a result.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
