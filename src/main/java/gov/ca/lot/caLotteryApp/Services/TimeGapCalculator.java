package gov.ca.lot.caLotteryApp.Services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kotlin.Triple;

/**
 * Orders the times left until the next draws (days, hours, minutes).
 */
public class TimeGapCalculator {

    /**
     * Sorts the times ascending by days, then hours, then minutes, so the first is the next draw.
     *
     * @param times (days, hours, minutes) triples; sorted in place
     * @return the same list, sorted
     */
    public ArrayList<Triple<Integer, Integer, Integer>> sortTimeTriples(ArrayList<Triple<Integer, Integer, Integer>> times) {
        Collections.sort(times, new Comparator<Triple<Integer, Integer, Integer>>() {
            @Override
            public int compare(Triple<Integer, Integer, Integer> a, Triple<Integer, Integer, Integer> b) {
                int c = a.getFirst().compareTo(b.getFirst());
                if (c == 0) {
                    c = a.getSecond().compareTo(b.getSecond());
                }
                return c != 0 ? c : a.getThird().compareTo(b.getThird());
            }
        });
        return times;
    }
}
