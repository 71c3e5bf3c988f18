package io.talvatia.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import io.talvatia.app.ui.calendar.CalendarScreen
import io.talvatia.app.ui.chat.ChatScreen
import io.talvatia.app.ui.leaderboard.LeaderboardScreen

/**
 * The back-stack entry is ignored because none of these screens reads route arguments.
 */
private val chatNavContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ChatScreen() }
private val calendarNavContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { CalendarScreen() }
private val leaderboardNavContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { LeaderboardScreen() }
