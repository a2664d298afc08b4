/*
 * Base FragmentActivity that registers with ActivityCollector for its lifetime, styles the title
 * bar on resume and moves server results onto its handler. queryFromServer passes a callback to
 * SendServerRequestUtil. The callback wraps the JSON or the error text in a Message for MyHandler,
 * which then calls requestFinish or requestError, the hooks for subclasses.
 */
package com.belvedor.app_base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.LogUtil;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The request plumbing of BaseActivity on the support FragmentActivity, for screens that hold
 * fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Created along with the activity, so it handles messages on the looper of the thread that
     * built the activity.
     */
    MyHandler myHandler = new MyHandler(BaseFragmentActivity.this);

    protected void queryFromServer(int api_num, String... remarks) {
        SendServerRequestUtil.sendHttpRequest(api_num, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                // HANDLER_NORMAL carries the JSON as obj and HANDLER_ERROR carries the error text,
                // and handleMessage casts each back by that tag.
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

    /**
     * The default only shows a toast for a null response, and a non-null one is left to
     * subclasses.
     */
    protected void requestFinish(JSONObject jsonObject) {
        if (jsonObject == null) {
            AppTools.ToastShow(getResources().getString(R.string.json_null));
        }
    }

    protected void requestError(String errorMessage) {
        // A null error is only logged, because showing it in a toast would display nothing useful.
        if (errorMessage == null) {
            LogUtil.d("requestError null");
            return;
        }
        AppTools.ToastShow(errorMessage);
    }

    static class MyHandler extends Handler {
        /**
         * Held weakly, so a pending message does not keep a destroyed activity alive.
         */
        WeakReference<BaseFragmentActivity> mActivity;

        MyHandler(BaseFragmentActivity activity) {
            mActivity = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentActivity activity = mActivity.get();
            // Once the activity has been collected, late messages are dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case AppTag.HANDLER_NORMAL:
                    activity.requestFinish((JSONObject) msg.obj);
                    break;
                case AppTag.HANDLER_ERROR:
                    activity.requestError((String) msg.obj);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Only layouts that contain a titleLayout get the status bar styling.
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        if (titleLayout != null) {
            AppTools.setStatusStyle(titleLayout);
        }
    }
}
