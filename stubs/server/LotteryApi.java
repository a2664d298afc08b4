// Part of the server stand-in (see StubServer): draw results of the pool lotteries (codes 0-2),
// from the zucai issues of Schedule. An issue is drawn once all its matches are finished; its
// result is each match's 3/1/0, and sales and prizes come from a generator seeded by the issue.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;

public final class LotteryApi {

    private LotteryApi() {
    }

    public static void register(Store store) {
        StubServer.register("lottery_all_bonus_info_list", f -> latest(store));
        StubServer.register("lottery_bonus_detail_info", f -> new JSONArray()
                .put(detail(store, lottery(store, f.need("lotteryId")), store.schedule().blockOf(f.need("issue")), true)));
        StubServer.register("lottery_bonus_info_list", f -> list(store, f));
    }

    private static JSONObject lottery(Store store, String id) {
        JSONArray lotteries = store.data.optJSONArray("lotteries");
        for (int i = 0; i < lotteries.length(); i++) {
            if (lotteries.optJSONObject(i).optString("id").equals(id)) {
                return lotteries.optJSONObject(i);
            }
        }
        throw new BadRequest(BadRequest.NOT_FOUND, "彩种不存在: " + id);
    }

    private static boolean drawn(Store store, int block) {
        List<Schedule.Match> matches = store.schedule().issueMatches(block);
        for (Schedule.Match m : matches) {
            if (!m.finished(store.now())) {
                return false;
            }
        }
        return matches.size() == 14;
    }

    /** The latest drawn issue's block. */
    private static int lastDrawn(Store store) {
        int block = store.schedule().block(store.today);
        while (!drawn(store, block) && block > store.schedule().block(store.day(store.schedule().firstDay))) {
            block--;
        }
        return block;
    }

    private static JSONArray latest(Store store) throws JSONException {
        JSONArray lotteries = store.data.optJSONArray("lotteries");
        JSONArray resp = new JSONArray();
        for (int i = 0; i < lotteries.length(); i++) {
            resp.put(detail(store, lotteries.optJSONObject(i), lastDrawn(store), false));
        }
        return resp;
    }

    /** lotteryId, issue, count, updownFlag ("1": newer issues, else older), the issue excluded. */
    private static JSONArray list(Store store, Fields f) throws JSONException {
        JSONObject lottery = lottery(store, f.need("lotteryId"));
        int count = f.needInt("count");
        if (count < 1 || count > 50) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: count=" + count);
        }
        boolean newer = "1".equals(f.need("updownFlag"));
        int from = store.schedule().blockOf(f.need("issue"));
        int first = store.schedule().block(store.day(store.schedule().firstDay)) + 1;
        int last = lastDrawn(store);
        int step = newer ? 1 : -1;
        JSONArray resp = new JSONArray();
        for (int b = from + step; resp.length() < count && b >= first && b <= last; b += step) {
            resp.put(detail(store, lottery, b, false));
        }
        return resp;
    }

    private static JSONObject detail(Store store, JSONObject lottery, int block, boolean withMatches) throws JSONException {
        Schedule sc = store.schedule();
        List<Schedule.Match> matches = sc.issueMatches(block);
        long now = store.now();
        boolean drawn = drawn(store, block);
        StringBuilder result = new StringBuilder();
        JSONArray rows = new JSONArray();
        for (int i = 0; i < matches.size(); i++) {
            Schedule.Match m = matches.get(i);
            String r = m.finished(now) ? String.valueOf(m.result()) : "*";
            result.append(i == 0 ? "" : ",").append(r);
            rows.put(new JSONObject().put("index", i + 1).put("match_id", m.id).put("host_name", m.home.name)
                    .put("away_name", m.away.name)
                    .put("score", m.finished(now) ? m.goalsHome + ":" + m.goalsAway : "")
                    .put("result", r));
        }
        String issue = sc.issue(block);
        Random random = Schedule.random(store.data.optLong("seed"), 19, (issue + lottery.optString("id")).hashCode());
        long sales = 10000000L + random.nextInt(30000000);
        JSONArray levels = new JSONArray();
        long pool = sales / 2;
        JSONArray spec = lottery.optJSONArray("levels");
        for (int i = 0; drawn && i < spec.length(); i++) {
            int winners = i == 0 ? random.nextInt(40) : 20 + random.nextInt(400);
            long prize = winners == 0 ? 0 : Math.min(5000000L, sales * (i == 0 ? 35 : 15) / 100 / winners);
            levels.put(new JSONObject().put("level", i + 1).put("name", spec.optJSONArray(i).optString(0))
                    .put("right", spec.optJSONArray(i).optInt(1)).put("count", winners).put("prize", prize));
            pool -= (long) winners * prize;
        }
        JSONObject o = new JSONObject().put("lotteryId", lottery.optString("id")).put("lottery_name", lottery.optString("name"))
                .put("issue", issue).put("drawn", drawn).put("result", result.toString())
                .put("draw_date", store.day(block * 3 + 2).toString())
                .put("sales", drawn ? sales : 0).put("pool", drawn ? Math.max(0, pool) : 0).put("levels", levels);
        if (withMatches) {
            o.put("matches", rows);
        }
        return o;
    }
}
