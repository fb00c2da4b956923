package com.lannodor.nas

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Radar
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.LsFile
import com.lannodor.nas.data.NearbyTransfers
import com.lannodor.nas.data.PendingUpload
import com.lannodor.nas.data.ThemeMode
import com.lannodor.nas.ui.components.BrandSplash
import com.lannodor.nas.ui.components.LocalWidthClass
import com.lannodor.nas.ui.components.fmtBytes
import com.lannodor.nas.ui.components.rememberWidthClass
import com.lannodor.nas.ui.components.wide
import com.lannodor.nas.ui.screens.AboutScreen
import com.lannodor.nas.ui.screens.ChatScreen
import com.lannodor.nas.ui.screens.DownloadsScreen
import com.lannodor.nas.ui.screens.FilesScreen
import com.lannodor.nas.ui.screens.NearbyScreen
import com.lannodor.nas.ui.screens.NetworkScreen
import com.lannodor.nas.ui.screens.PermissionsScreen
import com.lannodor.nas.ui.screens.ProScreen
import com.lannodor.nas.ui.screens.QuickShareSheet
import com.lannodor.nas.ui.screens.SettingsScreen
import com.lannodor.nas.ui.screens.ShareIntoDialog
import com.lannodor.nas.ui.theme.ShelfTheme
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Single activity hosting the Compose UI; routes share and launch intents to
 * [ShelfViewModel].
 */
class MainActivity : ComponentActivity() {
    private val vm: ShelfViewModel by viewModels()

    /** Tab requested by the launching intent's "tab" extra. */
    private val tabRequest = MutableStateFlow<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keep the system splash up until settings have loaded.
        installSplashScreen().setKeepOnScreenCondition { isSettingsMissing(this) }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Shares, tab requests and recreation from saved state skip the brand splash so the user
        // lands on content at once.
        val skipSplash = intent?.action == Intent.ACTION_SEND ||
            intent?.action == Intent.ACTION_SEND_MULTIPLE ||
            intent?.hasExtra("tab") == true ||
            savedInstanceState != null
        // Runs before setContent so a requested tab is already in tabRequest at first composition.
        // A recreated activity handled its intent before, so a share is not offered twice.
        if (savedInstanceState == null) handle(intent)
        setContent { shelfRoot(this, skipSplash) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    override fun onStart() {
        super.onStart()
        // The view model sees visible as true exactly between onStart and onStop.
        vm.setVisible(true)
    }

    override fun onStop() {
        vm.setVisible(false)
        super.onStop()
    }

    private fun handle(intent: Intent?) {
        intent ?: return
        if (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE) {
            // When offerShare returns false the shared content is imported straight away.
            if (!vm.offerShare(intent)) vm.importShared(intent)
        }
        intent.getStringExtra("tab")?.let { tabRequest.value = it }
        if (intent.getBooleanExtra("start", false)) {
            vm.startServer()
            intent.removeExtra("start") // consume so it runs once
        }
    }

    companion object {
        /** The content set on create: the width class, then the theme from the settings. */
        @JvmStatic
        @Composable
        fun shelfRoot(activity: MainActivity, skipSplash: Boolean): Any {
            val settings = activity.vm.settings.collectAsStateWithLifecycle()
            val widthClass = rememberWidthClass()
            CompositionLocalProvider(LocalWidthClass provides widthClass) {
                themedContent(settings, activity, skipSplash)
            }
            return Unit
        }

        @JvmStatic
        @Composable
        fun themedContent(settings: State<AppSettings?>, activity: MainActivity, skipSplash: Boolean): Any {
            // Settings are null until loaded, so the system theme is used meanwhile.
            ShelfTheme(settings.value?.theme ?: ThemeMode.SYSTEM) {
                adaptiveContent(activity, skipSplash)
            }
            return Unit
        }

        @JvmStatic
        @Composable
        fun adaptiveContent(activity: MainActivity, skipSplash: Boolean): Any {
            ShelfRoot(activity.vm, activity.tabRequest, skipSplash)
            return Unit
        }

        /** Keeps the system splash up until settings have loaded. */
        @JvmStatic
        fun isSettingsMissing(activity: MainActivity) = activity.vm.settings.value == null
    }
}

/**
 * Content of the animated brand splash.
 */
@Composable
internal fun AnimatedVisibilityScope.animatedBrandSplash() {
    BrandSplash()
}

/**
 * Content of the Decline text button.
 */
@Composable
internal fun RowScope.declineButton() {
    Text("Decline")
}

/**
 * Snackbar in the app's large shape, with background and on-background colors swapped.
 */
@Composable
internal fun shelfSnackbar(data: SnackbarData) {
    // Swapping background and on-background makes the snackbar stand out in inverse contrast
    // against the screen, in light and dark themes alike.
    Snackbar(
        data,
        shape = MaterialTheme.shapes.large,
        containerColor = MaterialTheme.colorScheme.onBackground,
        contentColor = MaterialTheme.colorScheme.background,
    )
}

/**
 * Clears keep-screen-on on the view when disposed.
 */
private class ShelfRootDisposable(private val view: View) : DisposableEffectResult {
    /**
     * Lets the screen turn off again once this leaves composition.
     */
    override fun dispose() { view.keepScreenOn = false }
}

/** The tabs of the shell; [route] is also the value of the launching intent's "tab" extra. */
enum class Tab(val route: String, val label: String, val icon: ImageVector) {
    FILES("files", "Files", Icons.Outlined.Folder),
    NEARBY("nearby", "Nearby", Icons.Outlined.Radar),
    NETWORK("network", "Network", Icons.Outlined.Wifi),
    DOWNLOADS("downloads", "Downloads", Icons.Outlined.Download),
    CHAT("chat", "Chat", Icons.AutoMirrored.Outlined.Chat),
}

/**
 * The whole UI: the brand splash (unless [skipSplash]), then the tab shell with the view model's
 * overlays. A tab put into [tabRequest] is opened and the request cleared.
 */
@Composable
fun ShelfRoot(vm: ShelfViewModel, tabRequest: MutableStateFlow<String?>, skipSplash: Boolean) {
    // Saved, so recreation does not replay the splash.
    val splashDone = rememberSaveable { mutableStateOf(skipSplash) }
    LaunchedEffect(Unit) {
        // Timed by the main thread's handler, so the wait follows the main looper's clock.
        withContext(Dispatchers.Main) { delay(900) }
        markSplashDone(splashDone)
    }
    Box(Modifier.fillMaxSize()) {
        AnimatedVisibility(splashDone.value, enter = fadeIn()) { animatedShell(vm, tabRequest, splashDone, this) }
        AnimatedVisibility(!splashDone.value, exit = fadeOut()) { animatedBrandSplash() }
    }
}

/** [ShelfRoot] under the name its recomposition lambda calls. */
@Composable
fun shelfRootWrapper(vm: ShelfViewModel, tabRequest: MutableStateFlow<String?>, skipSplash: Boolean, key: Int): Any {
    ShelfRoot(vm, tabRequest, skipSplash)
    return Unit
}

/** The shell as the content of its fade-in; shown only once [splashDone]. */
@Composable
fun animatedShell(
    vm: ShelfViewModel,
    tabRequest: MutableStateFlow<String?>,
    splashDone: MutableState<Boolean>,
    scope: AnimatedVisibilityScope,
): Any {
    shell(vm, tabRequest)
    return Unit
}

fun markSplashDone(splashDone: MutableState<Boolean>): Any {
    splashDone.value = true
    return Unit
}

/** [shell] under the name its recomposition lambda calls. */
@Composable
fun shell(vm: ShelfViewModel, tabRequest: MutableStateFlow<String?>, onOpenFiles: () -> Unit, key: Int): Any {
    shell(vm, tabRequest)
    return Unit
}

@Composable
private fun shell(vm: ShelfViewModel, tabRequest: MutableStateFlow<String?>) {
    val nav = rememberNavController()
    val wide = LocalWidthClass.current.wide
    val host = remember { SnackbarHostState() }
    val settings by vm.settings.collectAsStateWithLifecycle()
    val toast by vm.toast.collectAsStateWithLifecycle()
    val request by tabRequest.collectAsStateWithLifecycle()
    val busy = vm.busy.collectAsStateWithLifecycle()
    val chatUnread by vm.chatUnread.collectAsStateWithLifecycle()
    val receivedUnread by vm.receivedUnread.collectAsStateWithLifecycle()
    val pending = vm.pendingUploads.collectAsStateWithLifecycle()
    val offer = vm.pendingOffer.collectAsStateWithLifecycle()
    val quick by vm.quick.collectAsStateWithLifecycle()
    val incoming by vm.incomingShare.collectAsStateWithLifecycle()
    val showPro by vm.showPro.collectAsStateWithLifecycle()
    val backStack = nav.currentBackStackEntryAsState()

    // Cleared only after the snackbar is gone, so an equal toast that comes later shows again.
    LaunchedEffect(toast) {
        toast?.let {
            host.showSnackbar(it)
            vm.clearToast()
        }
    }
    val view = LocalView.current
    val keepOn = settings?.keepScreenOn == true && busy.value
    DisposableEffect(keepOn) {
        view.keepScreenOn = keepOn
        ShelfRootDisposable(view)
    }

    Scaffold(
        snackbarHost = { snackbarHost(host) },
        bottomBar = { showNavigationBar(wide, nav, backStack, chatUnread, receivedUnread, pending, offer, busy) },
    ) { padding ->
        shellScaffold(
            wide, nav, vm, { openSettings(nav) }, { nav.navigate("permissions") },
            backStack, chatUnread, receivedUnread, pending, offer, busy, padding,
        )
        // After the NavHost, so its graph is set when the request is handled.
        LaunchedEffect(request) {
            val r = request ?: return@LaunchedEffect
            Tab.entries.firstOrNull { it.route == r }?.let { navigateToTab(it, nav) }
            tabRequest.value = null
        }
    }

    quick?.let { QuickShareSheet(vm, it) { closeQuickShare(vm) } }
    incoming?.let { ShareIntoDialog(vm, it) { closeIncomingShare(vm) } }
    if (showPro) proSheet(vm)
    offer.value?.let { incomingOfferDialog(vm, it) }
    if (settings?.onboarded == false) onboardingDialog(vm)
}

/** The shell's content under its bars: the rail when [wide], then the tabs' navigation host. */
@Composable
fun shellScaffold(
    wide: Boolean,
    nav: NavHostController,
    vm: ShelfViewModel,
    onSettings: () -> Unit,
    onPermissions: () -> Unit,
    backStack: State<NavBackStackEntry?>,
    chatUnread: Int,
    receivedUnread: Int,
    pending: State<List<PendingUpload>>,
    offer: State<NearbyTransfers.PendingOffer?>,
    busy: State<Boolean>,
    padding: PaddingValues,
): Any {
    Row(Modifier.fillMaxSize().padding(padding)) {
        if (wide) NavigationRail { navigationRailItems(wide, nav, backStack, chatUnread, receivedUnread, pending, offer, busy, this) }
        NavHost(nav, startDestination = Tab.FILES.route, modifier = Modifier.weight(1f)) {
            buildNavGraph(vm, onSettings, nav, onPermissions, this)
        }
    }
    return Unit
}

/** The Pro page as a sheet over the shell; dismissing it closes it like its own close button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun proSheet(vm: ShelfViewModel) {
    ModalBottomSheet(onDismissRequest = { closeProSheet(vm) }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        ProScreen(vm)
    }
}

fun buildNavGraph(
    vm: ShelfViewModel,
    onSettings: () -> Unit,
    nav: NavHostController,
    onPermissions: () -> Unit,
    graph: NavGraphBuilder,
) = graph.apply {
    composable(Tab.FILES.route) { filesDestination(vm, onSettings, this, it) }
    composable(Tab.NEARBY.route) { NearbyScreen(vm, onSettings) }
    composable(Tab.NETWORK.route) { networkDestination(vm, onSettings, this, it) }
    composable(Tab.DOWNLOADS.route) { downloadsDestination(vm, onSettings, this, it) }
    composable(Tab.CHAT.route) { ChatScreen(vm, onSettings) }
    composable("settings") { settingsDestination(vm, nav, this, it) }
    composable("about") { aboutDestination(vm, nav, onPermissions, this, it) }
    composable("permissions") { PermissionsScreen(vm) { navigateUp(nav) } }
}

@Composable
fun filesDestination(vm: ShelfViewModel, onSettings: () -> Unit, scope: AnimatedContentScope, entry: NavBackStackEntry): Any {
    FilesScreen(vm, onSettings)
    return Unit
}

@Composable
fun filesDestinationContent(vm: ShelfViewModel, onSettings: () -> Unit, scope: AnimatedContentScope, entry: NavBackStackEntry): Any =
    filesDestination(vm, onSettings, scope, entry)

@Composable
fun networkDestination(vm: ShelfViewModel, onSettings: () -> Unit, scope: AnimatedContentScope, entry: NavBackStackEntry): Any {
    NetworkScreen(vm, onSettings)
    return Unit
}

@Composable
fun downloadsDestination(vm: ShelfViewModel, onSettings: () -> Unit, scope: AnimatedContentScope, entry: NavBackStackEntry): Any {
    DownloadsScreen(vm, onSettings)
    return Unit
}

/** Settings: back pops it, its About entry opens the about page. */
@Composable
fun settingsDestination(vm: ShelfViewModel, nav: NavHostController, scope: AnimatedContentScope, entry: NavBackStackEntry): Any {
    SettingsScreen(vm, { popBackStack(nav) }, { openAboutRoute(nav) })
    return Unit
}

/** About: back pops it, its permissions entry opens the permissions page. */
@Composable
fun aboutDestination(
    vm: ShelfViewModel,
    nav: NavHostController,
    onPermissions: () -> Unit,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
): Any {
    AboutScreen(vm, { popBackStack(nav) }, onPermissions)
    return Unit
}

@Composable
fun aboutDestinationAlt(
    vm: ShelfViewModel,
    nav: NavHostController,
    onPermissions: () -> Unit,
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
): Any = aboutDestination(vm, nav, onPermissions, scope, entry)

/** Opens [tab] with one back-stack entry per tab, keeping each tab's state. */
fun navigateToTab(tab: Tab, nav: NavHostController): Any = nav.navigate(tab.route) {
    popUpTo(nav.graph.findStartDestination().id) { saveState = true }
    launchSingleTop = true
    restoreState = true
}

/** The rail's way to [navigateToTab]. */
fun openTab(tab: Tab, nav: NavHostController): Any = navigateToTab(tab, nav)

fun openSettings(nav: NavHostController): Any = nav.navigate("settings")

fun openAboutRoute(nav: NavHostController): Any = nav.navigate("about")

fun popBackStack(nav: NavHostController) = nav.popBackStack()

fun navigateUp(nav: NavHostController) = nav.navigateUp()

fun closeQuickShare(vm: ShelfViewModel): Any = vm.closeQuick()

fun closeIncomingShare(vm: ShelfViewModel): Any = vm.closeIncomingShare()

fun closeProSheet(vm: ShelfViewModel): Any = vm.closePro()

@Composable
internal fun snackbarHost(host: SnackbarHostState) {
    SnackbarHost(host) { shelfSnackbar(it) }
}

/** The bottom bar of a narrow screen; a wide one has the rail instead. */
@Composable
fun showNavigationBar(
    wide: Boolean,
    nav: NavHostController,
    backStack: State<NavBackStackEntry?>,
    chatUnread: Int,
    receivedUnread: Int,
    pending: State<List<PendingUpload>>,
    offer: State<NearbyTransfers.PendingOffer?>,
    busy: State<Boolean>,
): Any {
    if (!wide) {
        val route = backStack.value?.destination?.route
        NavigationBar {
            Tab.entries.forEach { tab ->
                NavigationBarItem(
                    selected = route == tab.route,
                    onClick = { navigateToTab(tab, nav) },
                    icon = { bottomTabIcon(tab, chatUnread, receivedUnread, pending, offer, busy) },
                    label = { tabLabelText(tab) },
                )
            }
        }
    }
    return Unit
}

/** The rail's items; [wide] is why the rail is shown. */
@Composable
fun navigationRailItems(
    wide: Boolean,
    nav: NavHostController,
    backStack: State<NavBackStackEntry?>,
    chatUnread: Int,
    receivedUnread: Int,
    pending: State<List<PendingUpload>>,
    offer: State<NearbyTransfers.PendingOffer?>,
    busy: State<Boolean>,
    scope: ColumnScope,
): Any {
    val route = backStack.value?.destination?.route
    Tab.entries.forEach { tab ->
        NavigationRailItem(
            selected = route == tab.route,
            onClick = { openTab(tab, nav) },
            icon = { tabIconWithBadge(tab, chatUnread, receivedUnread, pending, offer, busy) },
            label = { tabLabel(tab) },
        )
    }
    return Unit
}

@Composable
fun tabLabel(tab: Tab): Any {
    Text(tab.label)
    return Unit
}

/** The bottom bar's label: the same as the rail's. */
@Composable
fun tabLabelText(tab: Tab): Any = tabLabel(tab)

/** The bottom bar's icon: the same as the rail's. */
@Composable
fun bottomTabIcon(
    tab: Tab,
    chatUnread: Int,
    receivedUnread: Int,
    pending: State<List<PendingUpload>>,
    offer: State<NearbyTransfers.PendingOffer?>,
    busy: State<Boolean>,
): Any = tabIconWithBadge(tab, chatUnread, receivedUnread, pending, offer, busy)

/**
 * The tab icon with its badge: unread messages on Chat, received plus waiting items on Nearby, a
 * dot on Downloads while transfers or downloads run.
 */
@Composable
fun tabIconWithBadge(
    tab: Tab,
    chatUnread: Int,
    receivedUnread: Int,
    pending: State<List<PendingUpload>>,
    offer: State<NearbyTransfers.PendingOffer?>,
    busy: State<Boolean>,
): Any {
    val n = when (tab) {
        Tab.CHAT -> chatUnread
        Tab.NEARBY -> receivedUnread + pending.value.size + (if (offer.value != null) 1 else 0)
        else -> 0
    }
    BadgedBox(
        badge = {
            if (n > 0) tabIconBadgeBox(n, this) else if (tab == Tab.DOWNLOADS && busy.value) Badge()
        },
    ) { tabIconContent(tab.icon) }
    return Unit
}

/** The count badge of a tab icon. */
@Composable
fun tabIconBadgeBox(n: Int, scope: BoxScope): Any {
    Badge { badgeText(n, this) }
    return Unit
}

@Composable
fun badgeText(n: Int, scope: RowScope): Any {
    Text("$n")
    return Unit
}

@Composable
private fun BoxScope.tabIconContent(icon: ImageVector) {
    Icon(icon, contentDescription = null)
}

/** A tab's icon in a row (the icon takes no part of the row's layout). */
@Composable
fun tabIconContent(icon: ImageVector, scope: RowScope): Any {
    Icon(icon, contentDescription = null)
    return Unit
}

/** The incoming offer's dialog while the view model holds one. */
@Composable
fun incomingOfferDialog(vm: ShelfViewModel, key: Int): Any {
    val offer by vm.pendingOffer.collectAsStateWithLifecycle()
    offer?.let { incomingOfferDialog(vm, it) }
    return Unit
}

@Composable
fun showIncomingOfferDialog(vm: ShelfViewModel, key: Int): Any = incomingOfferDialog(vm, key)

/** Asks whether to take a nearby device's offer: which files, whether to trust the sender. */
@Composable
private fun incomingOfferDialog(vm: ShelfViewModel, offer: NearbyTransfers.PendingOffer) {
    // Keyed on the session, so every new offer starts with all its files chosen.
    val chosen = remember(offer.sessionId) { mutableStateOf(offer.files.map { it.id }.toSet()) }
    val trust = remember(offer.sessionId) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = {},
        title = { offerDialogTitle(offer) },
        text = { offerDialogChoices(offer, chosen, trust) },
        confirmButton = { incomingOfferActions(chosen, vm, offer, trust) },
        dismissButton = { offerDismissButton(vm, offer) },
    )
}

/** The offer dialog's title: who wants to send. */
@Composable
internal fun offerDialogTitle(offer: NearbyTransfers.PendingOffer) {
    Text("${offer.info.alias} wants to send")
}

/** The offer dialog's Accept button, enabled while some file is chosen. */
@Composable
fun incomingOfferActions(
    chosen: MutableState<Set<String>>,
    vm: ShelfViewModel,
    offer: NearbyTransfers.PendingOffer,
    trust: MutableState<Boolean>,
): Any {
    TextButton(onClick = { acceptOffer(vm, offer, chosen, trust) }, enabled = chosen.value.isNotEmpty()) {
        acceptButtonLabel(offer, chosen, this)
    }
    return Unit
}

/** The offer's files to choose from, and whether to trust the sender. */
@Composable
internal fun offerDialogChoices(
    offer: NearbyTransfers.PendingOffer,
    chosen: MutableState<Set<String>>,
    trust: MutableState<Boolean>,
) {
    Column {
        offer.files.forEach { f ->
            checkRow(f.id in chosen.value, "${f.fileName} · ${f.size.fmtBytes()}") { toggleChosenFile(f, chosen) }
        }
        checkRow(trust.value, "Trust this sender") { updateTrusted(trust, it) }
    }
}

/** Chooses [file] if it was not chosen, and the other way round. */
fun toggleChosenFile(file: LsFile, chosen: MutableState<Set<String>>): Any {
    chosen.value = if (file.id in chosen.value) chosen.value - file.id else chosen.value + file.id
    return Unit
}

@Composable
private fun checkRow(checked: Boolean, label: String, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange).padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked, onCheckedChange = null)
        Text(label, Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium)
    }
}

fun updateTrusted(trust: MutableState<Boolean>, on: Boolean): Any {
    trust.value = on
    return Unit
}

/** Takes the chosen files; trusting first makes later offers from this sender arrive unasked. */
fun acceptOffer(
    vm: ShelfViewModel,
    offer: NearbyTransfers.PendingOffer,
    chosen: MutableState<Set<String>>,
    trust: MutableState<Boolean>,
): Any {
    if (trust.value) vm.setTrusted(offer.info.fingerprint, true)
    vm.decideOffer(offer.sessionId, chosen.value)
    return Unit
}

/** How many files Accept takes; [offer] is the one they belong to. */
@Composable
fun acceptButtonLabel(offer: NearbyTransfers.PendingOffer, chosen: MutableState<Set<String>>, scope: RowScope): Any {
    Text("Accept ${chosen.value.size}")
    return Unit
}

@Composable
fun offerDismissButton(vm: ShelfViewModel, offer: NearbyTransfers.PendingOffer): Any {
    TextButton(onClick = { declineOffer(vm, offer) }) { declineButton() }
    return Unit
}

/** Declines the whole offer: an empty choice. */
fun declineOffer(vm: ShelfViewModel, offer: NearbyTransfers.PendingOffer): Any {
    vm.decideOffer(offer.sessionId, emptySet())
    return Unit
}

/** Shown once, until the user has seen what Shelf does. */
@Composable
private fun onboardingDialog(vm: ShelfViewModel) {
    AlertDialog(
        onDismissRequest = {},
        title = { Text("Welcome to Shelf") },
        text = {
            Text(
                "Shelf turns this phone into a file server for your WiFi. Start sharing on the " +
                    "Network tab, then open the address in any browser on the same network.",
            )
        },
        confirmButton = { TextButton(onClick = { vm.setOnboarded() }) { Text("Get started") } },
    )
}

/** Ends the onboarding: the view model records it and [shown] drops the dialog at once. */
fun completeOnboarding(vm: ShelfViewModel, shown: MutableState<Boolean>): Any {
    shown.value = false
    vm.setOnboarded()
    return Unit
}
