// Part of the server stand-in (see StubServer): the basketball schedule cmds (basketball_date, the
// date window; basketball_list, a day's matches split into unfinished and finished), computed from
// the basketball fixtures that BettingApi generates from data.json betting.basketball. A game runs
// 150 minutes from tip-off: four 35-minute quarters with a 10-minute half-time after the second.
// match_status: 1 not started, 2/3 first/second quarter, 4 half-time, 5/6 third/fourth quarter,
// 11 finished.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class BasketballApi {

    private static final String[] DESC = {"", "未开赛", "第一节", "第二节", "中场", "第三节", "第四节"};
    /** The minute after tip-off at which each quarter status starts. */
    private static final int[] START = {0, 0, 0, 35, 70, 80, 115};

    private BasketballApi() {
    }

    public static void register(Store store) {
        StubServer.register("basketball_date", f -> dates(store));
        StubServer.register("basketball_list", f -> dayList(store, f.needDate("date")));
    }

    private static JSONObject settings(Store store) {
        return store.data.optJSONObject("betting").optJSONObject("basketball");
    }

    /** [{date: first}, {date: today}, {date: last}] of the fixture days. */
    private static JSONArray dates(Store store) throws JSONException {
        JSONArray days = settings(store).optJSONArray("days");
        return new JSONArray().put(new JSONObject().put("date", store.day(days.optInt(0)).toString()))
                .put(new JSONObject().put("date", store.today.toString()))
                .put(new JSONObject().put("date", store.day(days.optInt(1)).toString()));
    }

    /** Minutes of play so far (0..140) for a game that started elapsed minutes ago. */
    private static int played(long elapsed) {
        return (int) (elapsed < 70 ? elapsed : elapsed < 80 ? 70 : Math.min(140, elapsed - 10));
    }

    private static int status(long elapsed) {
        if (elapsed < 0) {
            return 1;
        }
        if (elapsed >= 150) {
            return 11;
        }
        return elapsed < 35 ? 2 : elapsed < 70 ? 3 : elapsed < 80 ? 4 : elapsed < 115 ? 5 : 6;
    }

    private static JSONObject json(Store store, BettingApi.BMatch m, long now) throws JSONException {
        JSONObject data = settings(store);
        JSONArray teams = data.optJSONArray("teams");
        long elapsed = Math.floorDiv(now - m.kickoff, 60000L);
        int status = status(elapsed);
        JSONObject o = new JSONObject().put("match_id", m.id).put("season_pre", data.optString("short"))
                .put("match_time", store.time(m.kickoff)).put("match_status", status)
                .put("host_name", m.home).put("away_name", m.away);
        for (int i = 0; i < teams.length(); i++) {
            String name = teams.optJSONArray(i).optString(0);
            if (name.equals(m.home)) {
                o.put("host_team_image", store.image("basketball", String.valueOf(i)));
            } else if (name.equals(m.away)) {
                o.put("away_team_image", store.image("basketball", String.valueOf(i)));
            }
        }
        if (status == 11) {
            return o.put("match_status_desc", "完场").put("host_score", String.valueOf(m.ptsHome))
                    .put("away_score", String.valueOf(m.ptsAway)).put("match_live_desc", "");
        }
        int played = played(elapsed);
        String clock = "";
        if (status != 1 && status != 4) {
            int left = 35 * 60 - (int) ((now - m.kickoff) / 1000 - START[status] * 60L);
            clock = String.format("%02d:%02d", left / 60, left % 60);
        }
        return o.put("match_status_desc", DESC[status])
                .put("host_score", status == 1 ? "" : String.valueOf(m.ptsHome * played / 140))
                .put("away_score", status == 1 ? "" : String.valueOf(m.ptsAway * played / 140))
                .put("match_live_desc", clock.isEmpty() ? "" : DESC[status] + " " + clock);
    }

    /** resp [{"未完场": [...]}, {"已完场": [...]}] by tip-off, and the day's summary as ad. */
    private static JSONObject dayList(Store store, LocalDate date) throws JSONException {
        long now = store.now();
        List<JSONObject> open = new ArrayList<>();
        List<JSONObject> done = new ArrayList<>();
        for (BettingApi.BMatch m : BettingApi.basketball(store)) {
            if (m.date.equals(date)) {
                (m.finished(now) ? done : open).add(json(store, m, now));
            }
        }
        JSONArray resp = new JSONArray().put(new JSONObject().put("未完场", new JSONArray(open)))
                .put(new JSONObject().put("已完场", new JSONArray(done)));
        String ad = open.size() + done.size() == 0 ? "" : date + " 篮球共" + (open.size() + done.size())
                + "场比赛，" + done.size() + "场已完场";
        return new JSONObject().put("resp", resp).put("ad", ad);
    }
}
