package io.talvatia.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import io.talvatia.app.core.Analytics
import io.talvatia.app.core.Notifications
import io.talvatia.app.ui.nav.RootNav
import io.talvatia.app.ui.theme.TalvaTiaTheme
import kotlinx.coroutines.flow.MutableStateFlow

class MainActivity : ComponentActivity() {

    /** Incremented each time an incoming intent asks to open the Today tab; observed by [RootNav]. */
    private val openDzisRequests = MutableStateFlow(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Tracked on every onCreate, including recreation after a configuration change, since it
        // is not gated on savedInstanceState.
        Analytics.track("app_opened")
        // Only honor the deep link on a fresh launch, not on configuration changes.
        if (savedInstanceState == null) consumeNotificationIntent(intent)
        setContent {
            TalvaTiaTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // RootNav gets the flow itself, so requests arriving later through onNewIntent
                    // still reach it.
                    RootNav(openDzisRequests = openDzisRequests)
                }
            }
        }
    }

    // A tap on the notification while the activity already exists arrives here instead of onCreate.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        consumeNotificationIntent(intent)
    }

    private fun consumeNotificationIntent(intent: Intent?) {
        // A null intent or any other tab value is ignored; only the exact "dzis" extra counts.
        if (intent?.getStringExtra(Notifications.EXTRA_OPEN_TAB) == Notifications.TAB_DZIS) {
            // A counter rather than a boolean: StateFlow drops equal values, so each new request
            // must be a distinct number to be seen.
            openDzisRequests.value++
        }
    }
}
