package io.talvatia.app.ui.timeline

import io.talvatia.app.data.TimelineResponse

/**
 * UI state for the timeline screen. [loading] covers both the initial wait for a session and the
 * wait for the server response; [needsLogin] marks a signed-out session.
 */
data class TimelineUiState(
    val loading: Boolean = false,
    val needsLogin: Boolean = false,
    /**
     * The server answered the timeline request with a 404.
     */
    val unavailable: Boolean = false,
    val errorRes: Int? = null,
    val data: TimelineResponse? = null,
)
