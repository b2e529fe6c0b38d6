package gov.ca.lot.caLotteryApp.Services

import java.util.Calendar
import java.util.TimeZone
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

// Main function to test the time difference calculator
fun main() {
    // Setting a future date and time
    val futureDate = Calendar.getInstance().apply {
        set(Calendar.YEAR, 1) // Setting year to 1 AD for demonstration purposes
        set(Calendar.MONTH, Calendar.MARCH)
        set(Calendar.DAY_OF_MONTH, 5)
        set(Calendar.HOUR_OF_DAY, 11)
        set(Calendar.MINUTE, 12)
        set(Calendar.SECOND, 0)
        timeZone = TimeZone.getTimeZone("America/Los_Angeles") // Assuming LA time zone
    }

    val calculator = TimeDifferenceCalculator()
    val timeDifference = calculator.calculateTimeDifference(futureDate)

    // Year 1 is in the past, so this prints 99 for days, hours and minutes.
    timeDifference?.let { (days, hours, minutes) ->
        println("Days: $days, Hours: $hours, Minutes: $minutes")
    } ?: println("Future date is in the past.")
}
