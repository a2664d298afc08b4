/*
 * Tests sign-in and sign-up: password login, third-party login, and the two-step registration of
 * SMS code then password. Each screen reports success to its caller with result code 101. The
 * registration test chains the screens the way the app does. Login_Activity starts
 * Register_Phone_Activity for result, which starts Register_Activity with the verified phone. The
 * 101 is then fed back step by step with receiveResult, so each screen finishes in turn.
 */
package com.belvedor.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.main.Agreement_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.activity.main.Register_Activity;
import com.belvedor.activity.main.Register_Phone_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.main.StartMainTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private SharedPreferences prefs() {
        return AppApplication.getApp().getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
    }

    /**
     * Puts text into the EditText with the given id on the given screen.
     */
    private void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginSavesLoginAndReturns101() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // This number is refused with "wrong1" and accepted with "123456", as the assertions
        // require. After the refusal the wait indicator ll_wait is hidden, a toast is shown and
        // the screen stays open.
        type(login, R.id.et_Name, "13800138000");
        type(login, R.id.et_Password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(() -> !((android.widget.LinearLayout) login.findViewById(R.id.ll_wait)).isShown());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppApplication.getApp().isLoginStatus());

        type(login, R.id.et_Password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        // On success the screen finishes with 101 and stores the name, userSource, userId and
        // token.
        assertEquals(101, shadowOf(login).getResultCode());
        assertTrue(AppApplication.getApp().isLoginStatus());
        assertEquals("球迷小王", AppApplication.getApp().getScreen_name());
        assertEquals(AppTag.Normal_SOURCE, prefs().getString("userSource", ""));
        assertFalse(prefs().getString("userId", "").isEmpty());
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void thirdPartyLoginGoesThroughSignInAndRequest14() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // The WeiXin button runs the third-party sign-in and request 14. It finishes like a
        // password login, but with the WeiXin source and that account's name.
        login.findViewById(R.id.imbtn_WeiXin).performClick();
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("weixin_user", AppApplication.getApp().getScreen_name());
        assertEquals(AppTag.WeiXin_SOURCE, prefs().getString("userSource", ""));
    }

    @Test
    public void registrationRefusesWrongSmsCodeThenRegistersWithPasswordRules() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // The intent is kept so that the 101 can be fed back to login at the end.
        ShadowActivity.IntentForResult toPhone = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Register_Phone_Activity.class.getName(), toPhone.intent.getComponent().getClassName());

        // a closed registration screen no longer reacts to the SMS SDK
        Robolectric.buildActivity(Register_Phone_Activity.class).setup().destroy();
        ActivityController<Register_Phone_Activity> phoneController =
                Robolectric.buildActivity(Register_Phone_Activity.class, toPhone.intent).setup();
        Register_Phone_Activity phoneScreen = phoneController.get();
        String phone = StartMainTest.newPhone();
        type(phoneScreen, R.id.et_Phone, phone);
        // Empties login's queue of started activities so they cannot be mistaken for later starts.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        phoneScreen.findViewById(R.id.btn_getMa).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码已经发送", ShadowToast.getTextOfLatestToast());
        // While the countdown runs, the button's label contains "s)".
        assertTrue(((Button) phoneScreen.findViewById(R.id.btn_getMa)).getText().toString().contains("s)"));
        String code = SMSSDK.lastCode(phone);
        // Chooses a code that differs from the one just sent: "1111" if the real code is "0000",
        // otherwise "0000". The first attempt is therefore always wrong.
        type(phoneScreen, R.id.et_YanZhengMa, code.equals("0000") ? "1111" : "0000");
        phoneScreen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码无效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phoneScreen).getNextStartedActivity());

        type(phoneScreen, R.id.et_YanZhengMa, code);
        phoneScreen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the right code, exactly one Register_Activity is started for result, carrying the
        // phone number as the "phone" extra. The second poll returning null shows there is no
        // duplicate.
        ShadowActivity.IntentForResult toRegister = shadowOf(phoneScreen).getNextStartedActivityForResult();
        assertEquals(phone, toRegister.intent.getStringExtra("phone"));
        assertNull(shadowOf(phoneScreen).getNextStartedActivityForResult());
        // back from the password screen, the verified number can be sent on again
        phoneController.pause().resume();
        assertTrue(phoneScreen.findViewById(R.id.btn_next).isClickable());

        Register_Activity register = Robolectric.buildActivity(Register_Activity.class, toRegister.intent).setup().get();
        // Each row holds password, confirmation and expected toast. The rows cover: empty
        // password; 5 characters; 16 characters; valid password with empty confirmation; and a
        // mismatch. The 16-character row has an empty confirmation, so the length check must come
        // before the confirmation check.
        String[][] rules = {{"", "", "请输入密码"}, {"abc12", "abc12", "密码应为6-15位字母或数字"},
                {"abcdefghij123456", "", "密码应为6-15位字母或数字"}, {"abc123", "", "请输入确认密码"},
                {"abc123", "abc124", "两次输入密码不一致"}};
        for (String[] rule : rules) {
            type(register, R.id.et_Password, rule[0]);
            type(register, R.id.et_Password2, rule[1]);
            register.findViewById(R.id.btn_register).performClick();
            assertEquals(rule[2], ShadowToast.getTextOfLatestToast());
        }
        register.findViewById(R.id.tv_agreement).performClick();
        assertEquals(Agreement_Activity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        type(register, R.id.et_Password, "abc123");
        type(register, R.id.et_Password2, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        // A valid pair registers the number, logs it in with the phone as screen name, and
        // finishes with 101.
        TestSupport.waitUntil(register::isFinishing);
        assertEquals(101, shadowOf(register).getResultCode());
        assertEquals(phone, AppApplication.getApp().getScreen_name());
        assertTrue(AppApplication.getApp().isLoginStatus());
        assertEquals(AppTag.Normal_SOURCE, prefs().getString("userSource", ""));

        // 101 travels back: Register_Phone_Activity -> Login_Activity -> its caller
        shadowOf(phoneScreen).receiveResult(toRegister.intent, 101, new Intent());
        assertTrue(phoneScreen.isFinishing());
        assertEquals(101, shadowOf(phoneScreen).getResultCode());
        shadowOf(login).receiveResult(toPhone.intent, 101, new Intent());
        assertTrue(login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
    }
}
