// Part of the server stand-in (see StubServer): accounts. normal_regedit makes a phone user,
// verify_credentials logs one in, third_login makes or finds a user by source + nickname,
// verify_token checks user_id + token + source (and renames the user when fullname is sent).
// Each answers resp[0] = {token, user{id, screen_name, profile_image_url}, access_token{oauth_token,
// oauth_token_secret}}.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class UserApi {

    private UserApi() {
    }

    public static void register(Store store) {
        StubServer.register("normal_regedit", f -> regedit(store, f));
        StubServer.register("verify_credentials", f -> credentials(store, f));
        StubServer.register("third_login", f -> thirdLogin(store, f));
        StubServer.register("verify_token", f -> verifyToken(store, f));
    }

    public static JSONArray reply(Store.User u) throws JSONException {
        return new JSONArray().put(new JSONObject().put("token", u.token)
                .put("user", new JSONObject().put("id", u.id).put("screen_name", u.screenName)
                        .put("profile_image_url", u.image))
                .put("access_token", new JSONObject().put("oauth_token", u.oauthToken)
                        .put("oauth_token_secret", u.oauthSecret)));
    }

    private static JSONArray regedit(Store store, Fields f) throws JSONException {
        String phone = f.need("nickname").trim();
        String password = f.need("password");
        String source = f.need("source");
        if (!phone.matches("1\\d{10}")) {
            throw new BadRequest(BadRequest.BAD_VALUE, "手机号格式不正确");
        }
        if (password.length() < 6 || password.length() > 15) {
            throw new BadRequest(BadRequest.BAD_PASSWORD, "密码长度为6-15位");
        }
        if (store.findUser(source, phone) != null) {
            throw new BadRequest(BadRequest.USER_EXISTS, "该手机号已注册");
        }
        String name = f.has("fullname") ? f.need("fullname") : phone;
        return reply(store.addUser(phone, password, source, phone, name, null));
    }

    /** auth is "phone:password", as it is or Base64-encoded (as in HTTP basic auth). */
    private static JSONArray credentials(Store store, Fields f) throws JSONException {
        String auth = f.need("auth");
        if (!auth.contains(":")) {
            try {
                auth = new String(Base64.getDecoder().decode(auth.trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: auth");
            }
        }
        int colon = auth.indexOf(':');
        if (colon < 0) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: auth");
        }
        Store.User u = store.findUser(f.need("source"), auth.substring(0, colon));
        if (u == null || u.password == null || !u.password.equals(auth.substring(colon + 1))) {
            throw new BadRequest(BadRequest.BAD_PASSWORD, "手机号或密码错误");
        }
        return reply(u);
    }

    private static JSONArray thirdLogin(Store store, Fields f) throws JSONException {
        String source = f.need("source");
        String nickname = f.need("nickname");
        if (Store.NORMAL_SOURCE.equals(source)) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: source");
        }
        String name = f.has("fullname") ? f.need("fullname") : nickname;
        Store.User u = store.findUser(source, nickname);
        if (u == null) {
            u = store.addUser(null, null, source, nickname, name, f.opt("profile_image_url"));
        } else if (f.has("profile_image_url")) {
            u.image = f.need("profile_image_url");
        }
        return reply(u);
    }

    private static JSONArray verifyToken(Store store, Fields f) throws JSONException {
        Store.User u = store.userByToken(f.need("user_id"), f.need("token"), f.need("source"));
        if (f.sent("fullname")) {
            String name = f.has("fullname") ? f.need("fullname").trim() : "";
            if (name.isEmpty() || name.length() > 15) {
                throw new BadRequest(BadRequest.BAD_NAME, "昵称为1-15个字符");
            }
            u.screenName = name;
        }
        return reply(u);
    }
}
