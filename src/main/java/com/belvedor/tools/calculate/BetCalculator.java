/*
 * Counts bet tickets and prize ranges for pass plans. A plan string is reduced to the number of
 * picks per match, and a pass-mode string to its distinct n values in ascending order. Ticket
 * counting and the maximum prize both use the same dynamic program: the sum, over every choice of
 * n matches, of the product of their per-match values. footballTop and basketballTop supply the
 * per-match values that prizeRange uses for its maximum.
 */
package com.belvedor.tools.calculate;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 注数与奖金的计算。
 * 投注方案：各场比赛用 "/" 连接，每场为 "比赛id:玩法-结果,玩法-结果..."，例如
 * "41010001:spf-3,spf-1/41020002:rqspf-0"。过关方式：用 "," 连接的 "n*1"，"1*1" 为单关。
 * 每种过关方式 n*1 的注数 = 任取 n 场比赛、各场所选结果个数之积的总和。
 */
public class BetCalculator {

    /**
     * 注数。例如 3 场各选 1、2、2 个结果：单关 5 注，2串1 为 1x2+1x2+2x2=8 注，3串1 为 4 注。
     * 格式不对、或过关场数多于比赛场数时该过关方式不计注。
     */
    public static int countTickets(String plan, String passMode) {
        int[] counts = pickCounts(plan);
        int total = 0;
        for (int n : passModes(passMode)) {
            if (n <= counts.length) {
                // e[k] ends as the sum over all k-match subsets of the product of their counts,
                // and looping k downward uses each match at most once. For counts 1,2,2 and n=2, e
                // goes [1,1,0], then [1,3,2], then [1,5,8], so 8 tickets.
                long[] e = new long[n + 1];
                e[0] = 1;
                for (int c : counts) {
                    for (int k = n; k >= 1; k--) {
                        e[k] += e[k - 1] * c;
                    }
                }
                total += e[n];
            }
        }
        return total;
    }

    /** 每场比赛所选结果的个数 */
    static int[] pickCounts(String plan) {
        if (TextUtils.isEmpty(plan)) {
            return new int[0];
        }
        String[] matches = plan.split("/");
        int[] counts = new int[matches.length];
        for (int i = 0; i < matches.length; i++) {
            int colon = matches[i].indexOf(':');
            // A match with no id before ':' or nothing after it invalidates the whole plan, so
            // every pass mode counts zero tickets.
            if (colon <= 0 || colon == matches[i].length() - 1) {
                return new int[0];
            }
            // The pick count is the number of comma-separated entries after the colon:
            // "spf-3,spf-1" gives 2.
            counts[i] = matches[i].substring(colon + 1).split(",").length;
        }
        return counts;
    }

    /** 过关方式中的各个 n，从小到大 */
    static List<Integer> passModes(String passMode) {
        List<Integer> modes = new ArrayList<Integer>();
        if (TextUtils.isEmpty(passMode)) {
            return modes;
        }
        for (String mode : passMode.split(",")) {
            // Entries not ending in *1 are skipped, and 1*1 gives n=1. Duplicates collapse, so
            // "2*1,2*1" counts once. Sorting makes the first usable mode the smallest, which
            // prizeRange relies on for its minimum.
            if (!mode.endsWith("*1")) {
                continue;
            }
            try {
                int n = Integer.parseInt(mode.substring(0, mode.length() - 2));
                if (n >= 1 && !modes.contains(n)) {
                    modes.add(n);
                }
            } catch (NumberFormatException e) {
                // not a pass mode
            }
        }
        java.util.Collections.sort(modes);
        return modes;
    }

    /**
     * 奖金范围(元)：odds 为每场比赛所选结果的赔率，high 为每场同一赛果下可同时命中的赔率之和的
     * 最大值(footballTop、basketballTop)。最小为最小过关方式下赔率最低的几场全中，
     * 最大为每场都中其 high、所有过关方式之和；每注 2 元乘倍数。
     */
    public static double[] prizeRange(List<double[]> odds, double[] high, String passMode, int multiple) {
        int m = odds.size();
        double[] low = new double[m];
        for (int i = 0; i < m; i++) {
            low[i] = Double.MAX_VALUE;
            for (double v : odds.get(i)) {
                low[i] = Math.min(low[i], v);
            }
        }
        // Sorting ascending makes the first n entries the n matches with the lowest minimum odds.
        Arrays.sort(low);
        double min = 0;
        double max = 0;
        for (int n : passModes(passMode)) {
            if (n > m) {
                continue;
            }
            // Only the first, and therefore smallest, usable mode sets min. With modes 2*1,3*1 and
            // lows 1.5, 1.8, 2.0, min is 1.5 × 1.8 = 2.7.
            if (min == 0) {
                min = 1;
                for (int i = 0; i < n; i++) {
                    min *= low[i];
                }
            }
            // Same subset-product sum as countTickets, but over each match's high value. It is
            // added across modes because a full hit wins every mode at once.
            double[] e = new double[n + 1];
            e[0] = 1;
            for (double h : high) {
                for (int k = n; k >= 1; k--) {
                    e[k] += e[k - 1] * h;
                }
            }
            max += e[n];
        }
        // Each ticket costs 2, times the multiple: an odds product of 2.7 at multiple 5 gives 27.
        return new double[]{min * 2 * multiple, max * 2 * multiple};
    }

    /**
     * 足球一场比赛的最高可中赔率之和：sp[0] 胜平负、sp[1] 让球胜平负，下标 0、1、2 为主胜、平、主负，
     * 未选为 0。按主队净胜球 d 逐个赛果求和，让球胜平负看 d + handicap。
     */
    public static double footballTop(double[][] sp, double handicap) {
        double top = 0;
        // Goal margins from -span to span reach both sides of the handicap line: handicap -1 gives
        // span 2, so d runs from -2 to 2.
        int span = (int) Math.ceil(Math.abs(handicap)) + 1;
        for (int d = -span; d <= span; d++) {
            // For each margin, adds the win/draw/loss odds and the handicap odds that would both
            // win at that margin. Unpicked entries are 0, so they add nothing.
            top = Math.max(top, sp[0][outcome(d)] + sp[1][outcome(d + handicap)]);
        }
        return top;
    }

    private static int outcome(double diff) {
        // Maps a margin to index 0 for a home win, 1 for a draw and 2 for a home loss.
        return diff > 0 ? 0 : diff == 0 ? 1 : 2;
    }

    /**
     * 篮球一场比赛的最高可中赔率之和：sp[0] 胜负、sp[1] 让分胜负(下标 0 主负、1 主胜)按主队净胜分 d
     * (不为 0，让分胜负看 d + handicap 是否大于 0)逐个赛果求和，再加 sp[2] 大小分中较高的赔率，
     * 它与胜负无关。未选为 0。
     */
    public static double basketballTop(double[][] sp, double handicap) {
        double top = 0;
        int span = (int) Math.ceil(Math.abs(handicap)) + 1;
        for (int d = -span; d <= span; d++) {
            // Margin 0 is left out, since sp[0] has only loss and win entries. With handicap -3.5,
            // span is 5, so margins -5 to 5 cover both sides of the 3.5 line.
            if (d != 0) {
                top = Math.max(top, sp[0][d > 0 ? 1 : 0] + sp[1][d + handicap > 0 ? 1 : 0]);
            }
        }
        return top + Math.max(sp[2][0], sp[2][1]);
    }
}
