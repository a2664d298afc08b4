// Part of the server stand-in (see StubServer): betting plans (football_programs_01). For a stake
// (money) and a wanted return band (income 1: 1-2 times, 2: 2-5 times, 5: 5 times and more) it
// combines the likeliest outcomes of the coming sporttery matches (kick-off after the server's
// start) into singles and 2- or 3-match parlays whose odds fall in the band, most likely first.
// A plan's id encodes stake, band and rank, so program_ids finds the same plan again; its status,
// bonus and match info follow the matches as they are played. bonus_programs: the plans the same
// rules make of the latest finished sporttery matches (stake plans.bonus_money, every band; ids
// start with 7) that won.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlanApi {

    private static final int[] RESULTS = {3, 1, 0};

    static class Plan {
        int money;
        int income;
        int rank;
        final List<Schedule.Match> matches = new ArrayList<>();
        /** Index of the picked outcome per match: 0 home win, 1 draw, 2 home loss. */
        final List<Integer> picks = new ArrayList<>();
        double odds = 1;
        double chance = 1;
        String key = "";
        boolean past;

        Plan with(Schedule.Match m, int pick) {
            Plan p = new Plan();
            p.matches.addAll(matches);
            p.picks.addAll(picks);
            p.matches.add(m);
            p.picks.add(pick);
            p.odds = odds * m.odds[pick];
            p.chance = chance * m.chance[pick];
            p.key = key + m.id + ":" + pick + ";";
            p.past = past;
            return p;
        }
    }

    private PlanApi() {
    }

    public static void register(Store store) {
        StubServer.register("football_programs_01", f -> f.sent("program_ids") ? byIds(store, f) : make(store, f));
        StubServer.register("bonus_programs", f -> bonus(store));
    }

    private static int money(int money) {
        if (money < 2 || money > 998 || money % 2 != 0) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: money=" + money);
        }
        return money;
    }

    private static int income(int income) {
        if (income != 1 && income != 2 && income != 5) {
            throw new BadRequest(BadRequest.BAD_VALUE, "参数错误: income=" + income);
        }
        return income;
    }

    private static JSONArray make(Store store, Fields f) throws JSONException {
        JSONArray resp = new JSONArray();
        for (Plan p : catalogue(store, money(f.needInt("money")), income(f.needInt("income")))) {
            resp.put(json(store, p));
        }
        return resp;
    }

    private static JSONArray byIds(Store store, Fields f) throws JSONException {
        JSONArray resp = new JSONArray();
        // An empty list (the collected-plans page past its last row) finds no plan.
        for (String id : (f.has("program_ids") ? f.need("program_ids") : "").split(",")) {
            id = id.trim();
            if (!id.matches("8\\d{5}")) {
                continue;
            }
            int money = Integer.parseInt(id.substring(1, 4));
            int income = id.charAt(4) - '0';
            int rank = id.charAt(5) - '0';
            if (money < 2 || money % 2 != 0 || (income != 1 && income != 2 && income != 5)) {
                continue;
            }
            List<Plan> plans = catalogue(store, money, income);
            if (rank < plans.size()) {
                resp.put(json(store, plans.get(rank)));
            }
        }
        return resp;
    }

    /** The plans for a stake and band, most likely first. */
    static List<Plan> catalogue(Store store, int money, int income) {
        Map<String, List<Plan>> cache = store.state("plans.catalogue", HashMap::new);
        return cache.computeIfAbsent(money + "/" + income, k -> build(store, money, income, false));
    }

    /** The won plans of the latest finished matches, band by band. */
    private static JSONArray bonus(Store store) throws JSONException {
        JSONArray resp = new JSONArray();
        for (int income : new int[]{1, 2, 5}) {
            for (Plan p : build(store, store.data.optJSONObject("plans").optInt("bonus_money"), income, true)) {
                JSONObject plan = json(store, p);
                if (plan.getInt("status") == 1) {
                    resp.put(plan);
                }
            }
        }
        return resp;
    }

    private static List<Plan> build(Store store, int money, int income, boolean past) {
        Schedule sc = store.schedule();
        JSONObject settings = store.data.optJSONObject("plans");
        int lastDay = BettingApi.lastDay(store);
        List<Schedule.Match> candidates = new ArrayList<>();
        if (past) {
            long now = store.now();
            for (int i = sc.matches.size() - 1; i >= 0 && candidates.size() < settings.optInt("candidates"); i--) {
                Schedule.Match m = sc.matches.get(i);
                if (m.league.jc && m.finished(now)) {
                    candidates.add(0, m);
                }
            }
        } else {
            for (Schedule.Match m : sc.matches) {
                if (m.league.jc && m.kickoff >= store.t0 && m.day <= lastDay && candidates.size() < settings.optInt("candidates")) {
                    candidates.add(m);
                }
            }
        }
        List<Plan> all = new ArrayList<>();
        List<Plan> level = new ArrayList<>();
        Plan start = new Plan();
        start.past = past;
        level.add(start);
        for (int size = 1; size <= 3; size++) {
            List<Plan> next = new ArrayList<>();
            for (Plan p : level) {
                int from = p.matches.isEmpty() ? 0 : candidates.indexOf(p.matches.get(p.matches.size() - 1)) + 1;
                for (int i = from; i < candidates.size(); i++) {
                    Schedule.Match m = candidates.get(i);
                    for (int pick : likeliest(m)) {
                        next.add(p.with(m, pick));
                    }
                }
            }
            all.addAll(next);
            level = next;
        }
        double low = income == 1 ? 1 : income == 2 ? 2 : 5;
        double high = income == 1 ? 2 : income == 2 ? 5 : Double.MAX_VALUE;
        List<Plan> fit = new ArrayList<>();
        for (Plan p : all) {
            if (p.odds >= low && p.odds < high) {
                fit.add(p);
            }
        }
        fit.sort(Comparator.comparingDouble((Plan p) -> -p.chance).thenComparingDouble(p -> -p.odds)
                .thenComparing(p -> p.key));
        List<Plan> plans = new ArrayList<>(fit.subList(0, Math.min(settings.optInt("per_request"), fit.size())));
        for (int i = 0; i < plans.size(); i++) {
            plans.get(i).money = money;
            plans.get(i).income = income;
            plans.get(i).rank = i;
        }
        return plans;
    }

    /** The two likeliest outcomes of a match. */
    private static int[] likeliest(Schedule.Match m) {
        int best = 0;
        for (int i = 1; i < 3; i++) {
            if (m.chance[i] > m.chance[best]) {
                best = i;
            }
        }
        int second = best == 0 ? 1 : 0;
        for (int i = 0; i < 3; i++) {
            if (i != best && m.chance[i] > m.chance[second]) {
                second = i;
            }
        }
        return new int[]{best, second};
    }

    /** A plan as Plan_Activity, Plan_Detail_Activity and the collected-plans list read it. */
    static JSONObject json(Store store, Plan p) throws JSONException {
        Schedule sc = store.schedule();
        long now = store.now();
        int bets = p.money / 2;
        boolean single = p.matches.size() == 1;
        int status = 1;
        List<String> parts = new ArrayList<>();
        JSONObject info = new JSONObject();
        for (int i = 0; i < p.matches.size(); i++) {
            Schedule.Match m = p.matches.get(i);
            int result = RESULTS[p.picks.get(i)];
            if (m.finished(now) && m.result() != result) {
                status = 2;
            } else if (!m.finished(now) && status == 1) {
                status = 0;
            }
            parts.add(m.league.shortName + "@" + m.id + ":" + result);
            JSONObject match = sc.json(m, false);
            info.put(m.id, new JSONObject().put("match_status", match.getInt("match_status"))
                    .put("host_score", match.getString("host_score")).put("away_score", match.getString("away_score"))
                    .put("host_name", m.home.name).put("away_name", m.away.name).put("odds", match.getJSONObject("odds")));
        }
        JSONObject ticket = new JSONObject()
                .put("bet", String.join("*", parts) + (single ? "" : "*" + bets))
                .put("odds", Schedule.decimal(p.odds)).put("multiple", String.valueOf(bets));
        return new JSONObject()
                .put("program_id", String.format(Locale.ROOT, "%d%03d%d%d", p.past ? 7 : 8, p.money, p.income, p.rank))
                .put("title", single ? "单关" : p.matches.size() + "串1")
                .put("recommend", p.chance >= 0.5 ? "稳胆" : p.chance >= 0.25 ? "均衡" : "博冷")
                .put("belvedor_index", (int) Math.max(1, Math.min(99, Math.round(p.chance * 100))))
                .put("earnings", Schedule.decimal(p.odds) + "倍")
                .put("money", String.valueOf(p.money))
                .put("chuanguan", p.matches.size() + "*1")
                .put("bonus", status == 2 ? "0.00" : Schedule.decimal(p.odds * p.money))
                .put("status", status)
                .put("tickets", new JSONArray().put(ticket))
                .put("info", info);
    }
}
