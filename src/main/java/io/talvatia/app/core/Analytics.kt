package io.talvatia.app.core

import android.content.Context
import com.aptabase.Aptabase

/**
 * Aptabase analytics.
 *
 * While the app key is blank, `enabled` is false and every method is a no-op.
 */
object Analytics {

    private val enabled = "".isNotBlank()

    /** Call once from the Application onCreate. No-op while disabled. */
    fun init(context: Context) {
        if (!enabled) return
        Aptabase.instance.initialize(context.applicationContext, "")
    }

    /**
     * Events are dropped silently while disabled.
     */
    fun track(event: String, props: Map<String, Any> = emptyMap()) {
        if (!enabled) return
        // Empty props go through the single-argument overload.
        if (props.isEmpty()) Aptabase.instance.trackEvent(event)
        else Aptabase.instance.trackEvent(event, props)
    }
}
