package gov.ca.lot.caLotteryApp.Services

import java.util.Calendar
import kotlin.math.abs

class TimeDifferenceCalculator {
    fun calculateTimeDifference(futureDate: Calendar): Triple<Int, Int, Int> {
        val now = Calendar.getInstance(futureDate.timeZone).timeInMillis // Use the same timezone as the future date for accurate comparison
        val future = futureDate.timeInMillis

        // Calculate the absolute difference in milliseconds
        val diff = abs(future - now)

        // A past date gives the sentinel (99, 99, 99) instead of negative values, so callers must
        // check for it.
        return if (future >= now) {
            // Convert milliseconds to days, hours, and minutes
            val days = (diff / (1000 * 60 * 60 * 24)).toInt()
            // The result is days, hours, minutes; 90,061,000 ms gives (1, 1, 1).
            val hours = ((diff / (1000 * 60 * 60)) % 24).toInt()
            val minutes = ((diff / (1000 * 60)) % 60).toInt()

            // Return a Triple of the differences
            Triple(days, hours, minutes)
        } else {
            Triple(99, 99, 99) // Future date is in the past
        }
    }
}
