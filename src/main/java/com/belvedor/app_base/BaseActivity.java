/*
 * Base activity that registers itself with ActivityCollector for its lifetime, restyles a
 * titleLayout view on each resume and sends server requests. queryFromServer passes a callback to
 * SendServerRequestUtil, which wraps the JSON reply or error text in a Message. MyHandler then
 * hands that Message to requestFinish or requestError on its own thread, and subclasses override
 * those methods to use the result. pendingRequests counts replies not yet handled.
 */
package com.belvedor.app_base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.LogUtil;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaseActivity extends Activity{
    /**
     * Created with the object and bound to the looper of the thread that constructs the activity,
     * so results arrive there whatever thread the HTTP callback runs on.
     */
    MyHandler myHandler = new MyHandler(BaseActivity.this);
    /** Requests sent by queryFromServer whose reply or error has not been handled yet. */
    private int pendingRequests;

    protected void queryFromServer(int api_num, String ... remarks){
        // Counted before sending, so isRequestPending is true at once; the count drops when
        // MyHandler handles the reply or error.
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
        // Only a null response is reported here; an override keeps that toast only by calling
        // super.
        if (jsonObject == null){AppTools.ToastShow(getResources().getString(R.string.json_null));}
    }

    protected  void requestError(String errorMessage) {
        // A null error message is only logged, not shown to the user.
        if (errorMessage == null){LogUtil.d("requestError null");return;}
        AppTools.ToastShow(errorMessage);
    }

    static class MyHandler extends Handler{
        WeakReference<BaseActivity> mActivity;    // 避免handler内存泄漏
        MyHandler(BaseActivity activity){
            mActivity = new WeakReference<BaseActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            BaseActivity baseActivity = mActivity.get();
            // Once the activity has been collected, the message is dropped and the count is left
            // alone.
            if (baseActivity == null) {
                return;
            }
            // Decremented for every message that reaches a live activity, including one whose what
            // value matches neither case.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // If present, the view with id titleLayout must be a LinearLayout; layouts without it are
        // left alone.
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        if (titleLayout != null) {
            AppTools.setStatusStyle(titleLayout);
        }
    }
}
