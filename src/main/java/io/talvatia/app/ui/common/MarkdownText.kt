/*
 * Renders a small Markdown subset in Compose: MarkdownText parses the whole string into a flat
 * list of blocks, then draws them in a column with 8 dp gaps. The parser walks trimmed lines and
 * collects consecutive bullet, numbered or table lines in buffers. A buffer becomes a block when a
 * different kind of line arrives, and all buffers are emptied once more at the end. Rendering
 * switches on the sealed block type; paragraphs and list items get bold spans from inline, while
 * tables become padded monospace text.
 */
package io.talvatia.app.ui.common

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

/**
 * Matches a whole trimmed line such as "3. Install", with group 2 holding "Install"; the written
 * number is dropped, because items are renumbered from 1 when drawn.
 */
private val NUMBERED = Regex("^(\\d+)\\.\\s+(.*)$")

/**
 * Minimal Markdown renderer for the subset documents use: ATX headings,
 * bullet lists, numbered lists, pipe tables, and **bold** spans.
 */
@Composable
fun MarkdownText(content: String, modifier: Modifier = Modifier) {
    val blocks = parseMarkdown(content)
    Column(modifier = modifier) {
        blocks.forEachIndexed { index, block ->
            if (index > 0) Spacer(Modifier.height(8.dp))
            MarkdownBlock(block)
        }
    }
}

private fun parseMarkdown(content: String): List<MdBlock> {
    val blocks = mutableListOf<MdBlock>()
    val bullets = mutableListOf<String>()
    val numbered = mutableListOf<String>()
    val tableRows = mutableListOf<List<String>>()
    fun flushBullets() { if (bullets.isNotEmpty()) { blocks.add(MdBullets(bullets.toList())); bullets.clear() } }
    fun flushNumbered() { if (numbered.isNotEmpty()) { blocks.add(MdNumbered(numbered.toList())); numbered.clear() } }
    fun flushTable() { if (tableRows.isNotEmpty()) { blocks.add(MdTable(tableRows.toList())); tableRows.clear() } }
    fun flushAll() { flushBullets(); flushNumbered(); flushTable() }

    // Only "\n" splits lines; the trim below also removes a trailing "\r" from CRLF text.
    for (raw in content.split("\n")) {
        val line = raw.trim()
        when {
            // A table line ends any open list but continues the table. Any row containing "---"
            // anywhere is taken as the separator row and skipped.
            line.startsWith("|") && line.endsWith("|") -> {
                flushBullets(); flushNumbered()
                if (!line.contains("---")) {
                    // Splitting "| a | b |" yields empty strings at both ends, which the filter
                    // removes; empty cells inside the row are removed too, so later cells move
                    // left.
                    val cells = line.split("|").map { it.trim() }.filter { it.isNotEmpty() }
                    tableRows.add(cells)
                }
            }
            // A lone "-" (from "- " after trimming) has no trailing space, so it falls through to
            // a paragraph.
            line.startsWith("- ") -> { flushNumbered(); flushTable(); bullets.add(line.removePrefix("- ")) }
            NUMBERED.matches(line) -> {
                flushBullets(); flushTable()
                // The !! cannot fail, because matches() was just checked on the same line.
                numbered.add(NUMBERED.matchEntire(line)!!.groupValues[2])
            }
            // "#### x" matches none of the heading prefixes and becomes a paragraph.
            line.startsWith("### ") -> { flushAll(); blocks.add(MdHeading(3, line.removePrefix("### "))) }
            line.startsWith("## ") -> { flushAll(); blocks.add(MdHeading(2, line.removePrefix("## "))) }
            line.startsWith("# ") -> { flushAll(); blocks.add(MdHeading(1, line.removePrefix("# "))) }
            // A blank line closes any open list or table, so two lists separated by one become
            // separate blocks.
            line.isEmpty() -> flushAll()
            else -> { flushAll(); blocks.add(MdParagraph(line)) }
        }
    }
    // Emits whatever list or table was still open when the text ended.
    flushAll()
    return blocks
}

@Composable
private fun MarkdownBlock(block: MdBlock) {
    when (block) {
        is MdHeading -> HeadingView(block)
        is MdParagraph -> Text(inline(block.text), style = MaterialTheme.typography.bodyMedium)
        is MdBullets -> Column {
            block.items.forEach { ListRow("•", it) }
        }
        is MdNumbered -> Column {
            // Numbers come from position, so "5." then "9." render as 1. and 2.
            block.items.forEachIndexed { index, item -> ListRow("${index + 1}.", item) }
        }
        is MdTable -> TableView(block.rows)
    }
}

@Composable
private fun HeadingView(heading: MdHeading) {
    val style = when (heading.level) {
        1 -> MaterialTheme.typography.headlineSmall
        2 -> MaterialTheme.typography.titleLarge
        else -> MaterialTheme.typography.titleMedium
    }
    // Only level-2 headings use the primary colour; levels 1 and 3 use onSurface.
    val color = if (heading.level == 2) MaterialTheme.colorScheme.primary
    else MaterialTheme.colorScheme.onSurface
    Text(heading.text, style = style, fontWeight = FontWeight.Bold, color = color)
}

@Composable
private fun ListRow(bullet: String, text: String) {
    Row(modifier = Modifier.padding(vertical = 2.dp)) {
        Text(bullet, style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(8.dp))
        Text(inline(text), style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun TableView(rows: List<List<String>>) {
    // Approximate alignment with a monospace block inside a horizontal scroller.
    val text = formatTable(rows)
    Text(
        text = text,
        fontFamily = FontFamily.Monospace,
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.horizontalScroll(rememberScrollState()),
    )
}

private fun formatTable(rows: List<List<String>>): String {
    if (rows.isEmpty()) return ""
    // Bold markers are stripped because tables are plain text and the markers would otherwise
    // count toward column widths.
    val clean = rows.map { row -> row.map { it.replace("**", "") } }
    val cols = clean.maxOf { it.size }
    // Each width is the longest cell in that column. For rows [Name, Qty] and [Apple, 10], the
    // widths are [5, 3], giving "Name   Qty" and "Apple  10 ". Missing cells in short rows pad as
    // blanks.
    val widths = IntArray(cols) { c -> clean.maxOf { it.getOrNull(c)?.length ?: 0 } }
    return clean.joinToString("\n") { row ->
        (0 until cols).joinToString("  ") { c ->
            row.getOrNull(c).orEmpty().padEnd(widths[c])
        }
    }
}

private fun inline(text: String): AnnotatedString = buildAnnotatedString {
    // Odd indexes lie between "**" pairs: "a **b** c" splits to ["a ", "b", " c"], so only "b" is
    // bold. An unmatched "**" bolds the rest of the text, and the markers themselves are never
    // shown.
    val parts = text.split("**")
    parts.forEachIndexed { index, part ->
        if (index % 2 == 1) {
            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append(part) }
        } else {
            append(part)
        }
    }
}

/** One block of parsed Markdown. */
private sealed interface MdBlock
/**
 * The parser only produces levels 1 to 3.
 */
private data class MdHeading(val level: Int, val text: String) : MdBlock
private data class MdParagraph(val text: String) : MdBlock
private data class MdBullets(val items: List<String>) : MdBlock
private data class MdNumbered(val items: List<String>) : MdBlock
/**
 * Rows may differ in length; formatTable pads them to the widest row.
 */
private data class MdTable(val rows: List<List<String>>) : MdBlock
