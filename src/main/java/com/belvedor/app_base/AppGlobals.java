package com.belvedor.app_base;

import com.belvedor.beans.Match;
import com.belvedor.beans.Season;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.calculate.BetCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞彩足球投注在选场页与投注页之间共用的数据：比赛、联赛筛选、所选比赛与过关方式。
 */
public class AppGlobals {

    /** 各分组的比赛，与选场列表的分组一一对应 */
    public static List<List<Match>> matchLists = new ArrayList<List<Match>>();
    /** 至少选了一个结果的比赛 */
    public static List<Match> selectedMatches = new ArrayList<Match>();

    public static List<Season> seasons = new ArrayList<Season>();
    /** 筛选的联赛id，用 "," 连接；空为全部 */
    public static String seasonFilter = "";
    public static boolean showAllSeasons;
    public static boolean seasonsLoaded;
    public static String matchTab = "";

    /** 所选的过关场数："1" 单关，"2" 2串1 ...(篮球投注也用) */
    public static List<String> passModes = new ArrayList<String>();

    /**
     * 按比赛列表重建所选比赛。列表刷新后，同一场比赛沿用刷新前的选择；已不在列表中的比赛不再选中。
     */
    public static void refreshSelectedMatches() {
        // Maps each previously selected match id to its object. If two selected objects share an
        // id, the last one wins.
        Map<String, Match> before = new HashMap<String, Match>();
        for (Match m : selectedMatches) {
            before.put(m.getMatchId(), m);
        }
        selectedMatches.clear();
        for (List<Match> list : matchLists) {
            for (Match m : list) {
                Match old = before.get(m.getMatchId());
                // A new object with the same id takes over the old picks, while a match that was
                // never replaced is skipped. Selected matches no longer found in matchLists simply
                // drop out, because only listed matches are added back.
                if (old != null && old != m) {
                    m.copyPicks(old);
                }
                if (m.getPickCount() > 0) {
                    selectedMatches.add(m);
                }
            }
        }
    }

    /** 进入投注页前：所选比赛按开赛时间、场次排序 */
    public static void prepareBetData() {
        refreshSelectedMatches();
        // Sorts by the match time as text, then by the match number as text. Text order puts "10"
        // before "9". String.valueOf turns a null into "null" instead of throwing.
        Collections.sort(selectedMatches, new Comparator<Match>() {
            @Override
            public int compare(Match a, Match b) {
                int c = String.valueOf(a.getMatchTime()).compareTo(String.valueOf(b.getMatchTime()));
                return c != 0 ? c : String.valueOf(a.getMatchSn()).compareTo(String.valueOf(b.getMatchSn()));
            }
        });
    }

    /** 投注方案，如 "41010001:spf-3,rqspf-1/41020002:spf-0"(格式见 BetCalculator) */
    public static String getPlan() {
        StringBuilder plan = new StringBuilder();
        for (Match m : selectedMatches) {
            StringBuilder picks = new StringBuilder();
            // Writes handicap-free picks first, then handicap picks, each in result index order.
            // For example, a match with spf option 0 and rqspf option 2 picked gives its id, then
            // ":spf-" and RESULTS[0], then ",rqspf-" and RESULTS[2]. Matches are joined with "/",
            // and an empty selection gives "".
            for (int rq = 0; rq < 2; rq++) {
                for (int i = 0; i < 3; i++) {
                    if (m.isSelected(rq == 1, i)) {
                        picks.append(picks.length() > 0 ? "," : "").append(rq == 1 ? "rqspf-" : "spf-")
                                .append(Match.RESULTS[i]);
                    }
                }
            }
            plan.append(plan.length() > 0 ? "/" : "").append(m.getMatchId()).append(':').append(picks);
        }
        return plan.toString();
    }

    /** 过关方式，如 "1*1,3*1"；未选时为空 */
    public static String getPassMode() {
        // Each mode must parse as an integer, or parseInt throws. Modes are sorted by number, so
        // ["3","1"] becomes "1*1,3*1".
        List<Integer> modes = new ArrayList<Integer>();
        for (String mode : passModes) {
            modes.add(Integer.parseInt(mode));
        }
        Collections.sort(modes);
        StringBuilder passMode = new StringBuilder();
        for (int n : modes) {
            passMode.append(passMode.length() > 0 ? "," : "").append(n).append("*1");
        }
        return passMode.toString();
    }

    /**
     * For each selected match it builds the picked SPs in the same order as getPlan, plus a 2x3
     * table that is zero for unpicked options. footballTop reads that table and the handicap to
     * give the match's top value. high is written at odds.size() before the add, so high[i] and
     * odds.get(i) always describe the same match.
     */
    public static String getPrizeRange(String passMode, int multiple) {
        List<double[]> odds = new ArrayList<double[]>();
        double[] high = new double[selectedMatches.size()];
        for (Match m : selectedMatches) {
            double[] sp = new double[m.getPickCount()];
            double[][] picked = new double[2][3];
            int k = 0;
            for (int rq = 0; rq < 2; rq++) {
                for (int i = 0; i < 3; i++) {
                    if (m.isSelected(rq == 1, i)) {
                        sp[k++] = picked[rq][i] = toDouble(m.getSp(rq == 1, i));
                    }
                }
            }
            high[odds.size()] = BetCalculator.footballTop(picked, toDouble(m.getHandicap()));
            odds.add(sp);
        }
        return prizeText(BetCalculator.prizeRange(odds, high, passMode, multiple));
    }

    /**
     * A null or unparsable SP counts as 0 instead of throwing.
     */
    static double toDouble(String sp) {
        try {
            return Double.parseDouble(sp);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * range[0] is the low bound and range[1] the high bound, each shown with two decimals.
     */
    static String prizeText(double[] range) {
        return "奖金范围：" + AppTools.keep2Decimal(range[0]) + " ~ " + AppTools.keep2Decimal(range[1]);
    }

    /** 下单后清空所选 */
    public static void clearBets() {
        // Picks are cleared both on listed matches and on selected ones, since a selected object
        // may no longer be in matchLists.
        for (List<Match> list : matchLists) {
            for (Match m : list) {
                m.clearPicks();
            }
        }
        for (Match m : selectedMatches) {
            m.clearPicks();
        }
        selectedMatches.clear();
        passModes.clear();
    }

    /** 离开选场页时清空全部数据 */
    public static void clearData() {
        // Bets are cleared first, while the match objects are still reachable through matchLists.
        clearBets();
        matchLists.clear();
        seasons.clear();
        seasonFilter = "";
        showAllSeasons = false;
        seasonsLoaded = false;
    }
}
