package io.talvatia.app.data

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonNull

/**
 * Only the first ten characters are parsed, so a timestamp with a time part still yields its
 * yyyy-MM-dd date; unparseable text gives null.
 */
fun TimelineNode.dateOrNull(): LocalDate? = runCatching { LocalDate.parse(date.take(10)) }.getOrNull()

fun TimelineNode.gradeText(): String? =
    grade.takeIf { it !is JsonNull }?.content?.takeIf { it.isNotBlank() }

/**
 * Positive means after today, zero today, negative before.
 */
fun TimelineNode.daysFromToday(today: LocalDate = LocalDate.now()): Long? =
    dateOrNull()?.let { ChronoUnit.DAYS.between(today, it) }

/** Matérias com pendências, contadas e ordenadas pela quantidade (maior primeiro). */
fun TimelineResponse.dueBySubject(): List<SubjectDue> =
    nodes.filter { it.subjectSlug.isNotBlank() }
        .groupBy { it.subjectSlug }
        .mapNotNull { (slug, group) ->
            val n = group.maxOf { it.dueCount }
            // Each subject counts the largest dueCount among its nodes, not their sum. The first
            // non-blank name is used, else the slug.
            if (n > 0) SubjectDue(slug, group.firstOrNull { it.subjectName.isNotBlank() }?.subjectName ?: slug, n)
            else null
        }
        .sortedByDescending { it.count }

/**
 * Nodes with a blank subjectSlug never add to this total.
 */
fun TimelineResponse.dueTotal(): Int = dueBySubject().sumOf { it.count }

/** Próximo compromisso futuro. */
fun TimelineResponse.nearestFutureNode(today: LocalDate = LocalDate.now()): TimelineNode? =
    nodes.filter { !it.past }
        .mapNotNull { n -> n.daysFromToday(today)?.let { n to it } }
        .filter { it.second >= 0 }
        .minByOrNull { it.second }
        ?.first

/** Indica se há algum compromisso futuro em até [days] dias; data ilegível conta como Long.MAX_VALUE. */
fun TimelineResponse.hasNodeWithinDays(days: Long, today: LocalDate = LocalDate.now()): Boolean =
    nodes.any { n ->
        if (n.past) false
        else (n.daysFromToday(today) ?: Long.MAX_VALUE) in 0..days
    }

/** Normaliza um valor (0–1 ou 0–100) para fração 0–1. */
fun readinessFraction(value: Double): Float = (if (value > 1.0) value / 100.0 else value).toFloat().coerceIn(0f, 1f)
