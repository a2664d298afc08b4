// Part of the server stand-in (see StubServer): the data file (data.json), the clock the data is
// laid out on (days are offsets from the day the server starts), the football model built from
// it, and the state the server keeps while it runs: users, their tokens and favourites, plus a
// bag where each area file keeps its own state (orders, balances...).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class Store {

    /** The source the app sends for phone/password users (AppTag.Normal_SOURCE). */
    public static final String NORMAL_SOURCE = "others_01";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");

    public final JSONObject data;
    public final ZoneId zone = ZoneId.systemDefault();
    /** The server's start, to the minute: today's fixtures are placed around it. */
    public final long t0;
    public final LocalDate today;
    /** http://127.0.0.1:port, for the image and page links in replies. */
    public final String baseUrl;

    private Schedule schedule;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Object> bag = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public Store(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        this.t0 = System.currentTimeMillis() / 60000 * 60000;
        this.today = Instant.ofEpochMilli(t0).atZone(zone).toLocalDate();
        try {
            this.data = new JSONObject(read("/server/data.json"));
            JSONArray seeded = data.getJSONArray("users");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject u = seeded.getJSONObject(i);
                addUser(u.getString("phone"), u.getString("password"), NORMAL_SOURCE, u.getString("phone"),
                        u.getString("screen_name"), null);
            }
        } catch (JSONException e) {
            throw new IOException("data.json: " + e.getMessage(), e);
        }
    }

    private static String read(String resource) throws IOException {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("missing resource " + resource);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public synchronized Schedule schedule() {
        if (schedule == null) {
            schedule = new Schedule(this);
        }
        return schedule;
    }

    public LocalDate day(int offset) {
        return today.plusDays(offset);
    }

    public String time(long millis) {
        return Instant.ofEpochMilli(millis).atZone(zone).format(TIME);
    }

    String hhmm(long millis) {
        return Instant.ofEpochMilli(millis).atZone(zone).format(HHMM);
    }

    public String image(String kind, String id) {
        return baseUrl + "/img/" + kind + "/" + id + ".png";
    }

    public String page(String path) {
        return baseUrl + "/page/" + path;
    }

    /** State of one area, made on first use: e.g. state("betting.orders", HashMap::new). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> make) {
        return (T) bag.computeIfAbsent(key, k -> make.get());
    }

    // ---------------------------------------------------------------- users

    public static class User {
        public final int id;
        public final String phone;
        public String password;
        public final String source;
        /** The login name within the source: the phone, or the third-party nickname. */
        public final String name;
        public String screenName;
        public String image;
        public final String token;
        public final String oauthToken;
        public final String oauthSecret;
        /** Liked news ids, oldest first. */
        public final Set<Integer> favorites = new LinkedHashSet<>();

        User(int id, String phone, String password, String source, String name, String screenName,
             String image, String token, String oauthToken, String oauthSecret) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.source = source;
            this.name = name;
            this.screenName = screenName;
            this.image = image;
            this.token = token;
            this.oauthToken = oauthToken;
            this.oauthSecret = oauthSecret;
        }
    }

    /** A random hex token of this many bytes. */
    static String secret(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public synchronized User addUser(String phone, String password, String source, String name,
                                     String screenName, String image) {
        int id = 10001 + users.size();
        User user = new User(id, phone, password, source, name, screenName,
                image != null ? image : image("user", String.valueOf(id)), secret(16), secret(16), secret(16));
        users.add(user);
        return user;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    /** The user registered under this source and login name (phone or third-party nickname). */
    public synchronized User findUser(String source, String name) {
        for (User u : users) {
            if (u.source.equals(source) && u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** The user of a login token (verify_token's user_id + token + source), or a refusal. */
    public synchronized User userByToken(String userId, String token, String source) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(userId) && u.token.equals(token) && u.source.equals(source)) {
                return u;
            }
        }
        throw new BadRequest(BadRequest.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** The user of an access token pair (the news and favourites cmds), or a refusal. */
    public synchronized User userByOauth(String source, String oauthToken, String oauthSecret) {
        for (User u : users) {
            if (u.source.equals(source) && u.oauthToken.equals(oauthToken) && u.oauthSecret.equals(oauthSecret)) {
                return u;
            }
        }
        throw new BadRequest(BadRequest.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** The user of the request's source/oauth_token/oauth_token_secret fields, which must be there. */
    public User userOf(Fields f) {
        return userByOauth(f.need("source"), f.need("oauth_token"), f.need("oauth_token_secret"));
    }
}
