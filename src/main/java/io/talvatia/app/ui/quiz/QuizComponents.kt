/*
 * Builds the shared pieces of the quiz screens in Compose: turning a question into its list of
 * answer options, drawing one option row whose colors and icon follow its status, and two
 * full-screen centered layouts for errors and plain messages. optionsFor creates each OptionData
 * from a key, an optional badge letter, the display text and a correctness flag. OptionRow takes a
 * label, text and OptionStatus of the same kinds, so rows from optionsFor can be drawn directly.
 */
package io.talvatia.app.ui.quiz

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.talvatia.app.R
import io.talvatia.app.data.McqQuestion
import io.talvatia.app.data.MultiChoiceQuestion
import io.talvatia.app.data.Question
import io.talvatia.app.data.TrueFalseQuestion
import io.talvatia.app.ui.theme.CorrectGreen
import io.talvatia.app.ui.theme.CorrectGreenBg
import io.talvatia.app.ui.theme.WrongRed
import io.talvatia.app.ui.theme.WrongRedBg

@Composable
internal fun optionsFor(question: Question): List<OptionData> = when (question) {
    is McqQuestion -> listOf(
        OptionData("a", "A", question.options.a, question.correctAnswer == "a"),
        OptionData("b", "B", question.options.b, question.correctAnswer == "b"),
        OptionData("c", "C", question.options.c, question.correctAnswer == "c"),
        OptionData("d", "D", question.options.d, question.correctAnswer == "d"),
    ).filter { it.text.isNotBlank() }
    is TrueFalseQuestion -> listOf(
        OptionData("true", null, stringResource(R.string.quiz_true), question.correctAnswer),
        OptionData("false", null, stringResource(R.string.quiz_false), !question.correctAnswer),
    )
    is MultiChoiceQuestion -> question.answers.mapIndexed { i, text ->
        OptionData(i.toString(), ('A' + i).toString(), text, i == question.correctAnswer)
    }
}

/**
 * Draws one tappable answer; `enabled` is passed to clickable, so when it is false the row still
 * renders but taps do nothing.
 */
@Composable
internal fun OptionRow(
    label: String?,
    text: String,
    status: OptionStatus,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    // Maps the status to background, border, text color and trailing icon; only Correct and Wrong
    // carry an icon.
    val visual = when (status) {
        OptionStatus.Neutral -> OptionVisual(colors.surface, Color(0xFFEADFD5), colors.onSurface, null)
        OptionStatus.Selected -> OptionVisual(colors.surfaceVariant, colors.primary, colors.onSurface, null)
        OptionStatus.Correct -> OptionVisual(CorrectGreenBg, CorrectGreen, CorrectGreen, Icons.Filled.Check)
        OptionStatus.Wrong -> OptionVisual(WrongRedBg, WrongRed, WrongRed, Icons.Filled.Close)
    }
    // True for Selected, Correct and Wrong alike, so a revealed row's badge switches to that
    // status's border color as well.
    val selected = status != OptionStatus.Neutral
    val rowShape = RoundedCornerShape(14.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick),
        shape = rowShape,
        color = visual.bg,
        border = BorderStroke(1.5.dp, visual.border),
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null label, as used for true/false, drops both the badge and its spacer, so the
            // text starts right at the row padding.
            if (label != null) {
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        // Badge uses the accent fill only once the row is decided
                        // (selected / revealed); idle badges stay solid primary.
                        .background(if (selected) visual.border else colors.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        label,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
                Spacer(Modifier.width(12.dp))
            }
            // The weight lets the text fill the leftover width, which keeps any status icon pinned
            // to the row's end.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
                color = visual.text,
            )
            visual.icon?.let {
                Spacer(Modifier.width(8.dp))
                // Tinted with the border color so the check or cross matches the outline.
                Icon(it, contentDescription = null, tint = visual.border)
            }
        }
    }
}

/**
 * Takes a string resource id rather than text and resolves it here; retry and back are separate
 * callbacks stacked under the message.
 */
@Composable
internal fun ErrorView(messageRes: Int, onRetry: () -> Unit, onBack: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(messageRes), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onRetry) { Text(stringResource(R.string.retry)) }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(onClick = onBack) { Text(stringResource(R.string.quiz_back)) }
    }
}

/**
 * Unlike ErrorView, takes an already-resolved string; with showSpinner, a progress indicator sits
 * above the text, for example while content loads.
 */
@Composable
internal fun CenteredMessage(message: String, showSpinner: Boolean = false) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (showSpinner) {
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(16.dp))
        }
        Text(message, style = MaterialTheme.typography.bodyLarge)
    }
}
