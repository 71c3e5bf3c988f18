/*
 * Holds the timeline screen state in a StateFlow and fills it from TimelineRepository when the
 * auth session becomes authenticated or when refresh is called. load reads the access token, marks
 * the state as loading, then fetches on viewModelScope. On success the state is replaced with the
 * data and exam reminders are synced. Failures map to a login, unavailable or error state.
 */
package io.talvatia.app.ui.timeline

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus
import io.ktor.client.plugins.ResponseException
import io.talvatia.app.R
import io.talvatia.app.core.ReminderScheduler
import io.talvatia.app.core.supabase
import io.talvatia.app.data.TimelineRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Fetches the signed-in account's timeline using the current access token.
 *
 * Observes [SessionStatus] so a session that becomes authenticated later still triggers the
 * request.
 */
class TimelineViewModel(application: Application) : AndroidViewModel(application) {

    private val _ui = MutableStateFlow(TimelineUiState(loading = true))
    val ui: StateFlow<TimelineUiState> = _ui.asStateFlow()

    init {
        viewModelScope.launch {
            // Every Authenticated emission starts a fetch. Statuses other than these two leave the
            // state unchanged.
            supabase.auth.sessionStatus.collect { status ->
                when (status) {
                    is SessionStatus.Authenticated -> load()
                    is SessionStatus.NotAuthenticated -> _ui.value = TimelineUiState(needsLogin = true)
                    else -> Unit
                }
            }
        }
    }

    fun refresh() {
        // Skips while a request is running, so repeated taps do not start parallel fetches. The
        // state starts as loading, so refresh does nothing until the first result arrives.
        if (_ui.value.loading) return
        load()
    }

    private fun load() {
        val token = supabase.auth.currentAccessTokenOrNull()
        if (token == null) {
            _ui.value = TimelineUiState(needsLogin = true)
            return
        }
        // copy keeps the previous data visible during a reload while clearing the old flags.
        _ui.value = _ui.value.copy(loading = true, needsLogin = false, unavailable = false, errorRes = null)
        viewModelScope.launch {
            try {
                val data = TimelineRepository.fetchTimeline(token)
                _ui.value = TimelineUiState(data = data)
                // Runs after the state update. If it throws, the generic catch replaces the loaded
                // data with the error state.
                ReminderScheduler.syncExamReminders(getApplication(), data)
            } catch (e: ResponseException) {
                Log.w(TAG, "Timeline request rejected (${e.response.status})", e)
                _ui.value = when (e.response.status.value) {
                    401, 403 -> TimelineUiState(needsLogin = true)
                    // 404: the timeline is not available on the server.
                    404 -> TimelineUiState(unavailable = true)
                    else -> TimelineUiState(errorRes = R.string.os_error)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Failed to load timeline", e)
                _ui.value = TimelineUiState(errorRes = R.string.os_error)
            }
        }
    }

    private companion object {
        const val TAG = "TalvaTiaTimeline"
    }
}
