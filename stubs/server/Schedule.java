// Part of the server stand-in (see StubServer): the football model computed from data.json.
// Leagues (one season each) play a double round robin every few days, from first_day to last_day
// around the server's start day; today's fixtures sit at minute offsets from the start, so some
// are finished, some live and some still to come. Each match's goals, events, line-ups,
// statistics and odds come from a seeded random generator (the same on every run); what a reply
// shows of them follows the clock (status, minute, score so far).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Schedule {

    public static final String[] STATUS_DESC = {"未开赛", "上半场", "中场", "下半场", "完场"};
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] STAT_KEYS = {"shotnum", "shotznum", "pass", "steal", "foul", "corner", "offside"};

    public final Store store;
    public final List<League> leagues = new ArrayList<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();
    /** Every match, by kick-off. */
    public final List<Match> matches = new ArrayList<>();
    public final int firstDay;
    public final int lastDay;
    private final Map<String, Match> byId = new HashMap<>();
    private final Map<League, Table> tables = new HashMap<>();
    private final long seed;

    public static class League {
        public String id;
        public String shortName;
        public String name;
        public String season;
        public boolean jc;
        public final List<Team> teams = new ArrayList<>();
    }

    public static class Team {
        public String id;
        public String name;
        public int rating;
        public League league;
        /** 0 keeper, 1-4 defenders, 5-8 midfielders, 9-10 forwards, 11-15 substitutes. */
        public final List<String> players = new ArrayList<>();
    }

    public static class Event {
        public int minute;
        public boolean home;
        public String type;
        public String content;
        public String playerIn = "";
        public String playerOut = "";

        boolean goal() {
            return type.startsWith("goal");
        }
    }

    public static class Match {
        public String id;
        public League league;
        public int round;
        public Team home;
        public Team away;
        public long kickoff;
        public LocalDate date;
        /** Days from the server's start day. */
        public int day;
        /** The sporttery (JC) number such as 周三003, "" for leagues without one. */
        public String betId = "";
        /** Final goals and every event of the full match, by minute. */
        public int goalsHome;
        public int goalsAway;
        public final List<Event> events = new ArrayList<>();
        /** Win/draw/loss chances and odds of the home side. */
        public final double[] chance = new double[3];
        public final double[] odds = new double[3];
        public String forecast;
        public int index;
        /** Full-match statistics per side in STAT_KEYS order, and home possession. */
        public final int[][] stats = new int[2][STAT_KEYS.length];
        public int possession;

        public int status(long now) {
            if (now < kickoff) {
                return 0;
            }
            long elapsed = (now - kickoff) / 60000;
            return elapsed < 45 ? 1 : elapsed < 60 ? 2 : elapsed < 105 ? 3 : 4;
        }

        /** The match minute now: 0 before kick-off, 45 at half time, 90 when finished. */
        public int minute(long now) {
            int status = status(now);
            int elapsed = (int) ((now - kickoff) / 60000);
            switch (status) {
                case 0: return 0;
                case 1: return elapsed + 1;
                case 2: return 45;
                case 3: return elapsed - 14;
                default: return 90;
            }
        }

        public boolean finished(long now) {
            return status(now) == 4;
        }

        /** Events up to now. */
        public List<Event> events(long now) {
            List<Event> shown = new ArrayList<>();
            if (status(now) == 0) {
                return shown;
            }
            int minute = minute(now);
            for (Event e : events) {
                if (e.minute <= minute) {
                    shown.add(e);
                }
            }
            return shown;
        }

        /** Goals up to the given minute, home first. */
        public int[] score(int minute) {
            int[] score = new int[2];
            for (Event e : events) {
                if (e.goal() && e.minute <= minute) {
                    score[e.home ? 0 : 1]++;
                }
            }
            return score;
        }

        /** The final result from the home side: 3 win, 1 draw, 0 loss. */
        public int result() {
            return goalsHome > goalsAway ? 3 : goalsHome == goalsAway ? 1 : 0;
        }
    }

    public Schedule(Store store) {
        this.store = store;
        JSONObject data = store.data;
        seed = data.optLong("seed");
        JSONObject plan = data.optJSONObject("schedule");
        firstDay = plan.optInt("first_day");
        lastDay = plan.optInt("last_day");
        JSONArray list = data.optJSONArray("leagues");
        List<int[]> rhythm = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject l = list.optJSONObject(i);
            League league = new League();
            league.id = l.optString("id");
            league.shortName = l.optString("short");
            league.name = l.optString("name");
            league.season = l.optString("season");
            league.jc = l.optBoolean("jc");
            JSONArray ts = l.optJSONArray("teams");
            for (int t = 0; t < ts.length(); t++) {
                Team team = new Team();
                team.id = league.id + String.format("%02d", t + 1);
                team.name = ts.optJSONArray(t).optString(0);
                team.rating = ts.optJSONArray(t).optInt(1);
                team.league = league;
                makePlayers(team, data.optJSONObject("player_names"));
                league.teams.add(team);
                teams.put(team.id, team);
            }
            leagues.add(league);
            rhythm.add(new int[]{l.optInt("every", 3), l.optInt("phase")});
        }
        JSONArray times = plan.optJSONArray("times");
        JSONArray offsets = plan.optJSONArray("today_offsets");
        int[] matchday = new int[leagues.size()];
        int todaySlot = 0;
        for (int d = firstDay; d <= lastDay; d++) {
            LocalDate date = store.day(d);
            for (int li = 0; li < leagues.size(); li++) {
                if (Math.floorMod(d - rhythm.get(li)[1], rhythm.get(li)[0]) != 0) {
                    continue;
                }
                League league = leagues.get(li);
                int k = matchday[li]++;
                int n = league.teams.size();
                int round = k % (2 * (n - 1));
                List<int[]> pairs = roundRobin(n, round % (n - 1), round >= n - 1);
                for (int i = 0; i < pairs.size(); i++) {
                    long kickoff;
                    if (d == 0 && todaySlot < offsets.length()) {
                        // around the start, but kept inside today so that these stay today's matches
                        long dayStart = date.atStartOfDay(store.zone).toInstant().toEpochMilli();
                        kickoff = Math.max(dayStart, Math.min(dayStart + 86340000L,
                                store.t0 + offsets.optLong(todaySlot++) * 60000L));
                    } else {
                        LocalTime time = LocalTime.parse(times.optString(i % times.length()));
                        kickoff = date.atTime(time).atZone(store.zone).toInstant().toEpochMilli();
                    }
                    Match m = new Match();
                    m.id = league.id + String.format("%03d%d", k, i);
                    m.league = league;
                    m.round = k + 1;
                    m.home = league.teams.get(pairs.get(i)[0]);
                    m.away = league.teams.get(pairs.get(i)[1]);
                    m.kickoff = kickoff;
                    play(m);
                    matches.add(m);
                    byId.put(m.id, m);
                }
            }
        }
        matches.sort(Comparator.comparingLong((Match m) -> m.kickoff).thenComparing(m -> m.id));
        Map<LocalDate, Integer> jcCount = new HashMap<>();
        for (Match m : matches) {
            m.date = java.time.Instant.ofEpochMilli(m.kickoff).atZone(store.zone).toLocalDate();
            m.day = (int) ChronoUnit.DAYS.between(store.today, m.date);
            if (m.league.jc) {
                int number = jcCount.merge(m.date, 1, Integer::sum);
                m.betId = WEEK[m.date.getDayOfWeek().getValue() - 1] + String.format("%03d", number);
            }
        }
    }

    /** Circle method: the pairs of one round, home side first. */
    private static List<int[]> roundRobin(int n, int round, boolean returnLeg) {
        List<int[]> pairs = new ArrayList<>();
        for (int i = 0; i < n / 2; i++) {
            int a = (round + i) % (n - 1);
            int b = i == 0 ? n - 1 : (round + n - 1 - i) % (n - 1);
            boolean swap = (i == 0 ? round % 2 == 1 : i % 2 == 1) != returnLeg;
            pairs.add(swap ? new int[]{b, a} : new int[]{a, b});
        }
        return pairs;
    }

    private void makePlayers(Team team, JSONObject names) {
        JSONArray first = names.optJSONArray("first");
        JSONArray last = names.optJSONArray("last");
        Random random = random(seed, 17, team.id.hashCode());
        Set<String> used = new HashSet<>();
        while (team.players.size() < 16) {
            String name = first.optString(random.nextInt(first.length())) + last.optString(random.nextInt(last.length()));
            if (used.add(name)) {
                team.players.add(name);
            }
        }
    }

    /** A generator for one purpose and one key, its seed mixed so that near keys don't give near draws. */
    public static Random random(long seed, int purpose, int key) {
        long z = seed * 1000003L + purpose * 7919L + key;
        z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
        z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
        return new Random(z ^ (z >>> 31));
    }

    private static int poisson(Random random, double lambda) {
        double limit = Math.exp(-lambda);
        double p = 1;
        int k = 0;
        do {
            k++;
            p *= random.nextDouble();
        } while (p > limit);
        return k - 1;
    }

    static double chanceOf(int k, double lambda) {
        double p = Math.exp(-lambda);
        for (int i = 1; i <= k; i++) {
            p = p * lambda / i;
        }
        return p;
    }

    /** Expected goals of home and away: the goal model behind every match's odds. */
    static double[] goals(Match m) {
        int diff = m.home.rating + 2 - m.away.rating;
        return new double[]{Math.min(3.2, 1.25 * Math.exp(diff / 30.0)), Math.min(3.2, 1.05 * Math.exp(-diff / 30.0))};
    }

    /** The odds sold on a result of this chance. */
    static double odds(double chance) {
        return Math.max(1.05, Math.round(92.0 / chance) / 100.0);
    }

    static String decimal(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** Odds, forecast and the seeded course of the whole match. */
    private void play(Match m) {
        int diff = m.home.rating + 2 - m.away.rating;
        double[] expected = goals(m);
        double lh = expected[0];
        double la = expected[1];
        for (int h = 0; h <= 10; h++) {
            for (int a = 0; a <= 10; a++) {
                double p = chanceOf(h, lh) * chanceOf(a, la);
                m.chance[h > a ? 0 : h == a ? 1 : 2] += p;
            }
        }
        for (int i = 0; i < 3; i++) {
            m.odds[i] = odds(m.chance[i]);
        }
        double sure;
        if (m.chance[0] >= 0.5) {
            m.forecast = "3";
            sure = m.chance[0];
        } else if (m.chance[2] >= 0.45) {
            m.forecast = "0";
            sure = m.chance[2];
        } else if (m.chance[0] >= m.chance[2]) {
            m.forecast = "31";
            sure = m.chance[0] + m.chance[1];
        } else {
            m.forecast = "10";
            sure = m.chance[1] + m.chance[2];
        }
        m.index = (int) Math.max(1, Math.min(99, Math.round(sure * 100)));

        Random random = random(seed, 31, m.id.hashCode());
        m.goalsHome = poisson(random, lh);
        m.goalsAway = poisson(random, la);
        for (int side = 0; side < 2; side++) {
            boolean home = side == 0;
            Team team = home ? m.home : m.away;
            Team other = home ? m.away : m.home;
            for (int g = 0; g < (home ? m.goalsHome : m.goalsAway); g++) {
                double kind = random.nextDouble();
                Event e = event(1 + random.nextInt(90), home, kind < 0.08 ? "goal-kick" : kind < 0.12 ? "goal-own" : "goal");
                e.content = "goal-own".equals(e.type) ? other.players.get(1 + random.nextInt(4)) + "(乌龙)"
                        : team.players.get(scorer(random));
                m.events.add(e);
            }
            int yellows = random.nextInt(4);
            for (int y = 0; y < yellows; y++) {
                Event e = event(5 + random.nextInt(86), home, "yellow-card");
                e.content = team.players.get(1 + random.nextInt(10));
                m.events.add(e);
                if (y == 0 && random.nextDouble() < 0.06 && e.minute < 88) {
                    Event second = event(e.minute + 1 + random.nextInt(90 - e.minute), home, "yellow-card2");
                    second.content = e.content;
                    m.events.add(second);
                }
            }
            if (random.nextDouble() < 0.04) {
                Event e = event(20 + random.nextInt(70), home, "red-card");
                e.content = team.players.get(1 + random.nextInt(10));
                m.events.add(e);
            }
            List<Integer> off = new ArrayList<>();
            for (int s = 0; s < 3; s++) {
                int out;
                do {
                    out = 1 + random.nextInt(10);
                } while (off.contains(out));
                off.add(out);
                Event e = event(55 + random.nextInt(31), home, "player-change");
                e.playerOut = team.players.get(out);
                e.playerIn = team.players.get(11 + s);
                e.content = e.playerIn;
                m.events.add(e);
            }
        }
        m.events.sort(Comparator.comparingInt(e -> e.minute));

        Random stats = random(seed, 43, m.id.hashCode());
        m.possession = Math.max(30, Math.min(70, 50 + (int) Math.round(diff * 0.7) + stats.nextInt(9) - 4));
        for (int side = 0; side < 2; side++) {
            double lambda = side == 0 ? lh : la;
            int goals = side == 0 ? m.goalsHome : m.goalsAway;
            int share = side == 0 ? m.possession : 100 - m.possession;
            int[] s = m.stats[side];
            s[0] = 6 + (int) Math.round(lambda * 4) + stats.nextInt(6);
            s[1] = Math.max(goals, (int) Math.round(s[0] * (0.3 + 0.2 * stats.nextDouble())));
            s[2] = 250 + share * 5 + stats.nextInt(80);
            s[3] = 12 + stats.nextInt(12);
            s[4] = 8 + stats.nextInt(10);
            s[5] = 2 + stats.nextInt(8);
            s[6] = stats.nextInt(5);
        }
    }

    private static int scorer(Random random) {
        double r = random.nextDouble();
        return r < 0.5 ? 9 + random.nextInt(2) : r < 0.85 ? 5 + random.nextInt(4) : 1 + random.nextInt(4);
    }

    private static Event event(int minute, boolean home, String type) {
        Event e = new Event();
        e.minute = minute;
        e.home = home;
        e.type = type;
        return e;
    }

    // ---------------------------------------------------------------- queries

    public Match match(String id) {
        return byId.get(id);
    }

    /** The match of a request's match_id field, or a refusal. */
    public Match need(Fields f) {
        Match m = match(f.need("match_id"));
        if (m == null) {
            throw new BadRequest(BadRequest.NOT_FOUND, "比赛不存在: " + f.need("match_id"));
        }
        return m;
    }

    public League league(String id) {
        for (League l : leagues) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    public List<Match> between(LocalDate from, LocalDate to) {
        List<Match> list = new ArrayList<>();
        for (Match m : matches) {
            if (!m.date.isBefore(from) && !m.date.isAfter(to)) {
                list.add(m);
            }
        }
        return list;
    }

    public List<Match> onDate(LocalDate date) {
        return between(date, date);
    }

    public List<Match> ofTeam(Team team) {
        List<Match> list = new ArrayList<>();
        for (Match m : matches) {
            if (m.home == team || m.away == team) {
                list.add(m);
            }
        }
        return list;
    }

    public List<Match> ofLeague(League league) {
        List<Match> list = new ArrayList<>();
        for (Match m : matches) {
            if (m.league == league) {
                list.add(m);
            }
        }
        return list;
    }

    /** Finished matches before the given one's kick-off (all of them for null), latest first. */
    public List<Match> finishedBefore(List<Match> from, Match before) {
        long now = store.now();
        List<Match> list = new ArrayList<>();
        for (Match m : from) {
            if (m != before && m.finished(now) && (before == null || m.kickoff < before.kickoff)) {
                list.add(0, m);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- standings

    public static class Row {
        public int played;
        public int won;
        public int drawn;
        public int lost;
        public int goalsFor;
        public int goalsAgainst;
        public int rank;

        public int points() {
            return won * 3 + drawn;
        }

        void add(int scored, int conceded) {
            played++;
            goalsFor += scored;
            goalsAgainst += conceded;
            if (scored > conceded) {
                won++;
            } else if (scored == conceded) {
                drawn++;
            } else {
                lost++;
            }
        }
    }

    /** A league table from the matches finished so far: [0] all, [1] home, [2] away. */
    public static class Table {
        int finished = -1;
        public final List<Map<Team, Row>> parts = new ArrayList<>();
    }

    public synchronized Table table(League league) {
        long now = store.now();
        int finished = 0;
        for (Match m : ofLeague(league)) {
            if (m.finished(now)) {
                finished++;
            }
        }
        Table table = tables.get(league);
        if (table != null && table.finished == finished) {
            return table;
        }
        table = new Table();
        table.finished = finished;
        for (int p = 0; p < 3; p++) {
            Map<Team, Row> rows = new LinkedHashMap<>();
            for (Team t : league.teams) {
                rows.put(t, new Row());
            }
            table.parts.add(rows);
        }
        for (Match m : ofLeague(league)) {
            if (m.finished(now)) {
                table.parts.get(0).get(m.home).add(m.goalsHome, m.goalsAway);
                table.parts.get(0).get(m.away).add(m.goalsAway, m.goalsHome);
                table.parts.get(1).get(m.home).add(m.goalsHome, m.goalsAway);
                table.parts.get(2).get(m.away).add(m.goalsAway, m.goalsHome);
            }
        }
        for (Map<Team, Row> rows : table.parts) {
            List<Team> order = new ArrayList<>(rows.keySet());
            order.sort(Comparator.comparingInt((Team t) -> -rows.get(t).points())
                    .thenComparingInt(t -> -(rows.get(t).goalsFor - rows.get(t).goalsAgainst))
                    .thenComparingInt(t -> -rows.get(t).goalsFor)
                    .thenComparing(t -> t.id));
            for (int i = 0; i < order.size(); i++) {
                rows.get(order.get(i)).rank = i + 1;
            }
        }
        tables.put(league, table);
        return table;
    }

    public int rank(Team team) {
        return table(team.league).parts.get(0).get(team).rank;
    }

    // ---------------------------------------------------------------- zucai issues

    /** Issues are blocks of three days counted from the start day: block 0 is days 0..2. */
    public int block(LocalDate date) {
        return Math.floorDiv((int) ChronoUnit.DAYS.between(store.today, date), 3);
    }

    public String issue(int block) {
        return String.format("%02d%03d", store.today.getYear() % 100, 500 + block);
    }

    /** The block of an issue number, or a refusal. */
    public int blockOf(String issue) {
        if (issue.matches("\\d{5}")) {
            return Integer.parseInt(issue.substring(2)) - 500;
        }
        throw new BadRequest(BadRequest.BAD_VALUE, "期号错误: " + issue);
    }

    /** The first 14 matches (by kick-off) of the issue's three days. */
    public List<Match> issueMatches(int block) {
        List<Match> list = between(store.day(block * 3), store.day(block * 3 + 2));
        return new ArrayList<>(list.subList(0, Math.min(14, list.size())));
    }

    // ---------------------------------------------------------------- JSON

    /** A match as ParseJsonFootballTools.getChildBean reads it; full adds events, line-ups, stats. */
    public JSONObject json(Match m, boolean full) throws JSONException {
        long now = store.now();
        int status = m.status(now);
        int minute = m.minute(now);
        int[] score = m.score(minute);
        int[] half = m.score(Math.min(45, minute));
        JSONObject o = new JSONObject();
        o.put("match_id", m.id);
        o.put("bet_match_id", m.betId);
        o.put("host_id", m.home.id);
        o.put("away_id", m.away.id);
        o.put("host_name", m.home.name);
        o.put("away_name", m.away.name);
        o.put("league", m.league.name);
        o.put("season", m.league.season);
        o.put("season_id", m.league.id);
        o.put("season_pre", m.league.shortName);
        o.put("group_pre", "第" + m.round + "轮");
        o.put("match_desc", m.league.name + " 第" + m.round + "轮");
        o.put("match_status", status);
        o.put("match_status_desc", STATUS_DESC[status]);
        o.put("host_score", status == 0 ? "" : String.valueOf(score[0]));
        o.put("away_score", status == 0 ? "" : String.valueOf(score[1]));
        o.put("host_half_score", status < 2 ? "" : String.valueOf(half[0]));
        o.put("away_half_score", status < 2 ? "" : String.valueOf(half[1]));
        o.put("host_rank", "[" + m.league.shortName + rank(m.home) + "]");
        o.put("away_rank", "[" + m.league.shortName + rank(m.away) + "]");
        o.put("host_team_image", store.image("team", m.home.id));
        o.put("away_team_image", store.image("team", m.away.id));
        o.put("match_time", store.time(m.kickoff));
        o.put("forecast", m.forecast);
        o.put("live_desc", status == 1 || status == 3 ? minute + "'" : "");
        o.put("extra_info", status < 2 ? "" : "半场 " + half[0] + ":" + half[1]);
        o.put("belvedor_index", m.index);
        o.put("okooo_live", m.betId.isEmpty() ? "" : store.page("live/" + m.id + ".html"));
        o.put("odds", new JSONObject().put("spf", new JSONArray().put(m.odds[0]).put(m.odds[1]).put(m.odds[2])));
        if (full) {
            o.put("match_details", events(m, now));
            o.put("match_statis", statis(m, status, minute));
        }
        return o;
    }

    private JSONArray events(Match m, long now) throws JSONException {
        JSONArray list = new JSONArray();
        for (Event e : m.events(now)) {
            list.put(new JSONObject().put("is_home", e.home ? "1" : "0").put("time", String.valueOf(e.minute))
                    .put("content", e.content).put("event_type", e.type)
                    .put("player_in", e.playerIn).put("player_out", e.playerOut));
        }
        return list;
    }

    private JSONObject statis(Match m, int status, int minute) throws JSONException {
        JSONObject o = new JSONObject();
        int[] cards = new int[4];
        for (Event e : m.events) {
            if (e.minute <= minute && status > 0) {
                int side = e.home ? 0 : 1;
                if ("yellow-card".equals(e.type)) {
                    cards[side]++;
                } else if ("red-card".equals(e.type) || "yellow-card2".equals(e.type)) {
                    cards[2 + side]++;
                }
            }
        }
        for (int side = 0; side < 2; side++) {
            String p = side == 0 ? "host_static_" : "away_static_";
            for (int k = 0; k < STAT_KEYS.length; k++) {
                o.put(p + STAT_KEYS[k], String.valueOf(m.stats[side][k] * minute / 90));
            }
            o.put(p + "red", String.valueOf(cards[2 + side]));
            o.put(p + "yellow", String.valueOf(cards[side]));
            o.put(p + "controltime", status == 0 ? "0.0" : String.valueOf(side == 0 ? m.possession : 100 - m.possession));
        }
        o.put("host_players", status == 0 ? "" : lineup(m.home));
        o.put("away_players", status == 0 ? "" : lineup(m.away));
        return o;
    }

    /** 4-4-2 from the keeper forward: rows of {name, img}. */
    private JSONArray lineup(Team team) throws JSONException {
        JSONArray rows = new JSONArray();
        int[][] lines = {{0}, {1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10}};
        for (int[] line : lines) {
            JSONArray row = new JSONArray();
            for (int p : line) {
                row.put(new JSONObject().put("name", team.players.get(p))
                        .put("img", store.image("player", team.id + "-" + p)));
            }
            rows.put(row);
        }
        return rows;
    }

    /** A row of the history lists (big data, head to head, recent form, future). */
    public JSONObject row(Match m) throws JSONException {
        return new JSONObject().put("match_id", m.id).put("match_time", store.time(m.kickoff))
                .put("season_pre", m.league.shortName).put("match_desc", m.league.name + " 第" + m.round + "轮")
                .put("host_name", m.home.name).put("away_name", m.away.name)
                .put("host_score", String.valueOf(m.goalsHome)).put("away_score", String.valueOf(m.goalsAway))
                .put("host_team_image", store.image("team", m.home.id))
                .put("away_team_image", store.image("team", m.away.id));
    }

    /** Matches grouped by day, days ascending: [{date, matches: [...]}]. */
    public JSONArray groups(List<Match> list, boolean full) throws JSONException {
        JSONArray groups = new JSONArray();
        LocalDate current = null;
        JSONArray day = null;
        for (Match m : list) {
            if (!m.date.equals(current)) {
                current = m.date;
                day = new JSONArray();
                groups.put(new JSONObject().put("date", current.toString()).put("matches", day));
            }
            day.put(json(m, full));
        }
        return groups;
    }

    public JSONArray array(List<Match> list, boolean full) throws JSONException {
        JSONArray array = new JSONArray();
        for (Match m : list) {
            array.put(json(m, full));
        }
        return array;
    }
}
