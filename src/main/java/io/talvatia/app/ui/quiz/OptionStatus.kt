/*
 * Declares four option states: Neutral, Selected, Correct and Wrong.
 */
package io.talvatia.app.ui.quiz

enum class OptionStatus { Neutral, Selected, Correct, Wrong }
