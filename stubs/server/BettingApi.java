// Part of the server stand-in (see StubServer): the betting hub. The sale lists of the football
// (lottery 200) and basketball (lottery 201) pickers, the buyable plans of the hub's plan tab, and
// order creation against the user's credit (彩金) account. Basketball fixtures come from
// data.json betting.basketball, generated like Schedule's football (seeded, days around today).
//
// Formats shared with the app (tools/calculate/BetCalculator): a plan is the picked matches
// joined by "/", each "<match_id>:<pick>,<pick>..." with a pick "<play>-<result>": football spf
// and rqspf with 3 (home win), 1 (draw) or 0 (home loss); basketball sf and rfsf with 3 or 0, dxf
// with 1 (over) or 2 (under). A pass mode is "n*1" entries joined by "," ("1*1" is the single).
// The tickets are, for each pass mode n*1 and each n matches of the plan, the product of those
// matches' pick counts; amount (cents) = tickets x multiple x 200.
//
// For the order screens (pay, detail, records, flows): user(store, token), orders(store),
// order(store, id), balance(store, user), addBalance(store, user, cents), payInfo(store, order),
// hit(store, leg), bonus(store, order), basketball(store, id).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class BettingApi {

    public static final String FOOTBALL = "200";
    public static final String BASKETBALL = "201";
    private static final int[] PLAN_RESULTS = {3, 1, 0};

    /** One pick of an order: a play's result on one match, with the odds it was sold at. */
    public static final class Leg {
        public final String matchId;
        public final String play;
        public final String result;
        public final double sp;

        Leg(String matchId, String play, String result, double sp) {
            this.matchId = matchId;
            this.play = play;
            this.result = result;
            this.sp = sp;
        }
    }

    public static final class Order {
        public final String id;
        public final int userId;
        /** FOOTBALL or BASKETBALL. */
        public final String lottery;
        public final int multiple;
        /** In cents (分). */
        public final long amount;
        public final String chuanguan;
        public final int tickets;
        public final long created;
        /** Unpaid orders can't be paid after this. */
        public final long failTime;
        /** What the pay request must send back. */
        public final String preHandleToken;
        /** The picks, grouped by match in plan order. */
        public final List<List<Leg>> matches;
        /** 0 unpaid; the pay side sets the later states. */
        public int status;

        Order(String id, int userId, String lottery, int multiple, long amount, String chuanguan,
              int tickets, long created, long failTime, List<List<Leg>> matches) {
            this.id = id;
            this.userId = userId;
            this.lottery = lottery;
            this.multiple = multiple;
            this.amount = amount;
            this.chuanguan = chuanguan;
            this.tickets = tickets;
            this.created = created;
            this.failTime = failTime;
            this.preHandleToken = Store.secret(12);
            this.matches = matches;
        }

        /** The n of each n*1 pass mode. */
        public List<Integer> modes() {
            List<Integer> modes = new ArrayList<>();
            for (String mode : chuanguan.split(",")) {
                modes.add(Integer.parseInt(mode.substring(0, mode.indexOf('*'))));
            }
            return modes;
        }
    }

    /** A basketball fixture; sp index 0 is the home loss (sf, rfsf) or over (dxf). */
    public static final class BMatch {
        public String id;
        public String betId;
        public String home;
        public String away;
        public long kickoff;
        public LocalDate date;
        public double margin;
        public double handicap;
        public double line;
        public final double[] sf = new double[2];
        public final double[] rfsf = new double[2];
        public final double[] dxf = new double[2];
        public final int[] change = new int[6];
        public int ptsHome;
        public int ptsAway;

        public boolean finished(long now) {
            return now >= kickoff + 150 * 60000L;
        }
    }

    private BettingApi() {
    }

    public static void register(Store store) {
        StubServer.register("football_bet_matches", f -> football(store, f));
        StubServer.register("basketball_bet_matches", f -> basketball(store, f));
        StubServer.register("bet_programs", f -> programs(store, f));
        StubServer.register("bet_order_create", f -> createOrder(store, f));
    }

    private static JSONObject settings(Store store) {
        return store.data.optJSONObject("betting");
    }

    // ---------------------------------------------------------------- accounts and orders

    /** The user of a login token (the app's "loginToken"), or a refusal. */
    public static Store.User user(Store store, String token) {
        for (Store.User u : store.users()) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        throw new BadRequest(BadRequest.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** Every order by id, oldest first. */
    public static Map<String, Order> orders(Store store) {
        return store.state("betting.orders", LinkedHashMap::new);
    }

    public static Order order(Store store, String id) {
        Order o = orders(store).get(id);
        if (o == null) {
            throw new BadRequest(BadRequest.NOT_FOUND, "订单不存在: " + id);
        }
        return o;
    }

    /** The user's credit in cents; a new account starts with betting.start_balance yuan. */
    public static long balance(Store store, Store.User user) {
        Map<Integer, Long> balances = store.state("betting.balances", HashMap::new);
        return balances.computeIfAbsent(user.id, k -> settings(store).optLong("start_balance") * 100);
    }

    public static void addBalance(Store store, Store.User user, long cents) {
        Map<Integer, Long> balances = store.state("betting.balances", HashMap::new);
        balances.put(user.id, balance(store, user) + cents);
    }

    /** resp[0] of order creation, and what the pay screen refreshes. */
    public static JSONObject payInfo(Store store, Order o) throws JSONException {
        Store.User owner = null;
        for (Store.User u : store.users()) {
            if (u.id == o.userId) {
                owner = u;
            }
        }
        JSONObject account = settings(store).optJSONObject("account");
        String balance = Schedule.decimal(balance(store, owner) / 100.0);
        // task_enabled "0": the credit tasks are open, so the pay screen links to them.
        return new JSONObject().put("order_id", o.id).put("order_fail_time", store.time(o.failTime))
                .put("pre_handle_token", o.preHandleToken)
                .put("account_type_id", account.optString("id")).put("account_type_name", account.optString("name"))
                .put("balancestr", balance).put("balance", balance)
                .put("task_enabled", "0").put("task_title", settings(store).optString("task_title"));
    }

    private static JSONArray createOrder(Store store, Fields f) throws JSONException {
        Store.User u = user(store, f.need("token"));
        String lottery = f.need("lottery_code");
        if (!FOOTBALL.equals(lottery) && !BASKETBALL.equals(lottery)) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: lottery_code=" + lottery);
        }
        int multiple = f.needInt("multiple");
        if (multiple < 1 || multiple > settings(store).optInt("max_multiple")) {
            throw new BadRequest(BadRequest.BAD_VALUE, "投注倍数须在1-" + settings(store).optInt("max_multiple") + "倍之间");
        }
        long now = store.now();
        String programmes = f.need("programmes");
        List<List<Leg>> matches = parsePlan(store, lottery, programmes, now);
        String chuanguan = f.need("chuanguan");
        List<Integer> modes = modes(store, lottery, chuanguan, matches);
        long tickets = tickets(counts(matches), modes);
        long amount = f.needInt("amount");
        if (tickets * multiple * 200 != amount) {
            throw new BadRequest(BadRequest.BAD_VALUE, "投注金额不符: " + tickets + "注x" + multiple + "倍");
        }
        long max = settings(store).optLong("max_amount");
        if (amount < 100 || amount > max * 100) {
            throw new BadRequest(BadRequest.BAD_VALUE, "单笔投注金额须在1-" + max + "彩金之间");
        }
        long fail = now + settings(store).optInt("order_minutes") * 60000L;
        for (List<Leg> legs : matches) {
            fail = Math.min(fail, saleClose(store, lottery, legs.get(0).matchId));
        }
        Map<String, Order> orders = orders(store);
        String id = String.valueOf(100001 + orders.size());
        Order o = new Order(id, u.id, lottery, multiple, amount, chuanguan, (int) tickets, now, fail, matches);
        orders.put(id, o);
        return new JSONArray().put(payInfo(store, o));
    }

    /** The picks by match; every match must be on sale, every pick a result of a play it offers. */
    static List<List<Leg>> parsePlan(Store store, String lottery, String plan, long now) {
        List<List<Leg>> matches = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String entry : plan.split("/")) {
            int colon = entry.indexOf(':');
            if (colon <= 0 || colon == entry.length() - 1) {
                throw new BadRequest(BadRequest.BAD_VALUE, "投注方案格式错误: " + entry);
            }
            String id = entry.substring(0, colon);
            if (seen.contains(id)) {
                throw new BadRequest(BadRequest.BAD_VALUE, "比赛重复: " + id);
            }
            seen.add(id);
            if (now >= saleClose(store, lottery, id)) {
                throw new BadRequest(BadRequest.BAD_VALUE, "比赛已停售: " + id);
            }
            List<Leg> legs = new ArrayList<>();
            List<String> picks = new ArrayList<>();
            for (String pick : entry.substring(colon + 1).split(",")) {
                int dash = pick.indexOf('-');
                Double sp = dash < 0 ? null : sp(store, lottery, id, pick.substring(0, dash), pick.substring(dash + 1));
                if (sp == null || picks.contains(pick)) {
                    throw new BadRequest(BadRequest.BAD_VALUE, "投注选项错误: " + id + " " + pick);
                }
                picks.add(pick);
                legs.add(new Leg(id, pick.substring(0, dash), pick.substring(dash + 1), sp));
            }
            matches.add(legs);
        }
        return matches;
    }

    private static List<Integer> modes(Store store, String lottery, String chuanguan, List<List<Leg>> matches) {
        List<Integer> modes = new ArrayList<>();
        for (String mode : chuanguan.split(",")) {
            int n;
            try {
                if (!mode.endsWith("*1")) {
                    throw new NumberFormatException(mode);
                }
                n = Integer.parseInt(mode.substring(0, mode.length() - 2));
            } catch (NumberFormatException e) {
                throw new BadRequest(BadRequest.BAD_VALUE, "过关方式错误: " + mode);
            }
            if (n < 1 || n > matches.size() || modes.contains(n)) {
                throw new BadRequest(BadRequest.BAD_VALUE, "过关方式错误: " + mode);
            }
            if (n == 1) {
                for (List<Leg> legs : matches) {
                    if (BASKETBALL.equals(lottery) || !single(store, store.schedule().match(legs.get(0).matchId))) {
                        throw new BadRequest(BadRequest.BAD_VALUE, "所选比赛不支持单关");
                    }
                }
            }
            modes.add(n);
        }
        return modes;
    }

    private static long[] counts(List<List<Leg>> matches) {
        long[] counts = new long[matches.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = matches.get(i).size();
        }
        return counts;
    }

    /** Sum over the pass modes n of the products of n of the counts (each n matches once). */
    static long tickets(long[] counts, List<Integer> modes) {
        long total = 0;
        for (int n : modes) {
            long[] e = new long[n + 1];
            e[0] = 1;
            for (long c : counts) {
                for (int k = n; k >= 1; k--) {
                    e[k] += e[k - 1] * c;
                }
            }
            total += e[n];
        }
        return total;
    }

    /** Whether a leg won: null until its match is finished. */
    public static Boolean hit(Store store, Leg leg) {
        long now = store.now();
        if (leg.play.equals("spf") || leg.play.equals("rqspf")) {
            Schedule.Match m = store.schedule().match(leg.matchId);
            if (!m.finished(now)) {
                return null;
            }
            int diff = m.goalsHome - m.goalsAway + (leg.play.equals("rqspf") ? handicap(m) : 0);
            return leg.result.equals(diff > 0 ? "3" : diff == 0 ? "1" : "0");
        }
        BMatch b = basketball(store, leg.matchId);
        if (!b.finished(now)) {
            return null;
        }
        if (leg.play.equals("dxf")) {
            return leg.result.equals(b.ptsHome + b.ptsAway > b.line ? "1" : "2");
        }
        double diff = b.ptsHome - b.ptsAway + (leg.play.equals("rfsf") ? b.handicap : 0);
        return leg.result.equals(diff > 0 ? "3" : "0");
    }

    /**
     * The prize in yuan once every match is decided (null before): over the pass modes and each n
     * matches, the product of the matches' summed winning odds, x 2 x multiple.
     */
    public static Double bonus(Store store, Order o) {
        double[] won = new double[o.matches.size()];
        for (int i = 0; i < won.length; i++) {
            for (Leg leg : o.matches.get(i)) {
                Boolean hit = hit(store, leg);
                if (hit == null) {
                    return null;
                }
                won[i] += hit ? leg.sp : 0;
            }
        }
        double total = 0;
        for (int n : o.modes()) {
            double[] e = new double[n + 1];
            e[0] = 1;
            for (double w : won) {
                for (int k = n; k >= 1; k--) {
                    e[k] += e[k - 1] * w;
                }
            }
            total += e[n];
        }
        return Math.round(total * 2 * o.multiple * 100) / 100.0;
    }

    // ---------------------------------------------------------------- football

    private static long saleClose(Store store, String lottery, String id) {
        long kickoff;
        if (FOOTBALL.equals(lottery)) {
            Schedule.Match m = store.schedule().match(id);
            if (m == null || !m.league.jc || m.day < 0 || m.day > lastDay(store)) {
                throw new BadRequest(BadRequest.NOT_FOUND, "比赛不在售: " + id);
            }
            kickoff = m.kickoff;
        } else {
            kickoff = basketball(store, id).kickoff;
        }
        return kickoff - settings(store).optInt("sale_close") * 60000L;
    }

    static int lastDay(Store store) {
        return store.data.optJSONObject("windows").optJSONArray("sporttery").optInt(2);
    }

    /** Whether the match is sold as a single (a seeded share of betting.single_every). */
    static boolean single(Store store, Schedule.Match m) {
        return Schedule.random(store.data.optLong("seed"), 71, m.id.hashCode())
                .nextInt(settings(store).optInt("single_every")) == 0;
    }

    /** The home side gives a goal when it is the likelier winner, else gets one. */
    static int handicap(Schedule.Match m) {
        return m.chance[0] >= m.chance[2] ? -1 : 1;
    }

    /** Win/draw/loss odds after the handicap, from the same goal model as Schedule's odds. */
    private static double[] rqOdds(Schedule.Match m) {
        double[] goals = Schedule.goals(m);
        double[] chance = new double[3];
        int handicap = handicap(m);
        for (int h = 0; h <= 10; h++) {
            for (int a = 0; a <= 10; a++) {
                int d = h - a + handicap;
                chance[d > 0 ? 0 : d == 0 ? 1 : 2] += Schedule.chanceOf(h, goals[0]) * Schedule.chanceOf(a, goals[1]);
            }
        }
        return new double[]{Schedule.odds(chance[0]), Schedule.odds(chance[1]), Schedule.odds(chance[2])};
    }

    /** The odds a pick sells at, or null when the match has no such play or result. */
    private static Double sp(Store store, String lottery, String id, String play, String result) {
        int index;
        double[] odds;
        if (FOOTBALL.equals(lottery)) {
            Schedule.Match m = store.schedule().match(id);
            index = result.equals("3") ? 0 : result.equals("1") ? 1 : result.equals("0") ? 2 : -1;
            odds = play.equals("spf") ? m.odds : play.equals("rqspf") ? rqOdds(m) : null;
        } else {
            BMatch b = basketball(store, id);
            if (play.equals("dxf")) {
                index = result.equals("1") ? 0 : result.equals("2") ? 1 : -1;
                odds = b.dxf;
            } else {
                index = result.equals("0") ? 0 : result.equals("3") ? 1 : -1;
                odds = play.equals("sf") ? b.sf : play.equals("rfsf") ? b.rfsf : null;
            }
        }
        return index < 0 || odds == null ? null : odds[index];
    }

    private static JSONArray changes(Random r, int n) {
        JSONArray change = new JSONArray();
        for (int i = 0; i < n; i++) {
            change.put(r.nextInt(3) - 1);
        }
        return change;
    }

    private static String title(LocalDate date, int count) {
        return date + " " + Schedule.WEEK[date.getDayOfWeek().getValue() - 1] + " " + count + "场比赛可投";
    }

    /** Whether the league is one of the five big European leagues (the filter's "五大联赛"). */
    static boolean five(Store store, String leagueId) {
        JSONArray five = settings(store).optJSONArray("five_leagues");
        for (int i = 0; i < five.length(); i++) {
            if (five.optString(i).equals(leagueId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject footballJson(Store store, Schedule.Match m) throws JSONException {
        Random r = Schedule.random(store.data.optLong("seed"), 73, m.id.hashCode());
        boolean single = single(store, m);
        long close = saleClose(store, FOOTBALL, m.id);
        double[] rq = rqOdds(m);
        return new JSONObject().put("match_id", m.id).put("season_pre", m.league.shortName)
                .put("match_desc", m.league.name + " 第" + m.round + "轮").put("is_danguan", single ? 1 : 0)
                .put("host_name", m.home.name).put("away_name", m.away.name)
                .put("match_week", m.betId.substring(0, 2)).put("match_sn", m.betId.substring(2))
                .put("match_time", store.time(m.kickoff)).put("issue_time", store.hhmm(close))
                .put("forecast", m.forecast).put("is_addbonus", five(store, m.league.id) ? "1" : "0")
                .put("match_issue", m.date.toString()).put("issue_time_desc", "停售 " + store.hhmm(close))
                .put("spf", new JSONObject().put("is_danguan", single ? 1 : 0)
                        .put("sp", new JSONArray().put(Schedule.decimal(m.odds[0])).put(Schedule.decimal(m.odds[1])).put(Schedule.decimal(m.odds[2])))
                        .put("change", changes(r, 3)))
                .put("rqspf", new JSONObject().put("is_danguan", single ? 1 : 0)
                        .put("handicap", String.valueOf(handicap(m)))
                        .put("sp", new JSONArray().put(Schedule.decimal(rq[0])).put(Schedule.decimal(rq[1])).put(Schedule.decimal(rq[2])))
                        .put("change", changes(r, 3)));
    }

    /** resp[0] the on-sale matches by day (only the season_ids leagues when sent), resp[1] their leagues. */
    private static JSONArray football(Store store, Fields f) throws JSONException {
        if (!FOOTBALL.equals(f.need("lottery_code"))) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: lottery_code");
        }
        List<String> wanted = new ArrayList<>();
        for (String id : (f.has("season_ids") ? f.need("season_ids") : "").split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        long now = store.now();
        List<Schedule.League> leagues = new ArrayList<>();
        Map<LocalDate, List<Schedule.Match>> days = new LinkedHashMap<>();
        for (Schedule.Match m : store.schedule().matches) {
            if (!m.league.jc || m.day < 0 || m.day > lastDay(store) || now >= saleClose(store, FOOTBALL, m.id)) {
                continue;
            }
            if (!leagues.contains(m.league)) {
                leagues.add(m.league);
            }
            if (wanted.isEmpty() || wanted.contains(m.league.id)) {
                days.computeIfAbsent(m.date, k -> new ArrayList<>()).add(m);
            }
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<LocalDate, List<Schedule.Match>> day : days.entrySet()) {
            JSONArray matches = new JSONArray();
            for (Schedule.Match m : day.getValue()) {
                matches.put(footballJson(store, m));
            }
            groups.put(new JSONObject().put("title", title(day.getKey(), matches.length())).put("matches", matches));
        }
        JSONArray seasons = new JSONArray();
        for (Schedule.League l : store.schedule().leagues) {
            if (leagues.contains(l)) {
                seasons.put(new JSONObject().put("season_id", l.id).put("season_name", l.shortName)
                        .put("is_five_league", five(store, l.id) ? 1 : 0));
            }
        }
        return new JSONArray().put(groups).put(seasons);
    }

    // ---------------------------------------------------------------- basketball

    private static double phi(double x) {
        // Abramowitz-Stegun 7.1.26 for erf.
        double z = Math.abs(x) / Math.sqrt(2);
        double t = 1 / (1 + 0.3275911 * z);
        double erf = 1 - (((((1.061405429 * t - 1.453152027) * t) + 1.421413741) * t - 0.284496736) * t + 0.254829592) * t * Math.exp(-z * z);
        return x >= 0 ? (1 + erf) / 2 : (1 - erf) / 2;
    }

    /** The basketball fixtures of betting.basketball.days, by kick-off. */
    public static List<BMatch> basketball(Store store) {
        return store.state("betting.basketball", () -> buildBasketball(store));
    }

    public static BMatch basketball(Store store, String id) {
        for (BMatch b : basketball(store)) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        throw new BadRequest(BadRequest.NOT_FOUND, "比赛不存在: " + id);
    }

    private static List<BMatch> buildBasketball(Store store) {
        JSONObject data = settings(store).optJSONObject("basketball");
        long seed = store.data.optLong("seed");
        JSONArray teams = data.optJSONArray("teams");
        JSONArray times = data.optJSONArray("times");
        int n = teams.length();
        List<BMatch> list = new ArrayList<>();
        for (int d = data.optJSONArray("days").optInt(0), round = 0; d <= data.optJSONArray("days").optInt(1); d++, round++) {
            LocalDate date = store.day(d);
            for (int i = 0; i < n / 2; i++) {
                int a = (round + i) % (n - 1);
                int b = i == 0 ? n - 1 : (round + n - 1 - i) % (n - 1);
                int home = (round + i) % 2 == 0 ? a : b;
                int away = home == a ? b : a;
                BMatch m = new BMatch();
                m.id = data.optString("id") + String.format("%03d%d", round, i);
                m.home = teams.optJSONArray(home).optString(0);
                m.away = teams.optJSONArray(away).optString(0);
                m.date = date;
                m.kickoff = date.atTime(LocalTime.parse(times.optString(i % times.length())))
                        .atZone(store.zone).toInstant().toEpochMilli();
                m.betId = Schedule.WEEK[date.getDayOfWeek().getValue() - 1] + String.format("%03d", 301 + i);
                Random r = Schedule.random(seed, 83, m.id.hashCode());
                m.margin = (teams.optJSONArray(home).optInt(1) + 3 - teams.optJSONArray(away).optInt(1)) * 0.6;
                m.handicap = -(Math.floor(m.margin) + 0.5);
                m.line = 205.5 + r.nextInt(17) - 8;
                double win = phi(m.margin / 12);
                double cover = phi((m.margin + m.handicap) / 12);
                double over = 0.46 + r.nextInt(9) / 100.0;
                m.sf[0] = Schedule.odds(1 - win);
                m.sf[1] = Schedule.odds(win);
                m.rfsf[0] = Schedule.odds(1 - cover);
                m.rfsf[1] = Schedule.odds(cover);
                m.dxf[0] = Schedule.odds(over);
                m.dxf[1] = Schedule.odds(1 - over);
                for (int c = 0; c < m.change.length; c++) {
                    m.change[c] = r.nextInt(3) - 1;
                }
                long diff = Math.round(m.margin + r.nextGaussian() * 12);
                long total = Math.round(m.line + r.nextGaussian() * 15);
                m.ptsHome = (int) ((total + diff) / 2);
                m.ptsAway = (int) (total - m.ptsHome);
                if (m.ptsHome == m.ptsAway) {
                    m.ptsHome += 1 + r.nextInt(6);
                }
                list.add(m);
            }
        }
        list.sort((x, y) -> Long.compare(x.kickoff, y.kickoff));
        return list;
    }

    /** resp: the on-sale basketball matches by day, [{title, matches}]. */
    private static JSONArray basketball(Store store, Fields f) throws JSONException {
        if (!BASKETBALL.equals(f.need("lottery_code"))) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: lottery_code");
        }
        JSONObject data = settings(store).optJSONObject("basketball");
        long now = store.now();
        Map<LocalDate, JSONArray> days = new LinkedHashMap<>();
        for (BMatch m : basketball(store)) {
            long close = saleClose(store, BASKETBALL, m.id);
            if (now >= close || ChronoUnit.DAYS.between(store.today, m.date) > lastDay(store)) {
                continue;
            }
            JSONArray c = new JSONArray();
            for (int v : m.change) {
                c.put(v);
            }
            days.computeIfAbsent(m.date, k -> new JSONArray()).put(new JSONObject().put("match_id", m.id)
                    .put("season_pre", data.optString("short")).put("match_desc", data.optString("name"))
                    .put("host_name", m.home).put("away_name", m.away)
                    .put("match_week", m.betId.substring(0, 2)).put("match_sn", m.betId.substring(2))
                    .put("match_time", store.time(m.kickoff)).put("forecast", m.margin >= 0 ? "3" : "0")
                    .put("is_addbonus", "0").put("match_issue", m.date.toString())
                    .put("issue_time_desc", "停售 " + store.hhmm(close))
                    .put("sf", new JSONObject().put("sp", new JSONArray().put(Schedule.decimal(m.sf[0])).put(Schedule.decimal(m.sf[1])))
                            .put("change", new JSONArray().put(c.get(0)).put(c.get(1))))
                    .put("rfsf", new JSONObject().put("handicap", String.format(Locale.ROOT, "%+.1f", m.handicap))
                            .put("sp", new JSONArray().put(Schedule.decimal(m.rfsf[0])).put(Schedule.decimal(m.rfsf[1])))
                            .put("change", new JSONArray().put(c.get(2)).put(c.get(3))))
                    .put("dxf", new JSONObject().put("odds", String.format(Locale.ROOT, "%.1f", m.line))
                            .put("sp", new JSONArray().put(Schedule.decimal(m.dxf[0])).put(Schedule.decimal(m.dxf[1])))
                            .put("change", new JSONArray().put(c.get(4)).put(c.get(5)))));
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<LocalDate, JSONArray> day : days.entrySet()) {
            groups.put(new JSONObject().put("title", title(day.getKey(), day.getValue().length()))
                    .put("matches", day.getValue()));
        }
        return groups;
    }

    // ---------------------------------------------------------------- plans

    /**
     * The plan generator's plans (money, income as football_programs_01), each with bonus_float
     * and, while every match is still on sale, the order it buys (tickets[0].sportbet_create_order).
     */
    private static JSONArray programs(Store store, Fields f) throws JSONException {
        int money = f.needInt("money");
        int income = f.needInt("income");
        if (money < 2 || money > 998 || money % 2 != 0 || (income != 1 && income != 2 && income != 5)) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: money=" + money + " income=" + income);
        }
        long now = store.now();
        JSONArray resp = new JSONArray();
        for (PlanApi.Plan p : PlanApi.catalogue(store, money, income)) {
            JSONObject plan = PlanApi.json(store, p);
            plan.put("bonus_float", Schedule.decimal(p.odds * p.money));
            List<String> entries = new ArrayList<>();
            boolean buyable = true;
            for (int i = 0; i < p.matches.size(); i++) {
                Schedule.Match m = p.matches.get(i);
                entries.add(m.id + ":spf-" + PLAN_RESULTS[p.picks.get(i)]);
                buyable &= m.league.jc && m.day >= 0 && m.day <= lastDay(store) && now < saleClose(store, FOOTBALL, m.id)
                        && (p.matches.size() > 1 || single(store, m));
            }
            JSONObject ticket = plan.getJSONArray("tickets").getJSONObject(0);
            ticket.put("sportbet_create_order", !buyable ? JSONObject.NULL : new JSONObject()
                    .put("lottery_code", FOOTBALL).put("multiple", String.valueOf(p.money / 2))
                    .put("amount", String.valueOf(p.money * 100)).put("chuanguan", p.matches.size() + "*1")
                    .put("programmes", String.join("/", entries)));
            resp.put(plan);
        }
        return resp;
    }
}
