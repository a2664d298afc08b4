/*
 * Checks the offline broadcast end to end. It seeds a logged-in user in the "appSaveFile"
 * preferences and in AppApplication, then sends the OFFLINE action with a message and runs the
 * main looper. It then expects the login state and token cleared, the saved userId and loginToken
 * blanked, and a dialog showing the message that its cancel button dismisses.
 */
package com.belvedor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "logged in elsewhere" broadcast logs the user out and shows its message until dismissed. */
@RunWith(RobolectricTestRunner.class)
public class OffLineTest {

    @Test
    public void offlineBroadcastLogsOutAndShowsTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
        sp.edit().putString("userId", "10001").putString("loginToken", "abc").apply();
        AppApplication.getApp().setLoginStatus(true);
        AppApplication.getApp().setToken("abc");

        app.sendBroadcast(new Intent("com.belvedor.broadcast.OffLineReceiver.OFFLINE")
                .putExtra("message", "您的账号已在另一台设备登录"));
        // Broadcasts are delivered on the main looper, which Robolectric keeps paused; without
        // idling it the receiver would not have run, and every assertion below would still see the
        // seeded state.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppApplication.getApp().isLoginStatus());
        assertEquals("", AppApplication.getApp().getToken());
        // The keys are expected to hold "" rather than be removed: with null as the default, a
        // removed key would read null and fail this check.
        assertEquals("", sp.getString("userId", null));
        assertEquals("", sp.getString("loginToken", null));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在另一台设备登录",
                ((TextView) dialog.getWindow().findViewById(R.id.offline_tv)).getText().toString());
        dialog.getWindow().findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
