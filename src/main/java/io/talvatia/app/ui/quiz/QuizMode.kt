package io.talvatia.app.ui.quiz

/** How a quiz session behaves. */
enum class QuizMode {
    /** Normal subject practice. */
    Practice,

    /** Review of previously wrong questions. */
    WrongReview,

    /** Anonymous community session. */
    Community,

    /** Spaced review of questions that are due. */
    DueReview,
}
