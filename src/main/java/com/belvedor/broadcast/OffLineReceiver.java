/*
 * Handles a forced-logout broadcast. It blanks the stored login token and user id and clears the
 * app-wide login flag and token. It then shows a dialog that cannot be cancelled, carrying the
 * intent's "message" extra; its cancel button is wired to OffLineCancelListener.
 */
package com.belvedor.broadcast;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;

public class OffLineReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences(
                "appSaveFile", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginToken", "");
        editor.putString("userId", "");
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        AppApplication.getApp().setLoginStatus(false);
        AppApplication.getApp().setToken("");
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_offline,null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside touches cannot close the dialog, so only the button handled by
        // OffLineCancelListener can.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        Button btnCancel = (Button)v.findViewById(R.id.cancel_button);
        btnCancel.setOnClickListener(new OffLineCancelListener(this, dialog, context));
        TextView tvMsg = (TextView)v.findViewById(R.id.offline_tv);
        tvMsg.setText(intent.getStringExtra("message"));
        // A receiver has no activity window: the dialog is an overlay, whose type from API 26 on is
        // TYPE_APPLICATION_OVERLAY (TYPE_SYSTEM_ALERT is refused there).
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        // AlertDialog installs its own content while show() runs, so the custom layout is set
        // afterwards to replace it.
        dialog.getWindow().setContentView(v);
    }
}
