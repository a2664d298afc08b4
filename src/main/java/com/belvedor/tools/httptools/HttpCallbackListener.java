/*
 * Receives either the parsed JSON reply or an error message text.
 */
package com.belvedor.tools.httptools;

import org.json.JSONObject;

/**
 * 网络请求的回调
 */
public interface HttpCallbackListener {

    void onFinish(JSONObject jsonObject);

    void onError(String errorMessage);
}
