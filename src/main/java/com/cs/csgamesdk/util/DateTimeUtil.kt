/*
 * Converts between millisecond timestamps and date strings in fixed patterns, using a Chinese
 * locale, and checks whether a time falls on the current calendar day. The string form of isToday
 * parses through dateStrToStamp, so an unparseable string counts as the present time and returns
 * true.
 */
package com.cs.csgamesdk.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtil {
    const val DATE_PATTERN_MM = "yyyy-MM-dd HH:mm"
    const val DATE_PATTERN_SS = "yyyy-MM-dd HH:mm:ss"
    const val DATE_PATTERN = "yyyy-MM-dd"

    @JvmOverloads
    fun dateStrToStamp(s: String, format: String = DATE_PATTERN_SS): Long {
        // A formatter is built on each call, so no instance is shared between callers.
        val simpleDateFormat = SimpleDateFormat(format, Locale.CHINA)
        return try {
            simpleDateFormat.parse(s)!!.time
        } catch (e: ParseException) {
            // Bad input maps to the current time rather than an exception.
            System.currentTimeMillis()
        }
    }


    @JvmOverloads
    fun stampToDateStr(time: Long, format: String = DATE_PATTERN_SS): String? {
        val sf =
            SimpleDateFormat(format, Locale.CHINA)
        return sf.format(Date(time))
    }

    fun isToday(timeStamp: Long): Boolean {
        val todayCalendar = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeStamp
        // Matches only the same year and day-of-year, both in the default time zone.
        return calendar[Calendar.YEAR] == todayCalendar[Calendar.YEAR] &&
                todayCalendar[Calendar.DAY_OF_YEAR] - calendar[Calendar.DAY_OF_YEAR] == 0
    }

    fun isToday(str: String): Boolean {
        val currentStamp = dateStrToStamp(str)
        return isToday(currentStamp)
    }
}
