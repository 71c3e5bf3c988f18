// Stand-in for the Aptabase analytics client (not served by the registries here): the members the
// app calls, recording events in memory instead of sending them. The app keeps analytics off while
// its key is blank, so nothing reaches this class in normal runs.
package com.aptabase

import android.content.Context

class Aptabase private constructor() {
    private var appKey: String? = null
    private val recorded = mutableListOf<Pair<String, Map<String, Any>>>()

    fun initialize(context: Context, appKey: String) {
        this.appKey = appKey
    }

    fun trackEvent(eventName: String, props: Map<String, Any> = emptyMap()) {
        if (appKey.isNullOrBlank()) return
        synchronized(recorded) { recorded += eventName to props }
    }

    companion object {
        val instance: Aptabase = Aptabase()
    }
}
