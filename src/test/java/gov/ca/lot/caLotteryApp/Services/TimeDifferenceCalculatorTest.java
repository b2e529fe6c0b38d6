/*
 * Checks two countdown helpers: TimeDifferenceCalculator's Triple for a future Calendar and its
 * 99,99,99 sentinel for a past one, and DateDifference's string for a Los Angeles draw time.
 */
package gov.ca.lot.caLotteryApp.Services;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;
import kotlin.Triple;
import org.junit.Test;

public class TimeDifferenceCalculatorTest {

    @Test
    public void countsDownToAFutureDateAndGivesTheSentinelForAPastOne() {
        Calendar future = Calendar.getInstance();
        // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second. The extra 30 s keeps the minute
        // at 1 while the test runs, since seconds are not part of the Triple.
        future.add(Calendar.MILLISECOND, 90_061_000 + 30_000);
        assertEquals(new Triple<>(1, 1, 1), new TimeDifferenceCalculator().calculateTimeDifference(future));

        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR, -2);
        assertEquals(new Triple<>(99, 99, 99), new TimeDifferenceCalculator().calculateTimeDifference(past));
    }

    /** DateDifference takes a Los Angeles date and clock time and answers "hours:minutes:days". */
    @Test
    public void dateDifferenceCountsDownToALosAngelesTime() {
        Calendar draw = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        // A draw 184 minutes ahead in Los Angeles time is 3 hours and 4 minutes away on the same
        // day, so the result is 3:4:0.
        draw.add(Calendar.MINUTE, 3 * 60 + 4);
        assertEquals("3:4:0", DateDifference.main(draw.get(Calendar.MONTH), draw.get(Calendar.DAY_OF_MONTH),
                draw.get(Calendar.HOUR_OF_DAY), draw.get(Calendar.MINUTE)));
    }
}
