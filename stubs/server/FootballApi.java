// Part of the server stand-in (see StubServer): the football cmds of SendServerRequestUtil (match
// lists by day, ids, recommendation, season, team, sporttery and zucai schedules, live, hot, the
// home page, the banner, search keywords and the match detail page), computed from Schedule.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class FootballApi {

    private final Store store;
    private final Schedule sc;
    private final JSONObject windows;

    private FootballApi(Store store) {
        this.store = store;
        this.sc = store.schedule();
        this.windows = store.data.optJSONObject("windows");
    }

    public static void register(Store store) {
        FootballApi api = new FootballApi(store);
        StubServer.register("football_match_list", api::matchList);
        StubServer.register("football_match_basic", f -> new JSONArray().put(api.basic(api.sc.need(f))));
        StubServer.register("football_match_big_data", f -> new JSONArray().put(api.bigData(api.sc.need(f))));
        StubServer.register("football_match_bottom_page", api::bottomPage);
        StubServer.register("belvedor_focus_02", f -> api.banner());
        StubServer.register("football_home", api::home);
        StubServer.register("football_home_02", api::home);
        StubServer.register("football_date", f -> api.dates(f, "all"));
        StubServer.register("football_date_sporttery", f -> api.dates(f, "sporttery"));
        StubServer.register("football_date_finish", f -> api.dates(f, "finish"));
        StubServer.register("football_date_live", f -> api.liveDates());
        StubServer.register("football_list_02", f -> api.dayList(f.needDate("date"), false));
        StubServer.register("football_list_sporttery_02", f -> api.dayList(f.needDate("date"), true));
        StubServer.register("football_list_live", f -> api.dayList(f.needDate("date"), false));
        StubServer.register("football_list_finish", api::finishList);
        StubServer.register("football_hot", f -> api.hot());
        StubServer.register("football_live", f -> api.live());
        StubServer.register("football_season", api::season);
        StubServer.register("football_seasons", f -> api.seasons());
        StubServer.register("football_team", api::team);
        StubServer.register("football_keywords", f -> api.keywords());
        StubServer.register("football_issue_zucai", f -> api.issues());
        StubServer.register("football_list_zucai", api::zucai);
    }

    private static JSONObject reply(Object resp) throws JSONException {
        return new JSONObject().put("resp", resp);
    }

    private int window(String name, int index) {
        return windows.optJSONArray(name).optInt(index);
    }

    // ---------------------------------------------------------------- lists

    /** football_match_list: by match_ids, by recommendation (recommend=1 [date]), by date, future days, or today. */
    private Object matchList(Fields f) throws JSONException {
        long now = store.now();
        if ("1".equals(f.opt("recommend"))) {
            return recommend(f);
        }
        List<Schedule.Match> list;
        if (f.has("match_ids")) {
            list = new ArrayList<>();
            for (String id : f.need("match_ids").split(",")) {
                Schedule.Match m = sc.match(id.trim());
                if (m != null && !list.contains(m)) {
                    list.add(m);
                }
            }
            list.sort(Comparator.comparingLong((Schedule.Match m) -> m.kickoff).thenComparing(m -> m.id));
            return sc.groups(list, true);
        }
        if (f.has("date")) {
            list = sc.onDate(f.needDate("date"));
        } else if (f.has("future")) {
            int days = f.needInt("future");
            if (days < 1 || days > 31) {
                throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: future=" + days);
            }
            list = new ArrayList<>();
            for (Schedule.Match m : sc.between(store.today, store.day(days - 1))) {
                if (!m.finished(now)) {
                    list.add(m);
                }
            }
        } else {
            list = sc.onDate(store.today);
        }
        return sc.groups(list, false);
    }

    /** The picks of a day: its recommend_per_day most confident matches, by kick-off. */
    private List<Schedule.Match> picks(LocalDate date) {
        List<Schedule.Match> day = sc.onDate(date);
        List<Schedule.Match> best = new ArrayList<>(day);
        best.sort(Comparator.comparingInt((Schedule.Match m) -> -m.index).thenComparing(m -> m.id));
        best = best.subList(0, Math.min(windows.optInt("recommend_per_day"), best.size()));
        List<Schedule.Match> picks = new ArrayList<>();
        for (Schedule.Match m : day) {
            if (best.contains(m)) {
                picks.add(m);
            }
        }
        return picks;
    }

    /** Picks of recommend_days days up to date (default: the last sporttery day), oldest day first. */
    private JSONObject recommend(Fields f) throws JSONException {
        LocalDate last = f.has("date") ? f.needDate("date") : store.day(window("sporttery", 2));
        int days = windows.optInt("recommend_days");
        List<Schedule.Match> list = new ArrayList<>();
        for (int i = days - 1; i >= 0; i--) {
            LocalDate date = last.minusDays(i);
            if (!date.isBefore(store.day(sc.firstDay))) {
                list.addAll(picks(date));
            }
        }
        return reply(sc.groups(list, false)).put("count", list.size())
                .put("ad", "精选" + days + "天共" + list.size() + "场比赛");
    }

    /** The three-day calendar windows: [{date: first}, {date: selected}, {date: last}]. */
    private JSONArray dates(Fields f, String window) throws JSONException {
        JSONArray resp = new JSONArray();
        if ("1".equals(f.opt("short"))) {
            for (int i = 0; i < 3; i++) {
                resp.put(new JSONObject().put("date", store.day(window(window, i)).toString()));
            }
        } else {
            for (int d = window(window, 0); d <= window(window, 2); d++) {
                resp.put(new JSONObject().put("date", store.day(d).toString()));
            }
        }
        return resp;
    }

    private JSONArray liveDates() {
        return new JSONArray().put(store.day(window("live", 0)).toString()).put(store.day(window("live", 1)).toString());
    }

    /** A day split into {"未完场": [...]} and {"已完场": [...]}, optionally sporttery matches only. */
    private JSONObject dayList(LocalDate date, boolean sporttery) throws JSONException {
        long now = store.now();
        List<Schedule.Match> open = new ArrayList<>();
        List<Schedule.Match> done = new ArrayList<>();
        int live = 0;
        for (Schedule.Match m : sc.onDate(date)) {
            if (sporttery && m.betId.isEmpty()) {
                continue;
            }
            (m.finished(now) ? done : open).add(m);
            int status = m.status(now);
            live += status > 0 && status < 4 ? 1 : 0;
        }
        JSONArray resp = new JSONArray()
                .put(new JSONObject().put("未完场", sc.array(open, false)))
                .put(new JSONObject().put("已完场", sc.array(done, false)));
        String ad = date + (sporttery ? " 竞彩" : "") + "共" + (open.size() + done.size()) + "场比赛"
                + (live > 0 ? "，" + live + "场正在进行" : "") + "，" + done.size() + "场已完场";
        return reply(resp).put("ad", ad);
    }

    private JSONObject finishList(Fields f) throws JSONException {
        long now = store.now();
        LocalDate date = f.needDate("date");
        List<Schedule.Match> done = new ArrayList<>();
        for (Schedule.Match m : sc.onDate(date)) {
            if (m.finished(now)) {
                done.add(m);
            }
        }
        int home = 0;
        for (Schedule.Match m : done) {
            home += m.result() == 3 ? 1 : 0;
        }
        return reply(sc.groups(done, false)).put("ad", date + " 已完场" + done.size() + "场，主队胜" + home + "场");
    }

    /** Not finished matches of the next sporttery days with a top team or a big pairing. */
    private List<Schedule.Match> hotMatches() {
        long now = store.now();
        JSONObject hot = store.data.optJSONObject("hot");
        List<Schedule.Match> list = new ArrayList<>();
        for (Schedule.Match m : sc.between(store.today, store.day(window("sporttery", 2)))) {
            boolean big = Math.max(m.home.rating, m.away.rating) >= hot.optInt("rating")
                    || m.home.rating + m.away.rating >= hot.optInt("pair");
            if (big && !m.finished(now)) {
                list.add(m);
            }
        }
        return list;
    }

    private JSONObject hot() throws JSONException {
        List<Schedule.Match> list = hotMatches();
        return reply(sc.groups(list, false)).put("ad", "热门比赛共" + list.size() + "场");
    }

    private List<Schedule.Match> liveMatches() {
        long now = store.now();
        List<Schedule.Match> list = new ArrayList<>();
        for (Schedule.Match m : sc.matches) {
            int status = m.status(now);
            if (status > 0 && status < 4) {
                list.add(m);
            }
        }
        return list;
    }

    private JSONObject live() throws JSONException {
        List<Schedule.Match> list = liveMatches();
        return reply(sc.groups(list, false)).put("ad", "正在进行" + list.size() + "场比赛");
    }

    /** Match days of a season or team: recent and coming days, or page_days days up to date. */
    private JSONArray pageOfDays(List<Schedule.Match> all, Fields f) throws JSONException {
        List<Schedule.Match> list = new ArrayList<>();
        if (!f.has("date")) {
            LocalDate from = store.day(-windows.optInt("season_recent_days"));
            for (Schedule.Match m : all) {
                if (!m.date.isBefore(from)) {
                    list.add(m);
                }
            }
        } else {
            LocalDate last = f.needDate("date");
            List<LocalDate> days = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                Schedule.Match m = all.get(i);
                if (!m.date.isAfter(last) && !days.contains(m.date)) {
                    if (days.size() == windows.optInt("page_days")) {
                        break;
                    }
                    days.add(m.date);
                }
                if (days.contains(m.date)) {
                    list.add(0, m);
                }
            }
        }
        return sc.groups(list, false);
    }

    private JSONArray season(Fields f) throws JSONException {
        Schedule.League league = sc.league(f.need("season_id"));
        if (league == null) {
            throw new BadRequest(BadRequest.NOT_FOUND, "赛季不存在: " + f.need("season_id"));
        }
        return pageOfDays(sc.ofLeague(league), f);
    }

    private JSONArray team(Fields f) throws JSONException {
        Schedule.Team team = sc.teams.get(f.need("team_id"));
        if (team == null) {
            throw new BadRequest(BadRequest.NOT_FOUND, "球队不存在: " + f.need("team_id"));
        }
        return pageOfDays(sc.ofTeam(team), f);
    }

    private JSONObject season(Schedule.League l) throws JSONException {
        return new JSONObject().put("season_id", l.id).put("season_name", l.shortName)
                .put("season_image", store.image("season", l.id));
    }

    private JSONArray seasons() throws JSONException {
        JSONArray resp = new JSONArray();
        for (Schedule.League l : sc.leagues) {
            resp.put(season(l).put("league", l.name).put("season", l.season));
        }
        return resp;
    }

    /** Search data: [{seasons, hot_seasons}, {teams, hot_teams}]; hot = leagues/teams by rating. */
    private JSONArray keywords() throws JSONException {
        List<Schedule.League> leagues = new ArrayList<>(sc.leagues);
        leagues.sort(Comparator.comparingDouble((Schedule.League l) -> -averageRating(l)));
        JSONArray seasons = new JSONArray();
        JSONArray hotSeasons = new JSONArray();
        for (Schedule.League l : sc.leagues) {
            seasons.put(season(l));
        }
        for (Schedule.League l : leagues) {
            hotSeasons.put(season(l));
        }
        List<Schedule.Team> teams = new ArrayList<>(sc.teams.values());
        JSONArray all = new JSONArray();
        for (Schedule.Team t : teams) {
            all.put(team(t));
        }
        teams.sort(Comparator.comparingInt((Schedule.Team t) -> -t.rating).thenComparing(t -> t.id));
        JSONArray hotTeams = new JSONArray();
        for (Schedule.Team t : teams.subList(0, Math.min(12, teams.size()))) {
            hotTeams.put(team(t));
        }
        return new JSONArray()
                .put(new JSONObject().put("seasons", seasons).put("hot_seasons", hotSeasons))
                .put(new JSONObject().put("teams", all).put("hot_teams", hotTeams));
    }

    private static double averageRating(Schedule.League l) {
        double sum = 0;
        for (Schedule.Team t : l.teams) {
            sum += t.rating;
        }
        return sum / l.teams.size();
    }

    private JSONObject team(Schedule.Team t) throws JSONException {
        return new JSONObject().put("team_id", t.id).put("team_name", t.name).put("team_image", store.image("team", t.id));
    }

    // ---------------------------------------------------------------- zucai

    private JSONArray issues() throws JSONException {
        int current = sc.block(store.today);
        JSONArray resp = new JSONArray();
        for (int b = sc.block(store.day(window("zucai", 0))); b <= sc.block(store.day(window("zucai", 1))); b++) {
            resp.put(new JSONObject().put("issue", sc.issue(b)).put("is_cursor", b == current)
                    .put("start", store.day(b * 3).toString()).put("end", store.day(b * 3 + 2).toString()));
        }
        return resp;
    }

    private JSONObject zucai(Fields f) throws JSONException {
        String issue = f.need("issue");
        List<Schedule.Match> list = sc.issueMatches(sc.blockOf(issue));
        JSONArray resp = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            resp.put(sc.json(list.get(i), false).put("zucai_index", String.valueOf(i)));
        }
        return reply(resp).put("ad", "第" + issue + "期 共" + list.size() + "场比赛");
    }

    // ---------------------------------------------------------------- home page and banner

    /** The home page's featured match: the biggest live match, else the next to start. */
    private Schedule.Match focus() {
        List<Schedule.Match> live = liveMatches();
        Schedule.Match best = null;
        for (Schedule.Match m : live) {
            if (best == null || m.home.rating + m.away.rating > best.home.rating + best.away.rating) {
                best = m;
            }
        }
        return best != null ? best : upcoming().isEmpty() ? null : upcoming().get(0);
    }

    private List<Schedule.Match> upcoming() {
        long now = store.now();
        List<Schedule.Match> list = new ArrayList<>();
        for (Schedule.Match m : sc.matches) {
            if (m.status(now) == 0) {
                list.add(m);
            }
        }
        return list;
    }

    /** football_home_02: resp[0..6] = a_01 .. a_07; with latest_id, the next page of a_04 only. */
    private JSONArray home(Fields f) throws JSONException {
        long now = store.now();
        int size = windows.optInt("home_page");
        List<Schedule.Match> coming = upcoming();
        if (f.has("latest_id")) {
            Schedule.Match last = sc.match(f.need("latest_id"));
            if (last == null) {
                throw new BadRequest(BadRequest.NOT_FOUND, "比赛不存在: " + f.need("latest_id"));
            }
            List<Schedule.Match> next = new ArrayList<>();
            for (Schedule.Match m : coming) {
                if ((m.kickoff > last.kickoff || m.kickoff == last.kickoff && m.id.compareTo(last.id) > 0) && next.size() < size) {
                    next.add(m);
                }
            }
            return sc.array(next, false);
        }
        JSONObject texts = store.data.optJSONObject("home");
        List<Schedule.Match> yesterday = new ArrayList<>();
        for (Schedule.Match m : sc.onDate(store.day(-1))) {
            if (m.finished(now)) {
                yesterday.add(m);
            }
        }
        int homeWins = 0;
        for (Schedule.Match m : yesterday) {
            homeWins += m.result() == 3 ? 1 : 0;
        }
        List<Schedule.Match> live = liveMatches();
        JSONArray resp = new JSONArray();
        resp.put(new JSONObject().put("a_01", new JSONObject().put("title", texts.optString("today"))
                .put("content", "今日" + sc.onDate(store.today).size() + "场比赛")
                .put("image", store.image("home", "today"))));
        resp.put(new JSONObject().put("a_02", new JSONObject().put("title", texts.optString("finished"))
                .put("content", yesterday.size() + "场完场，主队胜" + homeWins + "场")
                .put("image", store.image("home", "finished"))));
        resp.put(new JSONObject().put("a_03", new JSONObject().put("title", texts.optString("hot"))
                .put("content", hotMatches().size() + "场热门比赛")
                .put("image", store.image("home", "hot"))));
        resp.put(new JSONObject().put("a_04", sc.array(coming.subList(0, Math.min(size, coming.size())), false)));
        Schedule.Match focus = focus();
        resp.put(new JSONObject().put("a_05", new JSONObject().put("content", focus == null ? "" : focus.home.rating >= focus.away.rating ? focus.home.name : focus.away.name)));
        resp.put(new JSONObject().put("a_06", new JSONObject().put("image", store.image("welcome", store.today.toString()))));
        JSONObject a07 = new JSONObject().put("title", texts.optString(live.isEmpty() ? "focus_next" : "focus_live"))
                .put("image", focus == null ? "" : store.image("match", focus.id));
        if (focus == null) {
            a07.put("content", "");
        } else {
            JSONObject match = sc.json(focus, false);
            JSONObject content = new JSONObject();
            for (String key : new String[]{"match_id", "match_status", "match_status_desc", "live_desc", "host_score",
                    "away_score", "belvedor_index", "host_name", "away_name", "forecast"}) {
                content.put(key, match.get(key));
            }
            content.put("live_num", live.isEmpty() ? "" : String.valueOf(live.size()));
            content.put("countdown", focus.status(now) == 0 ? String.valueOf((focus.kickoff - now) / 1000) : "");
            a07.put("content", content);
        }
        resp.put(new JSONObject().put("a_07", a07));
        return resp;
    }

    /** belvedor_focus_02: the featured match, tomorrow's biggest match, then the wap pages. */
    private JSONArray banner() throws JSONException {
        JSONArray resp = new JSONArray();
        List<Schedule.Match> shown = new ArrayList<>();
        Schedule.Match focus = focus();
        if (focus != null) {
            shown.add(focus);
        }
        Schedule.Match big = null;
        for (Schedule.Match m : sc.onDate(store.day(1))) {
            if (big == null || m.home.rating + m.away.rating > big.home.rating + big.away.rating) {
                big = m;
            }
        }
        if (big != null && big != focus) {
            shown.add(big);
        }
        for (Schedule.Match m : shown) {
            JSONObject params = new JSONObject().put("match_info",
                    new JSONObject().put("matches", new JSONArray().put(sc.json(m, true))));
            resp.put(new JSONObject().put("image01", store.image("banner", m.id))
                    .put("title2", m.home.name + " VS " + m.away.name)
                    .put("desc", m.league.shortName + " " + store.time(m.kickoff).substring(5, 16))
                    .put("action", "match_detail").put("params", params));
        }
        JSONArray pages = store.data.optJSONArray("banner_pages");
        for (int i = 0; i < pages.length(); i++) {
            JSONObject p = pages.optJSONObject(i);
            String url = store.page("wap/" + p.optString("page") + ".html");
            resp.put(new JSONObject().put("image01", store.image("banner", p.optString("page")))
                    .put("title2", p.optString("title")).put("desc", p.optString("desc")).put("action", "wap")
                    .put("params", new JSONObject().put("url", url).put("share_url", url)));
        }
        return resp;
    }

    // ---------------------------------------------------------------- match detail

    private JSONArray bottomPage(Fields f) throws JSONException {
        Schedule.Match m = sc.need(f);
        JSONObject all = new JSONObject();
        all.put("info", sc.json(m, true));
        all.put("big_data", bigData(m));
        all.put("board", board(m));
        all.put("future", new JSONObject().put("host_future", future(m, m.home)).put("away_future", future(m, m.away)));
        all.put("basic", basic(m));
        return new JSONArray().put(all);
    }

    /**
     * Ten finished matches whose home odds were closest to this one's: how many ended as this
     * match's forecast says, the model index, and the home side's points from its last five.
     */
    private JSONObject bigData(Schedule.Match m) throws JSONException {
        List<Schedule.Match> sample = sc.finishedBefore(sc.matches, null);
        sample.remove(m);
        sample.sort(Comparator.comparingDouble((Schedule.Match o) -> Math.abs(o.odds[0] - m.odds[0]))
                .thenComparingLong(o -> -o.kickoff));
        sample = sample.subList(0, Math.min(10, sample.size()));
        int hits = 0;
        for (Schedule.Match o : sample) {
            hits += m.forecast.contains(String.valueOf(o.result())) ? 1 : 0;
        }
        List<Schedule.Match> form = sc.finishedBefore(sc.ofTeam(m.home), m);
        int points = 0;
        for (Schedule.Match o : form.subList(0, Math.min(5, form.size()))) {
            points += o.home == m.home ? o.result() : o.result() == 1 ? 1 : 3 - o.result();
        }
        JSONArray rows = new JSONArray();
        for (Schedule.Match o : sample) {
            rows.put(sc.row(o));
        }
        return new JSONObject().put("data_numbers", hits).put("data_max_numbers", sample.size())
                .put("data_models", m.index).put("data_max_models", 100)
                .put("data_changes", points).put("data_max_changes", 15)
                .put("data_desc", "相似赔率的" + sample.size() + "场比赛中，" + hits + "场符合本场预测;模型预测指数" + m.index
                        + ";" + m.home.name + "近" + Math.min(5, form.size()) + "场得" + points + "分")
                .put("matches", rows);
    }

    private JSONObject board(Schedule.Match m) throws JSONException {
        Schedule.Table table = sc.table(m.league);
        return new JSONObject()
                .put("host_title", "[" + m.league.shortName + "] " + m.home.name)
                .put("away_title", "[" + m.league.shortName + "] " + m.away.name)
                .put("host_team", standing(table, m.home))
                .put("away_team", standing(table, m.away));
    }

    private static JSONObject standing(Schedule.Table table, Schedule.Team team) throws JSONException {
        JSONObject o = new JSONObject();
        String[] parts = {"总", "主", "客"};
        for (int p = 0; p < 3; p++) {
            Schedule.Row r = table.parts.get(p).get(team);
            o.put(parts[p], new JSONObject().put("赛", String.valueOf(r.played)).put("胜", String.valueOf(r.won))
                    .put("平", String.valueOf(r.drawn)).put("负", String.valueOf(r.lost))
                    .put("得分", String.valueOf(r.points())).put("排名", String.valueOf(r.rank))
                    .put("胜率", (r.played == 0 ? 0 : Math.round(r.won * 100f / r.played)) + "%"));
        }
        return o;
    }

    private JSONArray future(Schedule.Match m, Schedule.Team team) throws JSONException {
        long now = store.now();
        JSONArray list = new JSONArray();
        for (Schedule.Match o : sc.ofTeam(team)) {
            if (o.kickoff > m.kickoff && o.status(now) == 0 && list.length() < 5) {
                list.put(sc.row(o));
            }
        }
        return list;
    }

    /** Head to head and both sides' recent form: finished before this match, latest first. */
    private JSONObject basic(Schedule.Match m) throws JSONException {
        List<Schedule.Match> meetings = new ArrayList<>();
        for (Schedule.Match o : sc.finishedBefore(sc.ofTeam(m.home), m)) {
            if (o.home == m.away || o.away == m.away) {
                meetings.add(o);
            }
        }
        return new JSONObject().put("vs", rows(meetings))
                .put("host", rows(sc.finishedBefore(sc.ofTeam(m.home), m)))
                .put("away", rows(sc.finishedBefore(sc.ofTeam(m.away), m)));
    }

    private JSONArray rows(List<Schedule.Match> list) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Schedule.Match o : list.subList(0, Math.min(10, list.size()))) {
            rows.put(sc.row(o));
        }
        return rows;
    }
}
