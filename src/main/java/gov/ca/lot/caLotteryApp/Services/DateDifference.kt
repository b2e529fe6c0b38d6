package gov.ca.lot.caLotteryApp.Services

import java.util.Calendar
import java.util.TimeZone

public object DateDifference {

    @JvmStatic
    fun main(month:Int, day:Int, hour:Int, minute:Int): String {
        var hours:Long = 0
        var minutes:Long = 0
        var seconds:Long = 0
        var days:Long= 0

        // Fixed Los Angeles time zone for the current calendar
        val tempoTimeZone = TimeZone.getTimeZone("America/Los_Angeles")


        val curCal = Calendar.getInstance()
        curCal.timeZone = tempoTimeZone
        val requestedCal = Calendar.getInstance()
        requestedCal.timeZone = tempoTimeZone
        // Only minute, hour, day and month are set; year, seconds and milliseconds keep their
        // values from the current moment.
        requestedCal.set(Calendar.MINUTE, minute)
        requestedCal.set(Calendar.HOUR_OF_DAY, hour)
        requestedCal.set(Calendar.DAY_OF_MONTH, day)
        // Calendar months are zero-based, so January is 0.
        requestedCal.set(Calendar.MONTH, month)

        println("Original:${day}:Hour${hour}:Minunte${minute}")
        println("Original:$requestedCal$curCal")
        println("Moded:${requestedCal.time}${curCal.time}")


        println("In main DIFF: ${
            requestedCal.timeInMillis - curCal.timeInMillis
        }${
            curCal.timeInMillis - requestedCal.timeInMillis
        }")

        val diff = requestedCal.timeInMillis - curCal.timeInMillis

        
        // Integer division drops remainders: 90,061,000 ms gives 1 day, 25 % 24 = 1 hour and 1501
        // % 60 = 1 minute.
        days = diff / (24 * 60 * 60 * 1000)
        hours = (diff / (60 * 60 * 1000)) % 24 // remaining hours after whole days
        minutes = (diff / (60 * 1000)) % 60
        seconds = diff / 1000

        if (diff <= 0) { // requested time already passed: recompute against the date six days ahead
            println("NEGATIVE$day")
            requestedCal.set(Calendar.DAY_OF_MONTH,day)
            // The result is split on ":" and read as hours, minutes, days, matching the order
            // doingTempoMoving returns.
            doingTempoMoving(day, hour, minute).split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                .run {
                    hours = this[0].toLong()
                    minutes = this[1].toLong()
                    days = this[2].toLong()
                }
        }

        println("In milliseconds: $diff milliseconds.")
        println("In seconds: $seconds seconds.")
        println("In minutes: ${diff / (1000 * 60)} minutes.")
        println("In Pure minutes: $minutes minutes.")
        println("In hours: ${diff / (1000 * 3600)} hours.")
        println("In hours: $hours hours.")
        println("In days: $days days.")

        // The order is hours, minutes, days, not days first.
        return "$hours:$minutes:$days"
    }
}

// Time left until the given day/hour/minute shifted six days ahead, as "hours:minutes:days"
fun doingTempoMoving(day:Int,hour:Int,minute:Int): String {
    println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^")
    val tempoTimeZone = TimeZone.getTimeZone("America/Los_Angeles")

    // Fixed calendar for current date/time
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
