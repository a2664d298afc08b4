package com.belvedor.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvedor.R;
import com.belvedor.activity.analyse.Calendar_Basketball_Match_Activity;
import com.belvedor.activity.analyse.Calendar_Football_Match_Activity;
import com.belvedor.activity.analyse.Calendar_Over_Match_Activity;
import com.belvedor.activity.analyse.SelectionMatch_Activity;
import com.belvedor.activity.betting.Football_Match_Select_Activity;
import com.belvedor.activity.main.WebView_Focus_Activity;

import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        int mAction = bundle.getInt("action");
        switch (mAction) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    String data = new String(payload);

                    // 发送系统通知
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String NotificationTitle = jsonObject.getString("title");
                        String NotificationContent = jsonObject.getString("content");
                        String NotificationAlert = jsonObject.getString("ticker");
                        String action = jsonObject.getString("action");

                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent notifyIntent = new Intent();

                        if (action.equals("FootBall")) {

                            notifyIntent.setClass(context, Calendar_Football_Match_Activity.class);

                        } else if (action.equals("BasketBall")) {

                            notifyIntent.setClass(context, Calendar_Basketball_Match_Activity.class);

                        } else if (action.equals("FocusMatch")) {

                            notifyIntent.setClass(context, SelectionMatch_Activity.class);

                        } else if (action.equals("VirtualDiskBet")) {

                            notifyIntent.setClass(context, Football_Match_Select_Activity.class);

                        } else if (action.equals("TotalMatch")) {

                            notifyIntent.setClass(context, Calendar_Over_Match_Activity.class);

                        }else if(action.equals("ToWebView")){
                            notifyIntent.putExtra("webViewUrl",jsonObject.getString("website"));
                            notifyIntent.putExtra("shareUrl",jsonObject.getString("shareUrl"));
                            notifyIntent.putExtra("is_login",jsonObject.getInt("is_login"));
                            notifyIntent.putExtra("title",jsonObject.getString("webViewTitle"));
                            notifyIntent.putExtra("describe",jsonObject.getString("describe"));
                            notifyIntent.setClass(context, WebView_Focus_Activity.class);
                        }
                        PendingIntent pendingIntent = PendingIntent
                                .getActivity(context, 0, notifyIntent, 0);
                        Notification notification = new Notification();
                        // 点击自动消失
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        // 设置通知显示的图标
                        notification.icon = R.drawable.push;
                        // 设置通知的提示信息
                        notification.tickerText = NotificationAlert;
                        // 设置通知的事件信息
                        notification.setLatestEventInfo(context,
                                NotificationTitle, NotificationContent,
                                pendingIntent);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        manager.notify(R.drawable.push, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


}
