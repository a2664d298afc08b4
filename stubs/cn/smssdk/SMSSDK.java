// Stand-in for the MobTech SMS verification client (cn.smssdk.SMSSDK). No SMS is sent: asking
// for a code makes a random 4-digit code for the number, keeps it, and writes it to the log
// (where a tester reads it; tests read it with lastCode). Submitting checks the code against the
// kept one. Each answer goes at once to every registered EventHandler: RESULT_COMPLETE with the
// phone number, or RESULT_ERROR with a Throwable naming the error status (518 bad phone number,
// 520 wrong or missing code).
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final int STATUS_BAD_PHONE = 518;
    private static final int STATUS_BAD_CODE = 520;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            answerError(EVENT_GET_VERIFICATION_CODE, STATUS_BAD_PHONE, "invalid phone number");
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(key(country, phone), code);
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean matches;
        synchronized (SMSSDK.class) {
            String sent = codes.get(key(country, phone));
            matches = sent != null && sent.equals(code);
            if (matches) {
                codes.remove(key(country, phone));
            }
        }
        if (matches) {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            answerError(EVENT_SUBMIT_VERIFICATION_CODE, STATUS_BAD_CODE, "invalid verification code");
        }
    }

    /** The code last made for this number (country 86) and not yet used, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(key("86", phone));
    }

    private static String key(String country, String phone) {
        return country + "/" + phone;
    }

    private static void answerError(int event, int status, String detail) {
        answer(event, RESULT_ERROR,
                new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}"));
    }

    private static void answer(int event, int result, Object data) {
        List<EventHandler> current;
        synchronized (SMSSDK.class) {
            current = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : current) {
            handler.afterEvent(event, result, data);
        }
    }
}
