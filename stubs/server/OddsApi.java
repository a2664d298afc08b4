// Part of the server stand-in (see StubServer): football_odds_detail, one match's odds per company
// (odds.companies) in one market (odds_type): europe = win/draw/loss, asia = home water / handicap
// / away water, daxiao = over water / goal line / under water. Each company opens the market
// odds.open_days before kick-off (or now, if that is earlier) near the fair price of the goal model
// that Schedule's odds come from, and then moves it up to odds.changes times before kick-off; a
// change shows once its time has passed. change_odds lists the opening and the changes, newest
// first, each value with its move (1 up, -1 down, 0 same).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class OddsApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    private static final String[] TYPES = {"europe", "asia", "daxiao"};
    private static final String[][] KEYS = {{"win", "draw", "loss"}, {"home", "odds", "away"}, {"big", "odds", "small"}};
    private static final String[] HANDICAPS = {"平手", "半球", "一球", "球半", "两球", "两球半", "三球"};

    private OddsApi() {
    }

    public static void register(Store store) {
        StubServer.register("football_odds_detail", f -> detail(store, f));
    }

    private static JSONArray detail(Store store, Fields f) throws JSONException {
        Schedule.Match m = store.schedule().need(f);
        String type = f.need("odds_type");
        int t = List.of(TYPES).indexOf(type);
        if (t < 0) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: odds_type=" + type);
        }
        JSONObject settings = store.data.getJSONObject("odds");
        JSONArray companies = settings.getJSONArray("companies");
        long seed = store.data.optLong("seed");
        long now = store.now();
        long open = Math.min(m.kickoff - settings.getInt("open_days") * 86400000L, now);
        String[] keys = KEYS[t];
        JSONArray odds = new JSONArray();
        for (int c = 0; c < companies.length(); c++) {
            Random random = Schedule.random(seed, 97 + t, (m.id + "/" + c).hashCode());
            String[] values = open(m, t, random);
            JSONObject init = new JSONObject();
            for (int k = 0; k < 3; k++) {
                init.put(keys[k], values[k]);
            }
            List<JSONObject> changes = new ArrayList<>();
            changes.add(change(store, keys, values, values, open));
            int count = random.nextInt(settings.getInt("changes") + 1);
            long span = Math.max(1, m.kickoff - 600000L - open);
            long[] times = new long[count];
            for (int i = 0; i < count; i++) {
                times[i] = open + (long) (random.nextDouble() * span) / 60000 * 60000;
            }
            Arrays.sort(times);
            for (long time : times) {
                String[] next = move(values, t, random);
                if (time <= now) {
                    changes.add(change(store, keys, values, next, time));
                    values = next;
                }
            }
            JSONArray list = new JSONArray();
            for (int i = changes.size() - 1; i >= 0; i--) {
                list.put(changes.get(i));
            }
            odds.put(new JSONObject().put("company_name", companies.getString(c)).put("init_odd", init)
                    .put("change_odds", list));
        }
        return new JSONArray().put(new JSONObject().put("match_id", m.id).put("odds_type", type).put("odds", odds));
    }

    /** A company's opening: the fair price with its own margin and a little noise. */
    private static String[] open(Schedule.Match m, int type, Random random) {
        double margin = 0.92 + random.nextDouble() * 0.04;
        if (type == 0) {
            String[] v = new String[3];
            for (int i = 0; i < 3; i++) {
                v[i] = Schedule.decimal(Math.max(1.01, margin / m.chance[i] * (0.98 + random.nextDouble() * 0.04)));
            }
            return v;
        }
        double[] goals = Schedule.goals(m);
        if (type == 1) {
            // the home side's goal handicap (0, 0.5, 1 ... given; negative = received) nearest to even
            int best = 0;
            double bestGap = 2;
            double bestCover = 0.5;
            for (int h = -6; h <= 6; h++) {
                double cover = cover(goals, h / 2.0, true);
                if (Math.abs(cover - 0.5) < bestGap) {
                    bestGap = Math.abs(cover - 0.5);
                    best = h;
                    bestCover = cover;
                }
            }
            String line = (best < 0 ? "受" : "") + HANDICAPS[Math.min(HANDICAPS.length - 1, Math.abs(best))];
            return new String[]{water(margin, bestCover), line, water(margin, 1 - bestCover)};
        }
        // the goal line (1.5 ... 4.5) whose over is nearest to even
        double best = 2.5;
        double bestOver = 0.5;
        for (int l = 3; l <= 9; l++) {
            double over = cover(goals, l / 2.0, false);
            if (Math.abs(over - 0.5) < Math.abs(bestOver - 0.5)) {
                best = l / 2.0;
                bestOver = over;
            }
        }
        return new String[]{water(margin, bestOver), String.format(Locale.ROOT, "%.1f", best), water(margin, 1 - bestOver)};
    }

    /** One change: europe moves all three prices, asia and daxiao move the two waters against each other. */
    private static String[] move(String[] v, int type, Random random) {
        String[] next = v.clone();
        if (type == 0) {
            for (int i = 0; i < 3; i++) {
                double step = (random.nextInt(5) - 2) * 0.05;
                next[i] = Schedule.decimal(Math.max(1.01, Double.parseDouble(v[i]) + step));
            }
        } else {
            double step = (random.nextInt(5) - 2) * 0.02;
            next[0] = Schedule.decimal(Math.max(0.5, Double.parseDouble(v[0]) + step));
            next[2] = Schedule.decimal(Math.max(0.5, Double.parseDouble(v[2]) - step));
        }
        return next;
    }

    private static JSONObject change(Store store, String[] keys, String[] before, String[] after, long time)
            throws JSONException {
        JSONObject o = new JSONObject();
        for (int k = 0; k < 3; k++) {
            o.put(keys[k], after[k]);
            int move = 0;
            if (k != 1 || keys[1].equals("draw")) {
                move = (int) Math.signum(Double.parseDouble(after[k]) - Double.parseDouble(before[k]));
            }
            o.put(keys[k] + "_change", move);
        }
        return o.put("time", Instant.ofEpochMilli(time).atZone(store.zone).format(TIME));
    }

    /**
     * The chance that the home side covers a handicap it gives (handicap) or that the goals go
     * over a line (!handicap), a push counted as neither.
     */
    private static double cover(double[] goals, double line, boolean handicap) {
        double win = 0;
        double lose = 0;
        for (int h = 0; h <= 10; h++) {
            for (int a = 0; a <= 10; a++) {
                double p = Schedule.chanceOf(h, goals[0]) * Schedule.chanceOf(a, goals[1]);
                double d = handicap ? h - a - line : h + a - line;
                if (d > 0) {
                    win += p;
                } else if (d < 0) {
                    lose += p;
                }
            }
        }
        return win / (win + lose);
    }

    /** Hong Kong style water: the profit per 1 staked at this company's margin. */
    private static String water(double margin, double chance) {
        return Schedule.decimal(Math.max(0.5, margin / chance - 1));
    }
}
