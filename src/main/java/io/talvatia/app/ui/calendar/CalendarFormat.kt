/*
 * Turns ISO-8601 instant strings into Polish calendar text and maps event kinds to a label and a
 * color. Each time is parsed once by zoned() and shifted into the device's default time zone.
 * monthKey gives a grouping key, monthLabel gives a month header, and eventDate gives the text for
 * a single row. If a value cannot be parsed, the key and the header are empty and eventDate shows
 * the raw string.
 */
package io.talvatia.app.ui.calendar

import io.talvatia.app.R
import io.talvatia.app.data.CalendarEvent
import io.talvatia.app.ui.theme.BrandPrimary
import io.talvatia.app.ui.theme.BronzeAccent
import io.talvatia.app.ui.theme.GoldAccent
import io.talvatia.app.ui.theme.MutedText
import io.talvatia.app.ui.theme.WrongRed
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

private val PL = Locale.forLanguageTag("pl")
/**
 * "LLLL" is the standalone month name, which suits a header. "MMMM" below is the form used inside
 * a full date, and in Polish the two differ.
 */
private val MONTH_HEADER = DateTimeFormatter.ofPattern("LLLL yyyy", PL)
private val DATE_TIME = DateTimeFormatter.ofPattern("d MMMM, HH:mm", PL)
private val DATE_ONLY = DateTimeFormatter.ofPattern("d MMMM", PL)

/**
 * Instant.parse only accepts instants with a zone designator, such as a trailing Z. Local times
 * and malformed text become null here instead of throwing. The conversion uses the device zone, so
 * near midnight the day or month can differ from the UTC value.
 */
private fun zoned(iso: String): ZonedDateTime? =
    runCatching { Instant.parse(iso).atZone(ZoneId.systemDefault()) }.getOrNull()

fun monthKey(iso: String): String =
    zoned(iso)?.let { "%04d-%02d".format(it.year, it.monthValue) }.orEmpty()

fun monthLabel(iso: String): String {
    val z = zoned(iso) ?: return ""
    val s = MONTH_HEADER.format(z)
    // The formatter returns the month in lowercase, so the first character is uppercased with
    // Polish rules.
    return if (s.isNotEmpty()) s[0].uppercase(PL) + s.substring(1) else s
}

fun eventDate(event: CalendarEvent): String {
    val z = zoned(event.startsAt) ?: return event.startsAt
    return if (event.allDay) DATE_ONLY.format(z) else DATE_TIME.format(z)
}

/**
 * Matching is exact and case-sensitive, so "Exam" or an unknown kind falls back to the muted
 * "other" style. Lectures and classes share a color but keep separate labels.
 */
fun kindStyle(kind: String): KindStyle = when (kind) {
    "exam" -> KindStyle(R.string.calendar_kind_exam, WrongRed)
    "lecture" -> KindStyle(R.string.calendar_kind_lecture, BrandPrimary)
    "class" -> KindStyle(R.string.calendar_kind_class, BrandPrimary)
    "deadline" -> KindStyle(R.string.calendar_kind_deadline, GoldAccent)
    "assignment" -> KindStyle(R.string.calendar_kind_assignment, BronzeAccent)
    else -> KindStyle(R.string.calendar_kind_other, MutedText)
}
