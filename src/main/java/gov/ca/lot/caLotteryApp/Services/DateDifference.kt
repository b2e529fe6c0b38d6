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
        val localTempoTimeZone = TimeZone.getTimeZone("America/Los_Angeles")
        val tempoTimeZone = TimeZone.getTimeZone("America/Los_Angeles")

        // Fixed calendar for current date/time
        val localCal = Calendar.getInstance(localTempoTimeZone)
        tempoTimeZone.inDaylightTime(Calendar.getInstance(tempoTimeZone).time)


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
