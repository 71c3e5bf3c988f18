/*
 * Declares the learning modes the hub offers, each pairing a title and hint string resource with
 * an icon; NaukaScreen reads these to fill its row cards and maps each entry to a route.
 */
package io.talvatia.app.ui.nauka

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Loop
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Spellcheck
import androidx.compose.material.icons.filled.Timer
import androidx.compose.ui.graphics.vector.ImageVector

import io.talvatia.app.R

/** The five learning modes reachable from the Nauka hub. */
internal enum class NaukaTarget(
  @StringRes val titleRes: Int,
  @StringRes val hintRes: Int,
  val icon: ImageVector,
) {
  /**
   * The hub iterates entries, so the cards appear in declaration order and reordering here
   * reorders them.
   */
  Quiz(R.string.hub_quiz, R.string.hub_quiz_hint, Icons.Filled.Quiz),
  Review(R.string.nauka_review, R.string.nauka_review_hint, Icons.Filled.Loop),
  Exam(R.string.nauka_exam, R.string.hub_exam_hint, Icons.Filled.Timer),
  Wrong(R.string.hub_wrong, R.string.hub_wrong_hint, Icons.Filled.Replay),
  Glossary(R.string.nauka_glossary, R.string.hub_glossary_hint, Icons.Filled.Spellcheck),
}
