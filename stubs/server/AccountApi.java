// Part of the server stand-in (see StubServer): the account's phone number and head image.
// phone_send_code makes a 6-digit code for a number (an SMS gateway can't be had: the code is
// printed on the server's output) that stays good for account.code_minutes and can be asked again
// after account.resend_seconds; phone_bind binds the number to the user of a login token;
// phone_third_bind binds it on a third-party login, making or finding the user of that platform
// (third_id) and account (oauth_id), and answers user_info + login_token. A wrong code is refused
// with 2011, a missing or expired one with 2012, an unknown token with 2007. head_image_list lists
// the head images by group (account.head_images), head_image_save sets one as the user's image.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AccountApi {

    public static final int CODE_WRONG = 2011;
    public static final int CODE_EXPIRED = 2012;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A code sent to a number, and when. */
    public static final class Code {
        public final String code;
        public final long sent;

        Code(String code, long sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    private AccountApi() {
    }

    public static void register(Store store) {
        StubServer.register("phone_send_code", f -> sendCode(store, f));
        StubServer.register("phone_bind", f -> bind(store, f));
        StubServer.register("phone_third_bind", f -> thirdBind(store, f));
        StubServer.register("head_image_list", f -> headImages(store));
        StubServer.register("head_image_save", f -> saveHeadImage(store, f));
    }

    /** The codes sent, by number. */
    public static Map<String, Code> codes(Store store) {
        return store.state("account.codes", HashMap::new);
    }

    /** The bound numbers, by user id. */
    public static Map<Integer, String> mobiles(Store store) {
        return store.state("account.mobiles", HashMap::new);
    }

    private static JSONObject settings(Store store) {
        return store.data.optJSONObject("account");
    }

    private static String mobile(Fields f) {
        String mobile = f.need("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new BadRequest(BadRequest.BAD_VALUE, "手机号格式不正确");
        }
        return mobile;
    }

    private static JSONArray sendCode(Store store, Fields f) {
        String mobile = mobile(f);
        long now = store.now();
        Code last = codes(store).get(mobile);
        if (last != null && now - last.sent < settings(store).optInt("resend_seconds") * 1000L) {
            throw new BadRequest(BadRequest.BAD_VALUE, "验证码已发送，请稍后再试");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes(store).put(mobile, new Code(code, now));
        System.out.println("[sms stand-in] " + mobile + ": " + code);
        return new JSONArray().put("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    /** Checks the code sent to this number; a right code is used up. */
    private static void verify(Store store, String mobile, Fields f) {
        Code sent = codes(store).get(mobile);
        if (sent == null) {
            throw new BadRequest(CODE_EXPIRED, "请先获取验证码");
        }
        if (store.now() - sent.sent > settings(store).optInt("code_minutes") * 60000L) {
            codes(store).remove(mobile);
            throw new BadRequest(CODE_EXPIRED, "验证码已过期，请重新获取");
        }
        if (!sent.code.equals(f.need("code").trim())) {
            throw new BadRequest(CODE_WRONG, "验证码错误");
        }
        codes(store).remove(mobile);
    }

    /** Binds the number to the user, unless another user has it. */
    private static void bindTo(Store store, Store.User u, String mobile) {
        for (Map.Entry<Integer, String> bound : mobiles(store).entrySet()) {
            if (bound.getValue().equals(mobile) && bound.getKey() != u.id) {
                throw new BadRequest(BadRequest.USER_EXISTS, "该手机号已绑定其他账号");
            }
        }
        mobiles(store).put(u.id, mobile);
    }

    private static JSONArray bind(Store store, Fields f) throws JSONException {
        Store.User u = BettingApi.user(store, f.need("login_token"));
        String mobile = mobile(f);
        verify(store, mobile, f);
        bindTo(store, u, mobile);
        return new JSONArray().put(new JSONObject().put("mobile", mobile));
    }

    private static JSONArray thirdBind(Store store, Fields f) throws JSONException {
        String mobile = mobile(f);
        String platform = f.need("third_id");
        String account = f.need("oauth_id");
        verify(store, mobile, f);
        Store.User u = store.findUser(platform, account);
        if (u == null) {
            String name = f.has("nick_name") ? f.need("nick_name") : mobile;
            u = store.addUser(mobile, null, platform, account, name, f.opt("head_img_url"));
        }
        bindTo(store, u, mobile);
        return new JSONArray().put(new JSONObject()
                .put("user_info", new JSONObject().put("nick_name", u.screenName).put("head_img_url", u.image)
                        .put("mobile", mobile))
                .put("login_token", new JSONObject().put("token", u.token)));
    }

    private static JSONArray headImages(Store store) throws JSONException {
        JSONArray groups = settings(store).getJSONArray("head_images");
        JSONArray resp = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONArray group = groups.getJSONArray(i);
            JSONArray images = new JSONArray();
            for (int j = 0; j < group.getInt(1); j++) {
                images.put(new JSONObject().put("img_url", store.image("head", (i + 1) + "_" + (j + 1))));
            }
            resp.put(new JSONObject().put("img_type_name", group.getString(0)).put("img_list", images));
        }
        return resp;
    }

    private static JSONArray saveHeadImage(Store store, Fields f) throws JSONException {
        Store.User u = BettingApi.user(store, f.need("login_token"));
        String url = f.need("img_url");
        JSONArray groups = headImages(store);
        for (int i = 0; i < groups.length(); i++) {
            JSONArray images = groups.getJSONObject(i).getJSONArray("img_list");
            for (int j = 0; j < images.length(); j++) {
                if (images.getJSONObject(j).getString("img_url").equals(url)) {
                    u.image = url;
                    return new JSONArray().put(new JSONObject().put("head_img_url", url));
                }
            }
        }
        throw new BadRequest(BadRequest.BAD_VALUE, "没有这个头像: " + url);
    }
}
