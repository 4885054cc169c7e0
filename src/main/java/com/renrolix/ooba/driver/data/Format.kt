package com.renrolix.ooba.driver.data

import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Number, money and time shaping for the screens. Texts are built with ASCII digits and then
 * shaped into the app locale's own digits (Dari and Pashto use Extended Arabic-Indic digits,
 * Arabic uses Arabic-Indic ones; every other locale keeps ASCII).
 */
object Format {

    private val HH_MM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.US)

    /** The local calendar date of [millis] as yyyy-MM-dd, the form the backend's date filters take. */
    fun isoDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))

    /** Turns any Unicode decimal digit (as typed on a local keyboard) back into ASCII. */
    fun toAsciiDigits(text: String): String = buildString(text.length) {
        for (c in text) {
            val d = if (c !in '0'..'9' && Character.isDigit(c)) Character.digit(c, 10) else -1
            append(if (d >= 0) '0' + d else c)
        }
    }

    /** Shapes the ASCII digits of [text] into [locale]'s digits; other characters stay. */
    fun digits(text: String, locale: String): String {
        val zero = zeroDigit(locale)
        if (zero == '0') return text
        return buildString(text.length) {
            for (c in text) append(if (c in '0'..'9') zero + (c - '0') else c)
        }
    }

    fun int(n: Int, locale: String): String = digits(n.toString(), locale)

    /** A whole amount with thousands grouped, then its currency code: "1,250 AFN". */
    fun money(amount: Long, currency: String, locale: String): String =
        digits("${String.format(Locale.US, "%,d", amount)} $currency".trim(), locale)

    /** A distance to one decimal place: 3.25 gives "3.3" (the unit is added by the caller). */
    fun km(value: Double, locale: String): String = digits(String.format(Locale.US, "%.1f", value), locale)

    /**
     * A delivery-window bound as local HH:mm. The backend sends either an ISO-8601 date-time with
     * an offset or a bare time of day; a blank or unparsable value gives "".
     */
    fun windowTime(raw: String?, locale: String): String {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return ""
        val time = try {
            OffsetDateTime.parse(value).atZoneSameInstant(ZoneId.systemDefault()).toLocalTime()
        } catch (_: Exception) {
            try {
                LocalTime.parse(value)
            } catch (_: Exception) {
                return ""
            }
        }
        return digits(time.format(HH_MM), locale)
    }

    private fun zeroDigit(locale: String): Char = when (locale) {
        "fa", "ps" -> '\u06F0'
        "ar" -> '\u0660'
        else -> '0'
    }
}
