package com.belvedor.app_base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.LogUtil;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaseFragment extends Fragment{

    /**
     * Created with the fragment, on the main thread, so results are handled there.
     */
    MyHandler myHandler = new MyHandler(BaseFragment.this);
    /** Requests sent by queryFromServer whose reply or error has not been handled yet. */
    private int pendingRequests;

    // Public, as the fragments' refresh and click listeners (classes of their own) send requests
    // through it.
    public void queryFromServer(int api_num, String ... remarks){
        // Results are posted as messages so requestFinish and requestError run on the main thread.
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
        // The application's resources, as the fragment may be detached when a null response arrives.
        if (jsonObject == null){AppTools.ToastShow(AppApplication.getApp().getResources().getString(R.string.json_null));}
    }

    protected  void requestError(String errorMessage) {
        if (errorMessage == null){LogUtil.d("requestError null");return;}
        AppTools.ToastShow(errorMessage);
    }

    /**
     * The weak reference only checks that the fragment was not collected, not that it is still
     * attached.
     */
    static class MyHandler extends Handler {
        WeakReference<BaseFragment> mFragment;    // 避免handler内存泄漏
        MyHandler(BaseFragment fragment) {
            mFragment = new WeakReference<BaseFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            BaseFragment baseFragment = mFragment.get();
            if (baseFragment == null) {
                return;
            }
            baseFragment.pendingRequests--;
            switch (msg.what){
                case AppTag.HANDLER_NORMAL:
                    baseFragment.requestFinish((JSONObject) msg.obj);
                    break;
                case AppTag.HANDLER_ERROR:
                    baseFragment.requestError((String) msg.obj);
                    break;
            }
        }
    }

}
