// Stand-in for the Umeng social platform list (com.umeng.socialize.bean.SHARE_MEDIA): the
// platforms the app's code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, QZONE, SINA, TENCENT
}
