/*
 * Uploads a file's bytes to cloud storage in one POST and hands back a JSON result. upload starts
 * a new thread per call that runs send, then posts the result to the main looper, so the listener
 * always runs on the main thread. send reads the whole file into memory, checks the token, builds
 * the query from token, key and custom variables, and reads the whole reply. Every failure comes
 * back in the same {code: -1, msg} shape through failure.
 */
package com.belvedor.tools.qiniu.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvedor.R;
import com.belvedor.tools.apptools.FileUtils;
import com.belvedor.tools.apptools.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 把文件传到云存储(设置 qiniuUploadUrl): POST 文件内容, 凭证、存储名和自定义变量放在地址的参数里。
 * 在后台线程上传, 结果在主线程交给 UploadListener: 存储的回复 {code, msg, resp}, 失败时
 * {code: -1, msg}。
 */
public class QiniuUploader {

    public interface UploadListener {
        void onComplete(JSONObject response);
    }

    public static void upload(final Context context, final String token, final String key, final String filePath,
            final QiniuUploadParams params, final UploadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject response = send(context, token, key, filePath, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(response);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private static JSONObject send(Context context, String token, String key, String filePath,
            QiniuUploadParams params) {
        // The file is checked before the token, so a missing file is reported even when the token
        // is also null.
        byte[] data = filePath == null ? null : FileUtils.readBytes(filePath);
        if (data == null) {
            return failure("图片读取失败，请重新选择图片");
        }
        if (token == null) {
            return failure("上传凭证无效");
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("token=").append(URLEncoder.encode(token, "UTF-8"));
            query.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
            // Each name and value is URL-encoded, so a variable x:a with value 1&2 becomes
            // x%3Aa=1%262 and cannot split into two parameters.
            for (Map.Entry<String, String> var : params.customVars.entrySet()) {
                query.append('&').append(URLEncoder.encode(var.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(var.getValue(), "UTF-8"));
            }
            URL url = new URL(context.getString(R.string.qiniuUploadUrl) + "?" + query);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            // The body is the raw file bytes, labelled image/jpeg whatever the file holds.
            connection.setRequestProperty("Content-Type", "image/jpeg");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200 is thrown here so the catch gives the same network message
            // as a lost connection.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return new JSONObject(buffer.toString("UTF-8"));
        } catch (Exception e) {
            // A null key, null params, a timeout or a reply that is not a JSON object all end up
            // here.
            LogUtil.d("upload " + e);
            return failure("上传失败，请检查网络后重试");
        } finally {
            // Disconnect runs on success and failure alike, after the streams are finished.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject failure(String msg) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", -1);
            response.put("msg", msg);
        } catch (Exception ignored) {
        }
        return response;
    }
}
