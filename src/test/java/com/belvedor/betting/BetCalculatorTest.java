package com.belvedor.betting;

import static com.belvedor.tools.calculate.BetCalculator.countTickets;
import static org.junit.Assert.assertEquals;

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
    public void prizeRangeFromTheLowestAndHighestOdds() {
        // min: the smallest pass mode (2) won on the two lowest odds, 1.2 x 1.5; max: every match
        // won on its best odds, 2-in-1 (3x2 + 3x1.2 + 2x1.2) plus 3-in-1 (3x2x1.2); x 2 yuan x 2
        double[] range = BetCalculator.prizeRange(Arrays.asList(new double[]{1.5, 3.0}, new double[]{2.0},
                new double[]{1.2}), "3*1,2*1", 2);
        assertEquals(1.8 * 4, range[0], 1e-9);
        assertEquals((12 + 7.2) * 4, range[1], 1e-9);
        assertEquals(0, BetCalculator.prizeRange(Arrays.asList(new double[]{1.5}), "2*1", 1)[1], 0);
    }
}
