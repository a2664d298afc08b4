/*
 * Static basketball betting state. matchLists holds matches per group. selectedMatches is rebuilt
 * from the picks stored on the match objects. selectedItems is a sorted snapshot taken by
 * prepareBetData, and getPlan and getPrizeRange read only that snapshot. Pass modes and the number
 * and text helpers come from AppGlobals.
 */
package com.belvedor.app_base;

import com.belvedor.beans.BasketballMatch;
import com.belvedor.tools.calculate.BetCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞彩篮球投注在选场页与投注页之间共用的数据。过关方式用 AppGlobals.passModes。
 */
public class LotteryBetData {

    /** 各分组的比赛，与选场列表的分组一一对应 */
    public static List<List<BasketballMatch>> matchLists = new ArrayList<List<BasketballMatch>>();
    /** 选场页：至少选了一个选项的比赛 */
    public static List<BasketballMatch> selectedMatches = new ArrayList<BasketballMatch>();
    /** 投注页：进入时按开赛时间排好的所选比赛 */
    public static List<BasketballMatch> selectedItems = new ArrayList<BasketballMatch>();

    /** 按比赛列表重建所选比赛，刷新后同一场比赛沿用原先的选择 */
    public static void refreshSelection() {
        // Maps previously selected ids to their objects, so a refreshed object with the same id
        // takes over the old picks. Unlisted matches drop out of the selection.
        Map<String, BasketballMatch> before = new HashMap<String, BasketballMatch>();
        for (BasketballMatch m : selectedMatches) {
            before.put(m.getMatchId(), m);
        }
        selectedMatches.clear();
        for (List<BasketballMatch> list : matchLists) {
            for (BasketballMatch m : list) {
                BasketballMatch old = before.get(m.getMatchId());
                if (old != null && old != m) {
                    m.copyPicks(old);
                }
                if (m.getPickCount() > 0) {
                    selectedMatches.add(m);
                }
            }
        }
    }

    /**
     * Picks made after this call do not reach selectedItems until it runs again. selectedMatches
     * itself stays in list order.
     */
    public static void prepareBetData() {
        refreshSelection();
        selectedItems.clear();
        selectedItems.addAll(selectedMatches);
        Collections.sort(selectedItems, new Comparator<BasketballMatch>() {
            @Override
            public int compare(BasketballMatch a, BasketballMatch b) {
                // Compares the match time as text, then the match number as text, so "10" sorts
                // before "9". Null values become "null" instead of throwing.
                int c = String.valueOf(a.getMatchTime()).compareTo(String.valueOf(b.getMatchTime()));
                return c != 0 ? c : String.valueOf(a.getMatchSn()).compareTo(String.valueOf(b.getMatchSn()));
            }
        });
    }

    /** 投注方案，如 "51010001:sf-3,dxf-1/51010002:rfsf-0"(格式见 BetCalculator) */
    public static String getPlan() {
        StringBuilder plan = new StringBuilder();
        for (BasketballMatch m : selectedItems) {
            StringBuilder picks = new StringBuilder();
            // p indexes PLAYS and o the option in RESULTS[p]. A match with sf option 0 and dxf
            // option 1 picked gives its id, ":", PLAYS[0], "-", RESULTS[0][0], ",", PLAYS[2], "-",
            // RESULTS[2][1].
            for (int p = 0; p < 3; p++) {
                for (int o = 0; o < 2; o++) {
                    if (m.isSelected(p, o)) {
                        picks.append(picks.length() > 0 ? "," : "").append(BasketballMatch.PLAYS[p]).append('-')
                                .append(BasketballMatch.RESULTS[p][o]);
                    }
                }
            }
            plan.append(plan.length() > 0 ? "/" : "").append(m.getMatchId()).append(':').append(picks);
        }
        return plan.toString();
    }

    public static String getPrizeRange(String passMode, int multiple) {
        List<double[]> odds = new ArrayList<double[]>();
        // high is sized to selectedItems, and each slot is written at odds.size() before the add,
        // so high[i] and odds.get(i) stay aligned.
        double[] high = new double[selectedItems.size()];
        for (BasketballMatch m : selectedItems) {
            double[] sp = new double[m.getPickCount()];
            // A 3x2 table laid out like the buttons, left at zero for unpicked options, which
            // basketballTop reads together with the handicap.
            double[][] picked = new double[3][2];
            int k = 0;
            for (int p = 0; p < 3; p++) {
                for (int o = 0; o < 2; o++) {
                    if (m.isSelected(p, o)) {
                        sp[k++] = picked[p][o] = AppGlobals.toDouble(m.getSp(p, o));
                    }
                }
            }
            high[odds.size()] = BetCalculator.basketballTop(picked, AppGlobals.toDouble(m.getHandicap()));
            odds.add(sp);
        }
        return AppGlobals.prizeText(BetCalculator.prizeRange(odds, high, passMode, multiple));
    }

    /** 下单后清空所选 */
    public static void clearBets() {
        // This also clears AppGlobals.passModes, the list the football bet data uses as well.
        clearSelection();
        AppGlobals.passModes.clear();
    }

    public static void clearSelection() {
        // Clears picks on both listed and selected objects, since a selected one may have dropped
        // out of matchLists, then empties both derived lists.
        for (List<BasketballMatch> list : matchLists) {
            for (BasketballMatch m : list) {
                m.clearPicks();
            }
        }
        for (BasketballMatch m : selectedMatches) {
            m.clearPicks();
        }
        selectedMatches.clear();
        selectedItems.clear();
    }
}
