package com.belvedor.betting;

import static com.belvedor.tools.calculate.BetCalculator.countTickets;
import static org.junit.Assert.assertEquals;

import com.belvedor.app_base.AppGlobals;
import com.belvedor.app_base.LotteryBetData;
import com.belvedor.beans.BasketballMatch;
import com.belvedor.beans.Match;
import com.belvedor.tools.calculate.BetCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The bet slip's counting: tickets per pass mode from the picks, and the prize range. */
@RunWith(RobolectricTestRunner.class)
public class BetCalculatorTest {

    /** Four matches with 1, 2, 3 and 1 picks. */
    private static final String PLAN = "m1:spf-3/m2:spf-1,spf-0/m3:rqspf-3,spf-3,spf-1/m4:spf-0";

    @Test
    public void ticketsOfEachPassMode() {
        assertEquals(7, countTickets(PLAN, "1*1"));
        // every two matches: 1x2 + 1x3 + 1x1 + 2x3 + 2x1 + 3x1
        assertEquals(17, countTickets(PLAN, "2*1"));
        // every three: 1x2x3 + 1x2x1 + 1x3x1 + 2x3x1
        assertEquals(17, countTickets(PLAN, "3*1"));
        assertEquals(6, countTickets(PLAN, "4*1"));
        // several n-in-1 pass modes add up, in any order
        assertEquals(17 + 17 + 6, countTickets(PLAN, "4*1,2*1,3*1"));
        assertEquals(7 + 6, countTickets(PLAN, "1*1,4*1"));
    }

    @Test
    public void picksOnOneMatchMultiplyInEachCombination() {
        String plan = "m1:spf-3,spf-1,spf-0,rqspf-3/m2:spf-3";
        assertEquals(5, countTickets(plan, "1*1"));
        assertEquals(4, countTickets(plan, "2*1"));
        assertEquals(2 * 3, countTickets("a:sf-3,sf-0/b:rfsf-3,dxf-1,dxf-2", "2*1"));
    }

    @Test
    public void nothingCountsWithoutAValidPlanOrPassMode() {
        assertEquals(0, countTickets("m1:spf-3/m2:spf-1", ""));
        assertEquals(0, countTickets("", "2*1"));
        assertEquals(0, countTickets("m1:spf-3/m2:spf-1", "3*1"));
        assertEquals(0, countTickets("m1:spf-3/m2", "2*1"));
        assertEquals(0, countTickets("m1:spf-3/m2:spf-1", "2*2"));
        assertEquals(1, countTickets("m1:spf-3/m2:spf-1", "3*1,2*1"));
    }

    @Test
    public void prizeRangeFromTheLowestOddsAndEachMatchsTop() {
        // min: the smallest pass mode (2) won on the two lowest odds, 1.2 x 1.5; max: every match
        // won on its top, 2-in-1 (3x2 + 3x1.2 + 2x1.2) plus 3-in-1 (3x2x1.2); x 2 yuan x 2
        double[] range = BetCalculator.prizeRange(Arrays.asList(new double[]{1.5, 3.0}, new double[]{2.0},
                new double[]{1.2}), new double[]{3.0, 2.0, 1.2}, "3*1,2*1", 2);
        assertEquals(1.8 * 4, range[0], 1e-9);
        assertEquals((12 + 7.2) * 4, range[1], 1e-9);
        assertEquals(0, BetCalculator.prizeRange(Arrays.asList(new double[]{1.5}), new double[]{1.5}, "2*1", 1)[1], 0);
    }

    /** The slip's top: per match, the picks that one final result wins together. */
    @Test
    public void slipTopAddsThePicksThatOneResultWins() {
        // football, single: 主胜 2.10 with 让球主负 1.95 at -1 never win together (top 2.10);
        // at +1 a draw wins 平 3.20 and 让球主胜 1.40 (top 4.60); min 1.40
        Match pair = new Match();
        pair.setHandicap("-1");
        pair.setSpfWin("2.10");
        pair.setSelected(false, 0, true);
        pair.setRqspfLose("1.95");
        pair.setSelected(true, 2, true);
        Match draw = new Match();
        draw.setHandicap("+1");
        draw.setSpfDraw("3.20");
        draw.setSelected(false, 1, true);
        draw.setRqspfWin("1.40");
        draw.setSelected(true, 0, true);
        AppGlobals.selectedMatches.addAll(Arrays.asList(pair, draw));
        assertEquals("奖金范围：2.80 ~ 13.40", AppGlobals.getPrizeRange("1*1", 1));
        AppGlobals.selectedMatches.clear();

        // basketball, 2-in-1: 主胜 2.29, 让分主胜 1.83 (主-5.5) and 大分 1.92 win together on a home
        // win by 6 or more over the line, x 主负 1.92 of a second match: 2 x 6.04 x 1.92
        BasketballMatch three = new BasketballMatch();
        three.setHandicap("-5.5");
        three.setSfSpSecond("2.29");
        three.setSelected(0, 1, true);
        three.setRfsfSpSecond("1.83");
        three.setSelected(1, 1, true);
        three.setDxfSpFirst("1.92");
        three.setSelected(2, 0, true);
        BasketballMatch one = new BasketballMatch();
        one.setHandicap("+3.5");
        one.setSfSpFirst("1.92");
        one.setSelected(0, 0, true);
        LotteryBetData.selectedItems.addAll(Arrays.asList(three, one));
        assertEquals("奖金范围：7.03 ~ 23.19", LotteryBetData.getPrizeRange("2*1", 1));
        LotteryBetData.selectedItems.clear();
    }
}
