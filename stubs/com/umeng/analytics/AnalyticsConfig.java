// Stand-in for the Umeng analytics settings (com.umeng.analytics.AnalyticsConfig). Nothing is
// sent, so there is nothing to encrypt: the call is accepted and ignored.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
