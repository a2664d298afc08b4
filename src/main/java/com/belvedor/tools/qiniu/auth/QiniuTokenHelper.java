/*
 * Builds upload credentials for the cloud store on the device from the bucket, access key and
 * secret key string resources, and names uploaded order images. The token joins, with colons, the
 * access key, the HMAC-SHA1 signature of the encoded policy, and the encoded policy itself; the
 * signature is taken over the Base64 text, not the raw JSON.
 */
package com.belvedor.tools.qiniu.auth;

import android.content.Context;
import android.util.Base64;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.tools.apptools.LogUtil;
import com.belvedor.tools.qiniu.auth.token.AuthException;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 七牛上传凭证, 在本机用上传密钥签出(设置 qiniuBucket / qiniuAccessKey / qiniuSecretKey):
 * AccessKey:签名:上传策略, 策略 {scope, deadline} 与其 HmacSHA1 签名都是 URL 安全的 Base64
 */
public class QiniuTokenHelper {

    /** 凭证的有效时长(秒) */
    private static final long EXPIRES = 3600;

    /**
     * 签不出时返回 null, 上传时报错
     */
    public static String getUploadToken() {
        Context context = AppApplication.context;
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", context.getString(R.string.qiniuBucket));
            // The deadline is in seconds: a current time of 1,000,000 s gives 1,003,600.
            policy.put("deadline", System.currentTimeMillis() / 1000 + EXPIRES);
            String encodedPolicy = encode(policy.toString().getBytes("UTF-8"));
            return context.getString(R.string.qiniuAccessKey) + ":"
                    + sign(context.getString(R.string.qiniuSecretKey), encodedPolicy) + ":" + encodedPolicy;
        } catch (Exception e) {
            // Any failure, including the AuthException from sign, is logged and turned into null,
            // which QiniuUploader.send reports as an invalid credential.
            LogUtil.d("getUploadToken " + e);
            return null;
        }
    }

    /**
     * 订单图片的存储名: order/订单号/登录凭证的MD5_时间.jpg
     */
    public static String createKey(String loginToken, String orderId) {
        // The 32-character hex MD5 keeps the login token itself out of the name, and the
        // millisecond time makes names made in separate milliseconds differ; a null login token
        // ends in IllegalStateException.
        return "order/" + orderId + "/" + md5(loginToken) + "_" + System.currentTimeMillis() + ".jpg";
    }

    private static String sign(String secretKey, String data) throws AuthException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            return encode(mac.doFinal(data.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new AuthException("sign failed", e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AuthException("sign failed", e);
        }
    }

    private static String encode(byte[] data) {
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP emits no line breaks, so the
        // output stays one unbroken string.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking to 0 to 255 gives two lowercase hex digits per byte, so 0x0f becomes
                // "0f".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
