@file:JvmName("DateDifferenceKt")

package gov.ca.lot.caLotteryApp.Services

import java.util.Calendar
import java.util.TimeZone

// Time left until the given day/hour/minute shifted six days ahead, as "hours:minutes:days"
fun doingTempoMoving(day:Int,hour:Int,minute:Int): String {
    println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^")
    val localTempoTimeZone = TimeZone.getTimeZone("America/Los_Angeles")
    val tempoTimeZone = TimeZone.getTimeZone("America/Los_Angeles")

    // Fixed calendar for current date/time
    val localCal = Calendar.getInstance(localTempoTimeZone)
    tempoTimeZone.inDaylightTime(Calendar.getInstance(tempoTimeZone).time)

    val curCal = Calendar.getInstance()
    curCal.timeZone = tempoTimeZone

    // Fixed calendar for requested date/time
    val requestedCal = Calendar.getInstance()
    requestedCal.timeZone = tempoTimeZone
    // Year and month stay at the current values; seconds and milliseconds keep the current
    // clock's.
    requestedCal.set(Calendar.MINUTE, minute)
    requestedCal.set(Calendar.HOUR_OF_DAY, hour)
    requestedCal.set(Calendar.DAY_OF_MONTH, day)
    // Adding days rolls over month ends: day 28 of a 30-day month becomes the 4th of the next
    // month.
    requestedCal.add(Calendar.DAY_OF_MONTH, 6)

    // Calculate difference
    requestedCal.time
    curCal.time
    // With 2 days, 3 hours and 4 minutes to go, diff is 183,840,000 ms, which gives "3:4:2".
    val diff = requestedCal.timeInMillis - curCal.timeInMillis
    val days = diff / (24 * 60 * 60 * 1000)
    val hours = (diff / (60 * 60 * 1000)) % 24 // remaining hours after whole days
    val minutes = (diff / (60 * 1000)) % 60
    val seconds = diff / (1000 * 1000)

    println(
        "\"$hours:$minutes:$days\"\n" +
                "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"
    )
    // DateDifference.main splits this string on ":", so the order of the three fields must stay
    // the same.
    return "$hours:$minutes:$days"
}
