/*
 * Shows the CalendarViewModel's events as a list grouped by month and can export them as an
 * iCalendar document. The screen shows exactly one of four views: loading, error with retry,
 * empty, or the content. In the content view, the events are grouped by monthKey, and each group
 * becomes a header item followed by one row per event. The share button passes the same event list
 * to icsText, which escapes text values and writes start times in UTC.
 */
package io.talvatia.app.ui.calendar

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import io.talvatia.app.R
import io.talvatia.app.data.CalendarEvent
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import io.talvatia.app.ui.common.Centered
import io.talvatia.app.ui.common.ErrorWithRetry

/**
 * Calendar: events grouped under month headers, each with its coloured kind label, title, date
 * and location. The add-ICS button hands every loaded event to another app as iCalendar text.
 */
@Composable
fun CalendarScreen() {
    // viewModel() without a key returns the same instance for this owner each time.
    val vm: CalendarViewModel = viewModel()
    val state by vm.ui.collectAsState()
    val context = LocalContext.current

    Column(Modifier.fillMaxSize()) {
        Text(
            stringResource(R.string.calendar_title),
            modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
        )

        // The branch order sets priority: loading wins over an error, and an error wins over an
        // empty list.
        when {
            state.loading -> Centered(ComposableSingletonsCalendarScreen.loadingIndicator)
            // Retry calls vm.load again; the retry label comes from the screen's shared
            // composables.
            state.errorRes != null -> ErrorWithRetry(state.errorRes!!, vm::load, ComposableSingletonsCalendarScreen.retryLabel)
            state.isEmpty -> Centered(ComposableSingletonsCalendarScreen.emptyLabel)
            else -> {
                // The ICS text is built when the button is clicked, from the events loaded at that
                // moment, and is sent as EXTRA_TEXT with the text/calendar type; the chooser has
                // no title and lets the user pick the receiving app each time.
                Button(
                    onClick = {
                        val send = Intent(Intent.ACTION_SEND)
                            .setType("text/calendar")
                            .putExtra(Intent.EXTRA_TEXT, icsText(state.events))
                        context.startActivity(Intent.createChooser(send, null))
                    },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    content = ComposableSingletonsCalendarScreen.addIcsLabel,
                )
                // Events arrive sorted by start, so grouping keeps the months in order.
                val months = state.events.groupBy { monthKey(it.startsAt) }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // groupBy never produces an empty group, so events.first() always exists; the
                    // header key "month-<key>" keeps it apart from the event items.
                    months.forEach { (key, events) ->
                        item(key = "month-$key") {
                            Text(
                                monthLabel(events.first().startsAt),
                                modifier = Modifier.padding(top = 8.dp),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        // Event items have no key, so they are tracked by position.
                        items(events) { EventRow(it) }
                    }
                }
            }
        }
    }
}

@Composable
private fun EventRow(event: CalendarEvent) {
    // kindStyle gives the label resource and colour used for the kind line.
    val kind = kindStyle(event.kind)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Text(
                stringResource(kind.labelRes),
                color = kind.color,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(event.title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            Text(
                eventDate(event),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // A null location and a location of only whitespace are both hidden.
            if (!event.location.isNullOrBlank()) {
                Text(
                    event.location,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * The pattern has no offset field of its own, so the UTC zone is attached: an Instant can only be
 * formatted through a zone, and the literal Z then matches the time written.
 */
private val ICS_DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)
/**
 * Date-only form for all-day events; the date is the start instant's day in UTC.
 */
private val ICS_DATE = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneOffset.UTC)

/** Escapes an iCalendar TEXT value (RFC 5545 3.3.11). */
private fun icsEscape(s: String) =
    s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n")

/**
 * A VCALENDAR with one VEVENT per event: SUMMARY, DTSTART in UTC (a date for all-day events) and
 * LOCATION when there is one. An event whose start does not parse gets no DTSTART.
 */
private fun icsText(events: List<CalendarEvent>): String = buildString {
    // Each iCalendar line ends with CRLF, including the header lines.
    append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//TalvaTia//PL\r\n")
    for (e in events) {
        append("BEGIN:VEVENT\r\n")
        append("SUMMARY:${icsEscape(e.title)}\r\n")
        // Instant.parse accepts only an ISO-8601 instant with Z or an offset; any other start,
        // such as a date-time without an offset, fails here and the event is written without
        // DTSTART.
        runCatching { Instant.parse(e.startsAt) }.getOrNull()?.let {
            // All-day events use the VALUE=DATE form; all other events use the UTC date-time.
            append(if (e.allDay) "DTSTART;VALUE=DATE:${ICS_DATE.format(it)}\r\n" else "DTSTART:${ICS_DATE_TIME.format(it)}\r\n")
        }
        // Location goes through the same escaping as the summary, so commas, semicolons and line
        // breaks do not break the line.
        if (!e.location.isNullOrBlank()) append("LOCATION:${icsEscape(e.location)}\r\n")
        append("END:VEVENT\r\n")
    }
    append("END:VCALENDAR\r\n")
}
