@file:JvmName("TimeDifferenceCalculatorKt")

package gov.ca.lot.caLotteryApp.Services

import java.util.Calendar
import java.util.TimeZone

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
