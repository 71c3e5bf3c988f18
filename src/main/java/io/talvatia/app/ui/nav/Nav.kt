/*
 * Picks what the app shows and how screens connect. RootNav chooses a spinner, LoginScreen or
 * MainScaffold from the session status and a guest flag, and MainScaffold hosts one NavHost built
 * on the Routes patterns. Screens navigate through callbacks: pushes via navigate, tab switches
 * via navigateToTab, and back via popBackStack. One TimelineViewModel feeds both the DZIS and OS
 * screens and the bottom bar badges. The bar shows only on the five top-level routes.
 */
package io.talvatia.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material.icons.filled.Today
import androidx.compose.material.icons.filled.Workspaces
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import io.github.jan.supabase.auth.status.SessionStatus
import io.talvatia.app.R
import io.talvatia.app.core.LastActivityStore
import io.talvatia.app.data.dueTotal
import io.talvatia.app.data.hasNodeWithinDays
import io.talvatia.app.ui.auth.AuthViewModel
import io.talvatia.app.ui.calendar.CalendarScreen
import io.talvatia.app.ui.chat.ChatScreen
import io.talvatia.app.ui.auth.LoginScreen
import io.talvatia.app.ui.exam.ExamScreen
import io.talvatia.app.ui.glossary.GlossaryScreen
import io.talvatia.app.ui.home.DzisScreen
import io.talvatia.app.ui.leaderboard.LeaderboardScreen
import io.talvatia.app.ui.materials.MaterialsScreen
import io.talvatia.app.ui.nauka.NaukaScreen
import io.talvatia.app.ui.profile.ProfileScreen
import io.talvatia.app.ui.przestrzen.PrzestrzenScreen
import io.talvatia.app.ui.quiz.QuizMode
import io.talvatia.app.ui.quiz.QuizScreen
import io.talvatia.app.ui.subjects.SubjectHubScreen
import io.talvatia.app.ui.subjects.SubjectsScreen
import io.talvatia.app.ui.syllabus.SyllabusScreen
import io.talvatia.app.ui.timeline.OsScreen
import io.talvatia.app.ui.timeline.TimelineViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * Argument keys read from back stack entries. They must equal the {slug} and {name} placeholders
 * in the Routes patterns, or getString returns null and the screen gets an empty string.
 */
const val ARG_NAME = "name"
const val ARG_SLUG = "slug"

/**
 * Routes on which the bottom bar is shown; the same five routes make up the bar's items, so hiding
 * the bar and tab selection stay in step.
 */
private val TOP_LEVEL_ROUTES = setOf(Routes.DZIS, Routes.OS, Routes.NAUKA, Routes.ASYSTENT, Routes.PRZESTRZEN)

private val chatNavContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ChatScreen() }
private val calendarNavContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { CalendarScreen() }
private val leaderboardNavContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { LeaderboardScreen() }

/**
 * Top-level navigator. Decides between loading, LoginScreen and MainScaffold based on auth state.
 */
@Composable
fun RootNav(openDzisRequests: StateFlow<Int>) {
    // Obtained here and handed to MainScaffold, so ProfileScreen logs out through the same
    // instance whose sessionStatus drives this switch.
    val authVm: AuthViewModel = viewModel()
    val status = authVm.sessionStatus.collectAsState()
    // Guest flag: LoginScreen's callback sets it to enter MainScaffold without a session, and
    // onRequireLogin clears it so an unauthenticated user lands back on LoginScreen.
    val forceLogin = remember { mutableStateOf(false) }
    when {
        // Checked first, so while the status is Initializing the spinner shows even if the guest
        // flag is already set.
        status.value is SessionStatus.Initializing -> LoadingBox()
        // Either a live session or the guest flag opens the app. Logging out clears the flag, and
        // once the status stops being Authenticated the else branch shows LoginScreen.
        status.value is SessionStatus.Authenticated || forceLogin.value -> MainScaffold(
            authVm = authVm,
            onRequireLogin = { forceLogin.value = false },
            openDzisRequests = openDzisRequests,
        )
        else -> LoginScreen(authVm) { forceLogin.value = true }
    }
}

@Composable
private fun MainScaffold(
    authVm: AuthViewModel,
    onRequireLogin: () -> Unit,
    openDzisRequests: StateFlow<Int>,
) {
    val nav = rememberNavController()
    val backstack = nav.currentBackStackEntryAsState().value
    // This is the destination's route pattern, such as quiz/{slug}, not the filled-in route. It is
    // null before the graph is set, which hides the bar.
    val currentRoute = backstack?.destination?.route

    // Każde nowe żądanie z zewnątrz przełącza na zakładkę Dziś.
    val openDzis = openDzisRequests.collectAsState()
    // Keyed on the counter, so each new value reruns the effect: 0 does nothing, while 1 and then
    // 2 each switch to DZIS. It also runs on first composition, so a value already above zero
    // switches at once.
    LaunchedEffect(openDzis.value) {
        if (openDzis.value > 0) {
            nav.navigateToTab(Routes.DZIS)
        }
    }

    // ViewModel powłoki: zasila odznaki na dolnej nawigacji.
    val timelineVm: TimelineViewModel = viewModel()
    // Created outside the NavHost, so it is not tied to any back stack entry. DzisScreen and
    // OsScreen get this instance, and the badges read the same state.
    val timelineState = timelineVm.ui.collectAsState()
    val timeline = timelineState.value.data
    // With no timeline data yet, the count is 0 and the OS alert is false, so no badges show.
    val dueCount = timeline?.dueTotal() ?: 0
    val osAlert = timeline?.hasNodeWithinDays(7) ?: false

    Scaffold(
        bottomBar = {
            if (currentRoute in TOP_LEVEL_ROUTES) {
                TalvaTiaBottomBar(nav, dueCount, osAlert)
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        NavHost(
            navController = nav,
            startDestination = Routes.DZIS,
            modifier = Modifier.padding(padding),
        ) {
            // Start destination, and the one navigateToTab pops back to. onNavigate pushes any
            // route string, while onOpenTab switches tabs with state saving.
            composable(Routes.DZIS) {
                DzisScreen(
                    timelineViewModel = timelineVm,
                    onNavigate = { nav.navigate(it) },
                    onOpenTab = { nav.navigateToTab(it) },
                )
            }
            composable(Routes.OS) {
                OsScreen(vm = timelineVm, onOpenScope = { nav.navigate(it) })
            }
            composable(Routes.NAUKA) {
                NaukaScreen(onNavigate = { nav.navigate(it) })
            }
            composable(Routes.ASYSTENT, content = chatNavContent)
            composable(Routes.PRZESTRZEN) {
                PrzestrzenScreen(onNavigate = { nav.navigate(it) })
            }
            // Lista przedmiotów → Subject Hub → ekrany przedmiotu.
            composable(Routes.SUBJECTS) {
                // Routes.hub encodes the subject name into the route. The hub reads it back as
                // ARG_NAME for subjectName and uses only the slug for the routes it opens.
                SubjectsScreen(onOpenHub = { s -> nav.navigate(Routes.hub(s.slug, s.name)) })
            }
            // Both arguments are strings; a missing one becomes an empty string through orEmpty
            // rather than null.
            composable(Routes.HUB, arguments = listOf(
                navArgument(ARG_SLUG) { type = NavType.StringType },
                navArgument(ARG_NAME) { type = NavType.StringType },
            )) { entry ->
                val slug = entry.arguments?.getString(ARG_SLUG).orEmpty()
                val name = entry.arguments?.getString(ARG_NAME).orEmpty()
                SubjectHubScreen(
                    subjectName = name,
                    onStartQuiz = { nav.navigate(Routes.quiz(slug)) },
                    onStartWrongAnswer = { nav.navigate(Routes.wrong(slug)) },
                    onOpenCommunity = { nav.navigate(Routes.community(slug)) },
                    onStartExam = { nav.navigate(Routes.exam(slug)) },
                    onOpenMaterials = { nav.navigate(Routes.materials(slug)) },
                    onOpenGlossary = { nav.navigate(Routes.glossary(slug)) },
                    onOpenSyllabus = { nav.navigate(Routes.syllabus(slug)) },
                    onBack = { nav.popBackStack() },
                )
            }
            // The four quiz routes each record the subject and a distinct mode constant before
            // drawing their screen. QUIZ leaves QuizScreen's mode at its default, and the others
            // pass WrongReview, DueReview or Community.
            composable(Routes.QUIZ, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                val slug = e.arguments?.getString(ARG_SLUG).orEmpty()
                RecordLastActivity(slug, LastActivityStore.MODE_QUIZ)
                QuizScreen(subjectSlug = slug, onBack = { nav.popBackStack() })
            }
            composable(Routes.WRONG, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                val slug = e.arguments?.getString(ARG_SLUG).orEmpty()
                RecordLastActivity(slug, LastActivityStore.MODE_WRONG)
                QuizScreen(subjectSlug = slug, mode = QuizMode.WrongReview, onBack = { nav.popBackStack() })
            }
            composable(Routes.REVIEW, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                val slug = e.arguments?.getString(ARG_SLUG).orEmpty()
                RecordLastActivity(slug, LastActivityStore.MODE_REVIEW)
                QuizScreen(subjectSlug = slug, mode = QuizMode.DueReview, onBack = { nav.popBackStack() })
            }
            composable(Routes.COMMUNITY, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                val slug = e.arguments?.getString(ARG_SLUG).orEmpty()
                RecordLastActivity(slug, LastActivityStore.MODE_COMMUNITY)
                QuizScreen(subjectSlug = slug, mode = QuizMode.Community, onBack = { nav.popBackStack() })
            }
            composable(Routes.EXAM, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                val slug = e.arguments?.getString(ARG_SLUG).orEmpty()
                RecordLastActivity(slug, LastActivityStore.MODE_EXAM)
                ExamScreen(subjectSlug = slug, onBack = { nav.popBackStack() })
            }
            // Materials, glossary and syllabus record no last activity.
            composable(Routes.MATERIALS, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                MaterialsScreen(subjectSlug = e.arguments?.getString(ARG_SLUG).orEmpty(), onBack = { nav.popBackStack() })
            }
            composable(Routes.GLOSSARY, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                GlossaryScreen(subjectSlug = e.arguments?.getString(ARG_SLUG).orEmpty(), onBack = { nav.popBackStack() })
            }
            composable(Routes.SYLLABUS, arguments = listOf(navArgument(ARG_SLUG) { type = NavType.StringType })) { e ->
                SyllabusScreen(subjectSlug = e.arguments?.getString(ARG_SLUG).orEmpty(), onBack = { nav.popBackStack() })
            }
            composable(Routes.CALENDAR, content = calendarNavContent)
            composable(Routes.LEADERBOARD, content = leaderboardNavContent)
            // Gets the shared AuthViewModel and RootNav's onRequireLogin, which clears the guest
            // flag.
            composable(Routes.PROFILE) {
                ProfileScreen(authVm = authVm, onRequireLogin = onRequireLogin)
            }
        }
    }
}

/** Przełączanie zakładek dolnej nawigacji; backstack zachowuje stan ekranów (saveState/restoreState). */
private fun NavController.navigateToTab(route: String) {
    // Pops all entries above the start destination with saveState, so tabs never pile up.
    // launchSingleTop avoids a second copy of a tab already on top, and restoreState brings back
    // state saved earlier for the target. Example: DZIS → hub → quiz, then tap OS: hub and quiz
    // are popped and saved, leaving DZIS, OS.
    navigate(route) {
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * Zapisuje w LastActivityStore ostatnią aktywność (przedmiot + tryb)
 * przy wejściu na ekran.
 */
@Composable
private fun RecordLastActivity(slug: String, mode: String) {
    val ctx = LocalContext.current
    // Keyed on slug and mode, so recomposition does not record again. A fresh composition of the
    // destination, such as opening the quiz again, records once more.
    LaunchedEffect(slug, mode) {
        LastActivityStore.record(ctx, slug, mode)
    }
}

/**
 * Dolna nawigacja z odznakami: Dziś pokazuje liczbę zaległych powtórek,
 * Os kropkę, gdy coś wypada w ciągu 7 dni.
 */
@Composable
private fun TalvaTiaBottomBar(nav: NavController, dueTotal: Int, osAlert: Boolean) {
    // Built once per bar composition; list order is the order shown in the bar.
    val items = remember {
        listOf(
            BottomItem(Routes.DZIS, R.string.nav_dzis, Icons.Filled.Today),
            BottomItem(Routes.OS, R.string.nav_os, Icons.Filled.Timeline),
            BottomItem(Routes.NAUKA, R.string.nav_nauka, Icons.Filled.School),
            BottomItem(Routes.ASYSTENT, R.string.nav_asystent, Icons.Filled.SmartToy),
            BottomItem(Routes.PRZESTRZEN, R.string.nav_przestrzen, Icons.Filled.Workspaces),
        )
    }
    val navBackStack = nav.currentBackStackEntryAsState().value
    val current = navBackStack?.destination

    NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        for (item in items) {
            // Matches when the tab's route appears in the destination's parent chain. In this flat
            // graph only the destination itself can match.
            val selected = current?.hierarchy?.any { it.route == item.route } == true
            NavigationBarItem(
                selected = selected,
                onClick = { nav.navigateToTab(item.route) },
                icon = {
                    BadgedBox(
                        badge = {
                            when {
                                // The count badge is capped at two digits: 42 shows 42, 150 shows
                                // 99+, and 0 shows nothing.
                                item.route == Routes.DZIS && dueTotal > 0 ->
                                    Badge { Text(if (dueTotal > 99) "99+" else dueTotal.toString()) }
                                // OS gets a plain dot. The when has no else, so other tabs draw no
                                // badge.
                                item.route == Routes.OS && osAlert -> Badge()
                            }
                        },
                    ) { Icon(item.icon, contentDescription = null) }
                },
                label = { Text(stringResource(item.labelRes)) },
            )
        }
    }
}

/**
 * Full-screen centred spinner used while the session status is Initializing.
 */
@Composable
private fun LoadingBox() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}
