/*
 * Turns push broadcasts into system notifications. When the extras carry action code 10001, the
 * byte payload is read as JSON holding a title, content, ticker and an action name. The action
 * name picks the screen the notification opens, and "ToWebView" also copies page fields into the
 * launch intent. The intent is wrapped in a PendingIntent and posted on the "push" channel. If
 * parsing or a key lookup fails, the error is printed and no notification appears; other action
 * codes are ignored.
 */
package com.belvedor.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.belvedor.R;
import com.belvedor.activity.analyse.Calendar_Basketball_Match_Activity;
import com.belvedor.activity.analyse.Calendar_JC_Match_Activity;
import com.belvedor.activity.analyse.Calendar_Over_Match_Activity;
import com.belvedor.activity.analyse.SelectionMatch_Activity;
import com.belvedor.activity.betting.Football_Match_Select_Activity;
import com.belvedor.activity.main.WebView_Focus_Activity;

import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing "action" key reads as 0, which falls through to the default branch.
        int mAction = bundle.getInt("action");
        switch (mAction) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);

                    // 发送系统通知
                    try {
                        // getString and getInt throw when a key is absent or the wrong type, so
                        // all four keys must be present. The exception is caught below before any
                        // notification is built.
                        JSONObject jsonObject = new JSONObject(data);
                        String NotificationTitle = jsonObject.getString("title");
                        String NotificationContent = jsonObject.getString("content");
                        String NotificationAlert = jsonObject.getString("ticker");
                        String action = jsonObject.getString("action");

                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent notifyIntent = new Intent();

                        // Names are compared case-sensitively. An action matching no branch leaves
                        // the intent with no target class.
                        if (action.equals("FootBall")) {

                            notifyIntent.setClass(context, Calendar_JC_Match_Activity.class);

                        } else if (action.equals("BasketBall")) {

                            notifyIntent.setClass(context, Calendar_Basketball_Match_Activity.class);

                        } else if (action.equals("FocusMatch")) {

                            notifyIntent.setClass(context, SelectionMatch_Activity.class);

                        } else if (action.equals("VirtualDiskBet")) {

                            notifyIntent.setClass(context, Football_Match_Select_Activity.class);

                        } else if (action.equals("TotalMatch")) {

                            notifyIntent.setClass(context, Calendar_Over_Match_Activity.class);

                        }else if(action.equals("ToWebView")){
                            // All five page fields are required, and "is_login" must be numeric
                            // for getInt to succeed.
                            notifyIntent.putExtra("webViewUrl",jsonObject.getString("website"));
                            notifyIntent.putExtra("shareUrl",jsonObject.getString("shareUrl"));
                            notifyIntent.putExtra("is_login",jsonObject.getInt("is_login"));
                            notifyIntent.putExtra("title",jsonObject.getString("webViewTitle"));
                            notifyIntent.putExtra("describe",jsonObject.getString("describe"));
                            notifyIntent.setClass(context, WebView_Focus_Activity.class);
                        }
                        // With request code 0 and FLAG_UPDATE_CURRENT, every push reuses one
                        // PendingIntent. Its extras are replaced by those of the latest push.
                        PendingIntent pendingIntent = PendingIntent
                                .getActivity(context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification.Builder builder = new Notification.Builder(context);
                        // Channels exist from API 26 on, so the builder is rebuilt there with the
                        // "push" channel id. Older versions keep the channel-less builder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            manager.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
                            builder = new Notification.Builder(context, "push");
                        }
                        // 点击自动消失
                        builder.setAutoCancel(true);
                        // 设置通知显示的图标
                        builder.setSmallIcon(R.drawable.push);
                        // 设置通知的提示信息
                        builder.setTicker(NotificationAlert);
                        // 设置通知的事件信息
                        builder.setContentTitle(NotificationTitle).setContentText(NotificationContent)
                                .setContentIntent(pendingIntent);
                        Notification notification = builder.build();
                        // R.drawable.push doubles as the notification id, so each push replaces
                        // the previous notification instead of adding another.
                        manager.notify(R.drawable.push, notification);
                    } catch (Exception e) {
                        // Bad JSON, missing keys and notification errors all end here and are only
                        // printed.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


}
