// Part of the server stand-in (see StubServer): news. Items are written from the schedule (a
// report after each match, a preview the day before) and from the transfer template of data.json,
// each with tags; an item shows once its time has come. Cmds: news_tags, news_list (tag, paging by
// max_id, logged-in variants with the user's likes), favorites_create/destroy/my.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public final class NewsApi {

    public static class Item {
        public int id;
        public long created;
        public String title;
        public String text;
        public final List<String> images = new ArrayList<>();
        public final List<String> tags = new ArrayList<>();
        int likes;
    }

    private NewsApi() {
    }

    public static void register(Store store) {
        StubServer.register("news_tags", f -> tags(store));
        StubServer.register("news_list", f -> list(store, f));
        StubServer.register("favorites_create", f -> like(store, f, true));
        StubServer.register("favorites_destroy", f -> like(store, f, false));
        StubServer.register("favorites_my", f -> mine(store, f));
    }

    /** Every item, shown or not yet, oldest first (ids ascend with time). */
    public static List<Item> items(Store store) {
        return store.state("news.items", () -> write(store));
    }

    /** The item with this id that is shown by now, or null. */
    public static Item item(Store store, int id) {
        for (Item item : items(store)) {
            if (item.id == id && item.created <= store.now()) {
                return item;
            }
        }
        return null;
    }

    private static List<Item> write(Store store) {
        Schedule sc = store.schedule();
        JSONObject news = store.data.optJSONObject("news");
        long seed = store.data.optLong("seed");
        List<Item> items = new ArrayList<>();
        JSONArray days = news.optJSONArray("days");
        for (Schedule.Match m : sc.between(store.day(days.optInt(0)), store.day(days.optInt(1)))) {
            Random random = Schedule.random(seed, 7, m.id.hashCode());
            String first = "双方均无建树";
            for (Schedule.Event e : m.events) {
                if (e.goal()) {
                    first = e.content + "第" + e.minute + "分钟首开纪录";
                    break;
                }
            }
            String[][] values = {
                    {"league", m.league.shortName}, {"round", String.valueOf(m.round)},
                    {"host", m.home.name}, {"away", m.away.name},
                    {"hs", String.valueOf(m.goalsHome)}, {"as", String.valueOf(m.goalsAway)},
                    {"result", m.result() == 3 ? "力克" : m.result() == 1 ? "战平" : "不敌"}, {"first", first},
                    {"odds", String.valueOf(m.odds[0])}, {"index", String.valueOf(m.index)},
                    {"pick", pick(m.forecast)}, {"time", store.time(m.kickoff).substring(5, 16)}};
            Item report = new Item();
            report.created = m.kickoff + 115 * 60000L;
            report.title = m.home.name + " " + m.goalsHome + "-" + m.goalsAway + " " + m.away.name;
            report.text = fill(pickOne(news.optJSONArray("report"), random), values);
            Item preview = new Item();
            preview.created = m.kickoff - 20 * 3600000L;
            preview.title = "前瞻：" + m.home.name + " vs " + m.away.name;
            preview.text = fill(pickOne(news.optJSONArray("preview"), random), values);
            for (Item item : new Item[]{report, preview}) {
                item.images.add(store.image("team", m.home.id));
                item.images.add(store.image("team", m.away.id));
                item.tags.add(m.league.shortName);
                item.tags.add(item == report ? "战报" : "前瞻");
                items.add(item);
            }
        }
        JSONObject transfer = news.optJSONObject("transfer");
        Random random = Schedule.random(seed, 11, 0);
        List<Schedule.Team> teams = new ArrayList<>(sc.teams.values());
        for (int i = 0; i < transfer.optInt("count"); i++) {
            Schedule.Team team = teams.get(random.nextInt(teams.size()));
            Schedule.Team other;
            do {
                other = teams.get(random.nextInt(teams.size()));
            } while (other.league == team.league);
            int p = 1 + random.nextInt(10);
            String[][] values = {{"team", team.name}, {"other", other.name}, {"player", other.players.get(p)},
                    {"fee", String.valueOf(500 + random.nextInt(80) * 100)}};
            Item item = new Item();
            item.created = store.t0 - (i * 19 + 5) * 3600000L;
            item.title = fill(transfer.optString("title"), values);
            item.text = fill(transfer.optString("text"), values);
            item.images.add(store.image("player", other.id + "-" + p));
            item.tags.add("转会");
            item.tags.add(team.league.shortName);
            items.add(item);
        }
        items.sort(Comparator.comparingLong((Item it) -> it.created).thenComparing(it -> it.title));
        Random likes = Schedule.random(seed, 13, 0);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).id = 1001 + i;
            items.get(i).likes = 3 + likes.nextInt(180);
        }
        return items;
    }

    private static String pickOne(JSONArray list, Random random) {
        return list.optString(random.nextInt(list.length()));
    }

    static String pick(String forecast) {
        switch (forecast) {
            case "3": return "主胜";
            case "0": return "主负";
            case "31": return "主胜或平局";
            default: return "平局或主负";
        }
    }

    private static String fill(String template, String[][] values) {
        for (String[] v : values) {
            template = template.replace("{" + v[0] + "}", v[1]);
        }
        return template;
    }

    private static JSONArray tags(Store store) throws JSONException {
        JSONArray tags = store.data.optJSONObject("news").optJSONArray("tags");
        JSONArray resp = new JSONArray();
        for (int i = 0; i < tags.length(); i++) {
            resp.put(new JSONObject().put("name", tags.optJSONObject(i).optString("name"))
                    .put("desc", tags.optJSONObject(i).optString("desc")));
        }
        return resp;
    }

    /** An item as the news list reads it; text is a JSON string {title, url, text, img, tag}. */
    public static JSONObject json(Store store, Item item, Store.User user) throws JSONException {
        int likes = item.likes;
        for (Store.User u : store.users()) {
            likes += u.favorites.contains(item.id) ? 1 : 0;
        }
        JSONObject text = new JSONObject().put("title", item.title).put("url", store.page("news/" + item.id + ".html"))
                .put("text", item.text).put("img", String.join(",", item.images)).put("tag", String.join(",", item.tags));
        return new JSONObject().put("id", item.id)
                .put("favorited", user != null && user.favorites.contains(item.id))
                .put("statusnet_fave_count", likes)
                .put("created_at", store.time(item.created))
                .put("text", text.toString());
    }

    /** news_list: tag [max_id] [source oauth_token oauth_token_secret] -> resp[0] = newest items. */
    private static JSONArray list(Store store, Fields f) throws JSONException {
        String tag = f.need("tag");
        JSONArray tags = store.data.optJSONObject("news").optJSONArray("tags");
        JSONObject known = null;
        for (int i = 0; i < tags.length(); i++) {
            if (tag.equals(tags.optJSONObject(i).optString("name"))) {
                known = tags.optJSONObject(i);
            }
        }
        if (known == null) {
            throw new BadRequest(BadRequest.BAD_VALUE, "未知的标签: " + tag);
        }
        Store.User user = f.has("oauth_token") ? store.userOf(f) : null;
        int maxId = f.optInt("max_id", Integer.MAX_VALUE);
        int size = store.data.optJSONObject("windows").optInt("news_page");
        List<Item> all = items(store);
        JSONArray page = new JSONArray();
        for (int i = all.size() - 1; i >= 0 && page.length() < size; i--) {
            Item item = all.get(i);
            if (item.created <= store.now() && item.id <= maxId && (known.optBoolean("all") || item.tags.contains(tag))) {
                page.put(json(store, item, user));
            }
        }
        return new JSONArray().put(page);
    }

    private static JSONArray like(Store store, Fields f, boolean on) throws JSONException {
        Store.User user = store.userOf(f);
        Item item = item(store, f.needInt("id"));
        if (item == null) {
            throw new BadRequest(BadRequest.NOT_FOUND, "资讯不存在: " + f.need("id"));
        }
        if (on) {
            user.favorites.add(item.id);
        } else {
            user.favorites.remove(item.id);
        }
        return new JSONArray().put(json(store, item, user));
    }

    /** favorites_my: the user's liked items, latest like first, page by page (count per page). */
    private static JSONArray mine(Store store, Fields f) throws JSONException {
        Store.User user = store.userOf(f);
        int count = f.optInt("count", 20);
        int page = f.optInt("page", 1);
        if (count < 1 || count > 100 || page < 1) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: count/page");
        }
        List<Integer> ids = new ArrayList<>(user.favorites);
        JSONArray list = new JSONArray();
        for (int i = ids.size() - 1 - (page - 1) * count; i >= 0 && list.length() < count; i--) {
            Item item = item(store, ids.get(i));
            if (item != null) {
                list.put(json(store, item, user));
            }
        }
        return new JSONArray().put(list);
    }
}
