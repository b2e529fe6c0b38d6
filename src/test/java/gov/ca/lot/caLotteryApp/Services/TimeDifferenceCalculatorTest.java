package gov.ca.lot.caLotteryApp.Services;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import kotlin.Triple;
import org.junit.Test;

public class TimeDifferenceCalculatorTest {

    @Test
    public void countsDownToAFutureDateAndGivesTheSentinelForAPastOne() {
        Calendar future = Calendar.getInstance();
        future.add(Calendar.MILLISECOND, 90_061_000 + 30_000);
        assertEquals(new Triple<>(1, 1, 1), new TimeDifferenceCalculator().calculateTimeDifference(future));

        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR, -2);
        assertEquals(new Triple<>(99, 99, 99), new TimeDifferenceCalculator().calculateTimeDifference(past));
    }
}
