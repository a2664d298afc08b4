// Part of the server stand-in (see StubServer): the basketball schedule cmds (basketball_date, the
// date window; basketball_list, a day's matches split into unfinished and finished), computed from
// the basketball fixtures that BettingApi generates from data.json betting.basketball. A game runs
// 150 minutes from tip-off: four 35-minute quarters with a 10-minute half-time after the second.
// match_status: 1 not started, 2/3 first/second quarter, 4 half-time, 5/6 third/fourth quarter,
// 11 finished.
// Also one match's page (basketball_match_detail: info with odds and forecast, big data, standings
// by conference from the finished games, future and past games, and the live box score, whose
// eight players a team are named by shirt number and share the team's points by fixed weights),
// and the followed matches by id (basketball_match_list_forIds), grouped by day.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BasketballApi {

    private static final String[] DESC = {"", "未开赛", "第一节", "第二节", "中场", "第三节", "第四节"};
    /** The minute after tip-off at which each quarter status starts. */
    private static final int[] START = {0, 0, 0, 35, 70, 80, 115};

    private BasketballApi() {
    }

    public static void register(Store store) {
        StubServer.register("basketball_date", f -> dates(store));
        StubServer.register("basketball_list", f -> dayList(store, f.needDate("date")));
        StubServer.register("basketball_match_detail",
                f -> new JSONArray().put(detail(store, BettingApi.basketball(store, f.need("match_id")))));
        StubServer.register("basketball_match_list_forIds", f -> forIds(store, f.need("match_ids")));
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

    // ---------------------------------------------------------------- followed matches

    /** resp [{date, matches}] of the known ids, by day and tip-off; unknown ids are left out. */
    private static JSONArray forIds(Store store, String ids) throws JSONException {
        List<String> wanted = Arrays.asList(ids.split(","));
        long now = store.now();
        Map<LocalDate, JSONArray> days = new LinkedHashMap<>();
        for (BettingApi.BMatch m : BettingApi.basketball(store)) {
            if (wanted.contains(m.id)) {
                days.computeIfAbsent(m.date, k -> new JSONArray()).put(json(store, m, now));
            }
        }
        JSONArray resp = new JSONArray();
        for (Map.Entry<LocalDate, JSONArray> day : days.entrySet()) {
            resp.put(new JSONObject().put("date", day.getKey().toString()).put("matches", day.getValue()));
        }
        return resp;
    }

    // ---------------------------------------------------------------- match page

    private static final String[] AREA_NAMES = {"east", "东部", "west", "西部"};
    private static final String[] QUARTERS = {"第一节", "第二节", "第三节", "第四节"};
    /** Each player's share of his team's play, starters first (five starters, three on the bench). */
    private static final double[] SHARE = {0.22, 0.18, 0.16, 0.13, 0.11, 0.09, 0.07, 0.04};
    /** Each player's minutes in a whole game (5 x 140 minutes in all). */
    private static final int[] MINUTES = {118, 112, 105, 100, 95, 70, 60, 40};

    private static String area(Store store, String team) {
        JSONArray teams = settings(store).optJSONArray("teams");
        for (int i = 0; i < teams.length(); i++) {
            if (teams.optJSONArray(i).optString(0).equals(team)) {
                return teams.optJSONArray(i).optString(2);
            }
        }
        return "";
    }

    private static String areaName(String area) {
        return "east".equals(area) ? AREA_NAMES[1] : AREA_NAMES[3];
    }

    /** A team's record from the games finished by now. */
    private static final class Rec {
        final String team;
        final String area;
        int won, lost, homeWon, homeLost, awayWon, awayLost, eastWon, eastLost, westWon, westLost, scored, conceded;
        final List<Boolean> results = new ArrayList<>();
        int rank;

        Rec(String team, String area) {
            this.team = team;
            this.area = area;
        }

        double pct() {
            return won + lost == 0 ? 0 : won / (double) (won + lost);
        }

        String streak() {
            int n = 0;
            for (int i = results.size() - 1; i >= 0 && results.get(i).equals(results.get(results.size() - 1)); i--) {
                n++;
            }
            return n == 0 ? "-" : (results.get(results.size() - 1) ? "连胜" : "连负") + n;
        }

        String lastTen() {
            int w = 0;
            List<Boolean> last = results.subList(Math.max(0, results.size() - 10), results.size());
            for (boolean r : last) {
                w += r ? 1 : 0;
            }
            return w + "-" + (last.size() - w);
        }

        void add(boolean won, boolean home, String opponentArea, int pts, int against) {
            results.add(won);
            scored += pts;
            conceded += against;
            if (won) {
                this.won++;
            } else {
                lost++;
            }
            if (home) {
                homeWon += won ? 1 : 0;
                homeLost += won ? 0 : 1;
            } else {
                awayWon += won ? 1 : 0;
                awayLost += won ? 0 : 1;
            }
            if ("east".equals(opponentArea)) {
                eastWon += won ? 1 : 0;
                eastLost += won ? 0 : 1;
            } else {
                westWon += won ? 1 : 0;
                westLost += won ? 0 : 1;
            }
        }
    }

    /** Every team's record, ranked within its conference by win percentage, then point margin. */
    private static Map<String, Rec> standings(Store store, long now) {
        JSONArray teams = settings(store).optJSONArray("teams");
        Map<String, Rec> recs = new LinkedHashMap<>();
        for (int i = 0; i < teams.length(); i++) {
            recs.put(teams.optJSONArray(i).optString(0), new Rec(teams.optJSONArray(i).optString(0), teams.optJSONArray(i).optString(2)));
        }
        for (BettingApi.BMatch m : BettingApi.basketball(store)) {
            if (m.finished(now)) {
                recs.get(m.home).add(m.ptsHome > m.ptsAway, true, recs.get(m.away).area, m.ptsHome, m.ptsAway);
                recs.get(m.away).add(m.ptsAway > m.ptsHome, false, recs.get(m.home).area, m.ptsAway, m.ptsHome);
            }
        }
        for (String area : new String[]{AREA_NAMES[0], AREA_NAMES[2]}) {
            List<Rec> list = conference(recs, area);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).rank = i + 1;
            }
        }
        return recs;
    }

    private static List<Rec> conference(Map<String, Rec> recs, String area) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : recs.values()) {
            if (r.area.equals(area)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> a.pct() != b.pct() ? Double.compare(b.pct(), a.pct())
                : Integer.compare(b.scored - b.conceded, a.scored - a.conceded));
        return list;
    }

    private static String pct(Rec r) {
        return String.format(Locale.ROOT, "%.1f%%", r.pct() * 100);
    }

    /** A row of the match page's short table (both venue and both conference columns). */
    private static JSONObject shortRow(Rec r) throws JSONException {
        return new JSONObject().put("order", String.valueOf(r.rank)).put("胜", String.valueOf(r.won))
                .put("负", String.valueOf(r.lost)).put("胜%", pct(r))
                .put("主场", r.homeWon + "-" + r.homeLost).put("客场", r.awayWon + "-" + r.awayLost)
                .put("对东部", r.eastWon + "-" + r.eastLost).put("对西部", r.westWon + "-" + r.westLost)
                .put("近十场", r.lastTen()).put("连胜次数", r.streak());
    }

    /** {东部: [...], 西部: [...]}: each conference's full table, games behind its leader. */
    private static JSONObject seasonBoard(Map<String, Rec> recs) throws JSONException {
        JSONObject board = new JSONObject();
        for (int a = 0; a < AREA_NAMES.length; a += 2) {
            List<Rec> list = conference(recs, AREA_NAMES[a]);
            JSONArray rows = new JSONArray();
            for (Rec r : list) {
                Rec top = list.get(0);
                double behind = ((top.won - r.won) + (r.lost - top.lost)) / 2.0;
                int games = Math.max(1, r.won + r.lost);
                rows.put(shortRow(r).put("team_name", r.team)
                        .put("胜差", behind == 0 ? "-" : String.format(Locale.ROOT, "%.1f", behind))
                        .put("得分", String.format(Locale.ROOT, "%.1f", r.scored / (double) games))
                        .put("失分", String.format(Locale.ROOT, "%.1f", r.conceded / (double) games)));
            }
            board.put(AREA_NAMES[a + 1], rows);
        }
        return board;
    }

    /** A finished or coming game as the page's lists show it. */
    private static JSONObject row(Store store, BettingApi.BMatch m, long now) throws JSONException {
        return json(store, m, now).put("season", settings(store).optString("short"))
                .put("match_desc", settings(store).optString("name"));
    }

    private static boolean homeWin(BettingApi.BMatch m) {
        return m.ptsHome > m.ptsAway;
    }

    private static JSONObject detail(Store store, BettingApi.BMatch m) throws JSONException {
        long now = store.now();
        Map<String, Rec> recs = standings(store, now);
        Rec host = recs.get(m.home);
        Rec away = recs.get(m.away);
        String forecast = m.margin >= 0 ? "2" : "1";
        JSONObject info = json(store, m, now).put("group_pre", "常规赛")
                .put("host_name_short", "").put("away_name_short", "")
                .put("host_rank", areaName(host.area) + "第" + host.rank).put("away_rank", areaName(away.area) + "第" + away.rank)
                .put("odds", new JSONObject().put("sf", new JSONArray().put(m.sf[1]).put(m.sf[0])))
                .put("forecast", forecast).put("is_nba", "1").put("host_area", host.area).put("away_area", away.area);

        // big data: the ten finished games whose home odds were closest to this one's
        List<BettingApi.BMatch> sample = new ArrayList<>();
        List<BettingApi.BMatch> hostPast = new ArrayList<>();
        List<BettingApi.BMatch> awayPast = new ArrayList<>();
        List<BettingApi.BMatch> meetings = new ArrayList<>();
        JSONArray hostFuture = new JSONArray();
        JSONArray awayFuture = new JSONArray();
        for (BettingApi.BMatch o : BettingApi.basketball(store)) {
            boolean hostPlays = o.home.equals(m.home) || o.away.equals(m.home);
            boolean awayPlays = o.home.equals(m.away) || o.away.equals(m.away);
            if (o.finished(now) && o != m) {
                sample.add(o);
                // the fixtures run by tip-off, so inserting at 0 keeps the latest first
                if (o.kickoff < m.kickoff && hostPlays) {
                    hostPast.add(0, o);
                }
                if (o.kickoff < m.kickoff && awayPlays) {
                    awayPast.add(0, o);
                }
                if (o.kickoff < m.kickoff && hostPlays && awayPlays) {
                    meetings.add(0, o);
                }
            } else if (o.kickoff > now && o.kickoff > m.kickoff) {
                if (hostPlays && hostFuture.length() < 5) {
                    hostFuture.put(row(store, o, now));
                }
                if (awayPlays && awayFuture.length() < 5) {
                    awayFuture.put(row(store, o, now));
                }
            }
        }
        sample.sort((a, b) -> Double.compare(Math.abs(a.sf[1] - m.sf[1]), Math.abs(b.sf[1] - m.sf[1])));
        sample = sample.subList(0, Math.min(10, sample.size()));
        int hits = 0;
        JSONArray sampleRows = new JSONArray();
        for (BettingApi.BMatch o : sample) {
            hits += homeWin(o) == "2".equals(forecast) ? 1 : 0;
            sampleRows.put(row(store, o, now));
        }
        double homeChance = (1 / m.sf[1]) / (1 / m.sf[1] + 1 / m.sf[0]);
        int index = (int) Math.round(100 * Math.max(homeChance, 1 - homeChance));
        int form = 0;
        for (BettingApi.BMatch o : hostPast.subList(0, Math.min(5, hostPast.size()))) {
            form += homeWin(o) == o.home.equals(m.home) ? 1 : 0;
        }
        JSONObject bigData = new JSONObject().put("data_numbers", hits).put("data_max_numbers", sample.size())
                .put("data_models", index).put("data_max_models", 100).put("data_changes", form).put("data_max_changes", 5)
                .put("data_desc", "相似赔率的" + sample.size() + "场比赛中，" + hits + "场符合本场预测;模型预测指数" + index
                        + ";" + m.home + "近" + Math.min(5, hostPast.size()) + "场胜" + form + "场")
                .put("matches", sampleRows);

        String league = "[" + settings(store).optString("short") + "] ";
        JSONObject board = new JSONObject().put("host_title", league + m.home).put("away_title", league + m.away)
                .put("host_team", new JSONArray().put(shortRow(host))).put("away_team", new JSONArray().put(shortRow(away)))
                .put("season_board", seasonBoard(recs));
        JSONObject basic = new JSONObject().put("vs", rows(store, meetings, now))
                .put("host", rows(store, hostPast, now)).put("away", rows(store, awayPast, now));
        return new JSONObject().put("info", info).put("big_data", bigData).put("board", board)
                .put("future", new JSONObject().put("host_future", hostFuture).put("away_future", awayFuture))
                .put("basic", basic).put("statis", statis(store, m, now));
    }

    private static JSONArray rows(Store store, List<BettingApi.BMatch> games, long now) throws JSONException {
        JSONArray rows = new JSONArray();
        for (BettingApi.BMatch o : games.subList(0, Math.min(10, games.size()))) {
            rows.put(row(store, o, now));
        }
        return rows;
    }

    // ---------------------------------------------------------------- live box score

    /** Points after minute x of play (0..140) for a side that ends on total. */
    private static int pointsAt(int total, int x) {
        return total * x / 140;
    }

    private static JSONObject statis(Store store, BettingApi.BMatch m, long now) throws JSONException {
        long elapsed = Math.floorDiv(now - m.kickoff, 60000L);
        int played = elapsed < 0 ? 0 : m.finished(now) ? 140 : played(elapsed);
        JSONArray scores = new JSONArray().put(new JSONObject().put("title", "").put("away", "").put("home", ""));
        for (int q = 0; q < 4; q++) {
            boolean on = played > 35 * q;
            int end = Math.min(played, 35 * (q + 1));
            scores.put(new JSONObject().put("title", QUARTERS[q])
                    .put("away", on ? String.valueOf(pointsAt(m.ptsAway, end) - pointsAt(m.ptsAway, 35 * q)) : "")
                    .put("home", on ? String.valueOf(pointsAt(m.ptsHome, end) - pointsAt(m.ptsHome, 35 * q)) : ""));
        }
        scores.put(new JSONObject().put("title", "总分")
                .put("away", played > 0 ? String.valueOf(pointsAt(m.ptsAway, played)) : "")
                .put("home", played > 0 ? String.valueOf(pointsAt(m.ptsHome, played)) : ""));
        JSONObject best = new JSONObject();
        JSONArray hostStatis = team(store, m.home, pointsAt(m.ptsHome, played), played, best, "host");
        JSONArray awayStatis = team(store, m.away, pointsAt(m.ptsAway, played), played, best, "away");
        return new JSONObject().put("scores", scores).put("host_statis", hostStatis).put("away_statis", awayStatis)
                .put("best_statis", best);
    }

    private static String made(int made, int tried) {
        return made + "-" + tried;
    }

    /**
     * [[starters], [bench], [team totals]] after played minutes; nothing before tip-off. Puts the
     * side's best scorer, rebounder, stealer, blocker and passer into best.
     */
    private static JSONArray team(Store store, String team, int points, int played, JSONObject best, String side)
            throws JSONException {
        JSONArray starters = new JSONArray();
        JSONArray bench = new JSONArray();
        JSONArray totals = new JSONArray();
        if (played == 0) {
            return new JSONArray().put(starters).put(bench).put(totals);
        }
        // the team's points shared by SHARE, largest remainders first
        int[] pts = new int[SHARE.length];
        int given = 0;
        for (int i = 0; i < pts.length; i++) {
            pts[i] = (int) (points * SHARE[i]);
            given += pts[i];
        }
        for (int i = 0; given < points; i = (i + 1) % pts.length, given++) {
            pts[i]++;
        }
        int start = Math.abs(team.hashCode()) % 40;
        String[] keys = {"score", "backboard", "steal", "block", "assist"};
        int[] bestValue = new int[keys.length];
        String[] bestName = new String[keys.length];
        int[] sum = new int[14];
        for (int i = 0; i < pts.length; i++) {
            double w = SHARE[i] * played / 140.0;
            int p = pts[i];
            int ft = p / 6;
            int threes = (p - ft) / 8;
            int twos = (p - ft - 3 * threes) / 2;
            ft += p - ft - 3 * threes - 2 * twos;
            int[] v = {twos + threes, (twos + threes) * 19 / 10 + 1, threes, threes * 2 + 1, ft, ft + ft / 4,
                    (int) Math.round(w * 10), (int) Math.round(w * 30), 0, (int) Math.round(w * 25),
                    (int) Math.round(w * 8), (int) Math.round(w * 5), (int) Math.round(w * 13), (int) Math.round(w * 20)};
            v[8] = v[6] + v[7];
            for (int k = 0; k < v.length; k++) {
                sum[k] += v[k];
            }
            String name = team + (start + i * 3) % 50 + "号";
            int[] bestOf = {p, v[8], v[10], v[11], v[9]};
            for (int k = 0; k < keys.length; k++) {
                if (bestName[k] == null || bestOf[k] > bestValue[k]) {
                    bestValue[k] = bestOf[k];
                    bestName[k] = name;
                }
            }
            JSONObject player = stats(v).put("name", name).put("time", String.valueOf(Math.round(MINUTES[i] * played / 140.0)))
                    .put("score", String.valueOf(p));
            (i < 5 ? starters : bench).put(player);
        }
        totals.put(stats(sum));
        for (int k = 0; k < keys.length; k++) {
            best.put(side + "_best_" + keys[k], new JSONObject().put("name", bestName[k]).put(keys[k], String.valueOf(bestValue[k])));
        }
        return new JSONArray().put(starters).put(bench).put(totals);
    }

    /** v: fg made/tried, 3pt made/tried, ft made/tried, offensive, defensive, all rebounds, assists, steals, blocks, turnovers, fouls. */
    private static JSONObject stats(int[] v) throws JSONException {
        return new JSONObject().put("shot", made(v[0], v[1])).put("shot_3", made(v[2], v[3]))
                .put("free_throw", made(v[4], v[5])).put("f_backboard", String.valueOf(v[6]))
                .put("b_backboard", String.valueOf(v[7])).put("a_backboard", String.valueOf(v[8]))
                .put("assist", String.valueOf(v[9])).put("steal", String.valueOf(v[10]))
                .put("block", String.valueOf(v[11])).put("turnover", String.valueOf(v[12])).put("foul", String.valueOf(v[13]));
    }
}
