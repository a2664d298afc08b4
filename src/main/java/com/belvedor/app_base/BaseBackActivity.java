/*
 * Base activity for screens that close with a back action. It shares BaseActivity's request
 * plumbing: queryFromServer, a weakly referencing MyHandler, the overridable requestFinish and
 * requestError, and a pending-request count. It also shares ActivityCollector registration and
 * title styling. Requests go through SendServerRequestUtil, whose callbacks post a Message that
 * MyHandler dispatches on its what value. On top of that, the back key and backClick close the
 * screen with the slide_in_left and slide_out_right animations.
 */
package com.belvedor.app_base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.LogUtil;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaseBackActivity extends Activity{
    /**
     * Bound to the looper of the thread that constructs the activity, so replies are handled there
     * whatever thread the HTTP callback uses.
     */
    MyHandler myHandler = new MyHandler(BaseBackActivity.this);
    /** Requests sent by queryFromServer whose reply or error has not been handled yet. */
    private int pendingRequests;

    protected void queryFromServer(int api_num, String ... remarks){
        // Raised before the request leaves, so isRequestPending reports it at once; MyHandler
        // lowers it when the reply or error is handled.
        pendingRequests++;
        SendServerRequestUtil.sendHttpRequest(api_num, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                Message message = new Message();
                message.what = AppTag.HANDLER_NORMAL;
                message.obj = jsonObject;
                myHandler.sendMessage(message);
            }
            @Override
            public void onError(String errorMessage) {
                Message message = new Message();
                message.what = AppTag.HANDLER_ERROR;
                message.obj = errorMessage;
                myHandler.sendMessage(message);
            }
        }, remarks);
    }

    /** Whether a request sent by queryFromServer still waits for its reply. */
    protected boolean isRequestPending() {
        return pendingRequests > 0;
    }

    protected  void requestFinish(JSONObject jsonObject){
        // Only a null response is reported; an override keeps this toast only by calling super.
        if (jsonObject == null){AppTools.ToastShow(getResources().getString(R.string.json_null));}
    }

    protected  void requestError(String errorMessage) {
        // A null error is logged but not toasted.
        if (errorMessage == null){LogUtil.d("requestError null");return;}
        AppTools.ToastShow(errorMessage);
    }

    static class MyHandler extends Handler{
        WeakReference<BaseBackActivity> mActivity;    // 避免handler内存泄漏
        MyHandler(BaseBackActivity activity){
            mActivity = new WeakReference<BaseBackActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            BaseBackActivity baseActivity = mActivity.get();
            // A message for an activity that has already been collected is dropped without
            // touching the count.
            if (baseActivity == null) {
                return;
            }
            // Lowered for every message reaching a live activity, whatever its what value.
            baseActivity.pendingRequests--;
            switch (msg.what){
                case AppTag.HANDLER_NORMAL:
                    baseActivity.requestFinish((JSONObject) msg.obj);
                    break;
                case AppTag.HANDLER_ERROR:
                    baseActivity.requestError((String) msg.obj);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity with the slide animations, and the event is still
        // passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            // Called right after finish, so these animations replace the default exit transition.
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick attribute can name;
     * it closes the screen the same way the back key does.
     */
    public void backClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the collector only holds activities that
        // have not been destroyed.
        ActivityCollector.removeActivity(this);
    }

    /**
     * 在每个activity的onResume中调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTitleLayout();
    }

    public void setTitleLayout() {
        // If present, the titleLayout view must be a LinearLayout; screens without one are
        // skipped.
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        if (titleLayout != null) {
            AppTools.setStatusStyle(titleLayout);
        }
    }
}
