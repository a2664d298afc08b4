/*
 * Sends one blocking form-encoded POST to the address in the webUrl string resource and parses the
 * whole reply as a JSON object. The network I/O runs on the calling thread, so on Android this
 * must not be the main thread. With a non-null listener, exactly one callback fires. onError gets
 * the localized network-error text for any failure, such as a non-200 status, an I/O error or bad
 * JSON. Otherwise onFinish receives the parsed object after the connection is closed.
 */
package com.belvedor.tools.httptools;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.tools.apptools.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 以表单 POST 的方式把参数发到服务器(地址为字符串资源 webUrl),把返回的 JSON 交给回调
 */
public class GetHttpData {

    public static void sendHttpPost(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        HttpURLConnection connection = null;
        JSONObject result = null;
        try {
            StringBuilder body = new StringBuilder();
            for (BasicNameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are URL-encoded as UTF-8 and joined with &, and null values are
                // sent as empty strings: a=1 and b="x y" give a=1&b=x+y.
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            URL url = new URL(AppApplication.context.getString(R.string.webUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is thrown so that the catch
            // below reports it as an error.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            result = new JSONObject(buffer.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.d("sendHttpPost " + e);
            if (listener != null) {
                listener.onError(AppApplication.context.getString(R.string.pull_to_refresh_network_error));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // onFinish runs after disconnect and outside the try, so an exception thrown by the
        // listener is not turned into onError.
        if (result != null && listener != null) {
            listener.onFinish(result);
        }
    }
}
