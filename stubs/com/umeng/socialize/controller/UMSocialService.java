// Stand-in for the Umeng social service (com.umeng.socialize.controller.UMSocialService): share
// and third-party sign-in. No social platform is reached. A share goes to the first platform
// still offered and reports success. A sign-in (QQ, WEIXIN, SINA, the app's login sources)
// authorizes at once and hands back a fixed-shape account named after the platform; other
// platforms answer with an error. Revoking forgets the authorization.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    private static final int STATUS_OK = 200;
    private static final int STATUS_NOT_AUTHORIZED = -101;
    private static final Set<SHARE_MEDIA> SIGN_IN_PLATFORMS = EnumSet.of(SHARE_MEDIA.QQ,
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA);

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    /** Authorizations belong to the app, not to one service. */
    private static final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private String shareContent;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    /** Opens the share panel; the stand-in has no panel and no one to tell. */
    public void openShare(Activity activity, boolean forceLogin) {
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        SHARE_MEDIA platform = config.platforms.isEmpty() ? null : config.platforms.get(0);
        listener.onComplete(platform, STATUS_OK, entity);
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform,
            SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        if (!SIGN_IN_PLATFORMS.contains(platform)) {
            listener.onError(new SocializeException("sign-in not supported: " + platform), platform);
            return;
        }
        authorized.add(platform);
        Bundle value = new Bundle();
        value.putString("uid", uid(platform));
        listener.onComplete(value, platform);
    }

    /** Answers the signed-in account of the platform, or STATUS_NOT_AUTHORIZED and null. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
            SocializeListeners.UMDataListener listener) {
        listener.onStart();
        if (!authorized.contains(platform)) {
            listener.onComplete(STATUS_NOT_AUTHORIZED, null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", uid(platform));
        info.put("screen_name", platform.name().toLowerCase(Locale.US) + "_user");
        info.put("profile_image_url", "");
        listener.onComplete(STATUS_OK, info);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform,
            SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        authorized.remove(platform);
        listener.onComplete(STATUS_OK, entity);
    }

    private static String uid(SHARE_MEDIA platform) {
        return platform.name().toLowerCase(Locale.US) + "_uid";
    }
}
