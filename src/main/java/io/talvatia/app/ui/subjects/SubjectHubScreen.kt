/*
 * Builds one subject's hub as a LazyColumn. The first item is a header row with back and the
 * subject name; after it, each HubAction row pairs an icon, a title, a hint and one of the
 * callbacks. The screen holds no state of its own, and every tap is passed straight to the caller.
 */
package io.talvatia.app.ui.subjects

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Spellcheck
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.talvatia.app.R
import io.talvatia.app.ui.common.HubRowCard

/** One subject's hub: its name, a row per action, and back. */
@Composable
fun SubjectHubScreen(
    subjectName: String,
    onStartQuiz: () -> Unit,
    onStartWrongAnswer: () -> Unit,
    onOpenCommunity: () -> Unit,
    onStartExam: () -> Unit,
    onOpenMaterials: () -> Unit,
    onOpenGlossary: () -> Unit,
    onOpenSyllabus: () -> Unit,
    onBack: () -> Unit,
) {
    // The rows are seven fixed entries in display order, and each one is wired to exactly one
    // callback parameter. The list is rebuilt on every recomposition, which is cheap because it
    // only holds references.
    val rows = listOf(
        HubAction(Icons.Filled.Quiz, R.string.hub_quiz, R.string.hub_quiz_hint, onStartQuiz),
        HubAction(Icons.Filled.Replay, R.string.hub_wrong, R.string.hub_wrong_hint, onStartWrongAnswer),
        HubAction(Icons.Filled.Forum, R.string.hub_community, R.string.przestrzen_questions_hint, onOpenCommunity),
        HubAction(Icons.Filled.Timer, R.string.hub_exam, R.string.hub_exam_hint, onStartExam),
        HubAction(Icons.AutoMirrored.Filled.MenuBook, R.string.hub_materials, R.string.przestrzen_materials_hint, onOpenMaterials),
        HubAction(Icons.Filled.Spellcheck, R.string.hub_glossary, R.string.hub_glossary_hint, onOpenGlossary),
        HubAction(Icons.Filled.Assignment, R.string.hub_syllabus, R.string.hub_syllabus_hint, onOpenSyllabus),
    )
    // The header and the rows share one lazy list, so they scroll together.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The string key "header" cannot collide with the Int keys of the rows.
        item(key = "header") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    // The back icon reuses the quiz_back string as its content description.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.quiz_back))
                }
                Text(subjectName, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            }
        }
        // The title resource ids serve as keys, so every row needs a distinct titleRes; two rows
        // with the same title resource would make the LazyColumn throw.
        items(rows, key = { it.titleRes }) { row ->
            HubRowCard(icon = row.icon, title = stringResource(row.titleRes), hint = stringResource(row.hintRes), onClick = row.onClick)
        }
    }
}

/**
 * This is a plain holder for one row. String resource ids are resolved when the row composes, not
 * when the holder is built.
 */
private class HubAction(val icon: ImageVector, @StringRes val titleRes: Int, @StringRes val hintRes: Int, val onClick: () -> Unit)
