package com.lannodor.nas

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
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
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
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
        installSplashScreen().setKeepOnScreenCondition { vm.settings.value == null }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Shares, tab requests and recreation from saved state skip the brand splash so the user
        // lands on content at once.
        val skipSplash = intent?.action == Intent.ACTION_SEND ||
            intent?.action == Intent.ACTION_SEND_MULTIPLE ||
            intent?.hasExtra("tab") == true ||
            savedInstanceState != null
        // Runs before setContent so a requested tab is already in tabRequest at first composition.
        handle(intent)
        setContent {
            val settings by vm.settings.collectAsStateWithLifecycle()
            val widthClass = rememberWidthClass()
            CompositionLocalProvider(LocalWidthClass provides widthClass) {
                // Settings are null until loaded, so the system theme is used meanwhile.
                ShelfTheme(settings?.theme ?: ThemeMode.SYSTEM) {
                    ShelfRoot(vm, tabRequest, skipSplash)
                }
            }
        }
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
private fun shelfSnackbar(data: SnackbarData) {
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
        AnimatedVisibility(splashDone.value, enter = fadeIn()) { shell(vm, tabRequest) }
        AnimatedVisibility(!splashDone.value, exit = fadeOut()) { animatedBrandSplash() }
    }
}

private fun markSplashDone(splashDone: MutableState<Boolean>) {
    splashDone.value = true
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

    val icon: @Composable (Tab) -> Unit = { tabIconWithBadge(it, chatUnread, receivedUnread, pending, offer, busy) }
    Scaffold(
        snackbarHost = { snackbarHost(host) },
        bottomBar = { if (!wide) showNavigationBar(nav, icon) },
    ) { padding ->
        Row(Modifier.fillMaxSize().padding(padding)) {
            if (wide) NavigationRail { navigationRailItems(nav, icon) }
            NavHost(nav, startDestination = Tab.FILES.route, modifier = Modifier.weight(1f)) {
                buildNavGraph(vm, { openSettings(nav) }, nav, { nav.navigate("permissions") }, this)
            }
            // After the NavHost, so its graph is set when the request is handled.
            LaunchedEffect(request) {
                val r = request ?: return@LaunchedEffect
                Tab.entries.firstOrNull { it.route == r }?.let { navigateToTab(it, nav) }
                tabRequest.value = null
            }
        }
    }

    quick?.let { QuickShareSheet(vm, it) { closeQuickShare(vm) } }
    incoming?.let { ShareIntoDialog(vm, it) { closeIncomingShare(vm) } }
    if (showPro) proSheet(vm)
    offer.value?.let { incomingOfferDialog(vm, it) }
    if (settings?.onboarded == false) onboardingDialog(vm)
}

/** The Pro page as a sheet over the shell; dismissing it closes it like its own close button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun proSheet(vm: ShelfViewModel) {
    ModalBottomSheet(onDismissRequest = { closeProSheet(vm) }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        ProScreen(vm)
    }
}

private fun buildNavGraph(
    vm: ShelfViewModel,
    onSettings: () -> Unit,
    nav: NavHostController,
    onPermissions: () -> Unit,
    graph: NavGraphBuilder,
) = graph.apply {
    composable(Tab.FILES.route) { FilesScreen(vm, onSettings) }
    composable(Tab.NEARBY.route) { NearbyScreen(vm, onSettings) }
    composable(Tab.NETWORK.route) { NetworkScreen(vm, onSettings) }
    composable(Tab.DOWNLOADS.route) { DownloadsScreen(vm, onSettings) }
    composable(Tab.CHAT.route) { ChatScreen(vm, onSettings) }
    composable("settings") { SettingsScreen(vm, { popBackStack(nav) }, { openAboutRoute(nav) }) }
    composable("about") { AboutScreen(vm, { popBackStack(nav) }, onPermissions) }
    composable("permissions") { PermissionsScreen(vm) { navigateUp(nav) } }
}

/** Opens [tab] with one back-stack entry per tab, keeping each tab's state. */
fun navigateToTab(tab: Tab, nav: NavHostController) {
    nav.navigate(tab.route) {
        popUpTo(nav.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

fun openSettings(nav: NavHostController) = nav.navigate("settings")

fun openAboutRoute(nav: NavHostController) = nav.navigate("about")

fun popBackStack(nav: NavHostController) = nav.popBackStack()

fun navigateUp(nav: NavHostController) = nav.navigateUp()

fun closeQuickShare(vm: ShelfViewModel) = vm.closeQuick()

fun closeIncomingShare(vm: ShelfViewModel) = vm.closeIncomingShare()

fun closeProSheet(vm: ShelfViewModel) = vm.closePro()

@Composable
private fun snackbarHost(host: SnackbarHostState) {
    SnackbarHost(host) { shelfSnackbar(it) }
}

@Composable
private fun showNavigationBar(nav: NavHostController, icon: @Composable (Tab) -> Unit) {
    val route = nav.currentBackStackEntryAsState().value?.destination?.route
    NavigationBar {
        Tab.entries.forEach { tab ->
            NavigationBarItem(
                selected = route == tab.route,
                onClick = { navigateToTab(tab, nav) },
                icon = { icon(tab) },
                label = { tabLabel(tab) },
            )
        }
    }
}

@Composable
private fun navigationRailItems(nav: NavHostController, icon: @Composable (Tab) -> Unit) {
    val route = nav.currentBackStackEntryAsState().value?.destination?.route
    Tab.entries.forEach { tab ->
        NavigationRailItem(
            selected = route == tab.route,
            onClick = { navigateToTab(tab, nav) },
            icon = { icon(tab) },
            label = { tabLabel(tab) },
        )
    }
}

@Composable
private fun tabLabel(tab: Tab) {
    Text(tab.label)
}

/**
 * The tab icon with its badge: unread messages on Chat, received plus waiting items on Nearby, a
 * dot on Downloads while transfers or downloads run.
 */
@Composable
private fun tabIconWithBadge(
    tab: Tab,
    chatUnread: Int,
    receivedUnread: Int,
    pending: State<List<PendingUpload>>,
    offer: State<NearbyTransfers.PendingOffer?>,
    busy: State<Boolean>,
) {
    val n = when (tab) {
        Tab.CHAT -> chatUnread
        Tab.NEARBY -> receivedUnread + pending.value.size + (if (offer.value != null) 1 else 0)
        else -> 0
    }
    BadgedBox(
        badge = {
            if (n > 0) Badge { badgeText(n) } else if (tab == Tab.DOWNLOADS && busy.value) Badge()
        },
    ) { tabIconContent(tab.icon) }
}

@Composable
private fun RowScope.badgeText(n: Int) {
    Text("$n")
}

@Composable
private fun BoxScope.tabIconContent(icon: ImageVector) {
    Icon(icon, contentDescription = null)
}

/** Asks whether to take a nearby device's offer: which files, whether to trust the sender. */
@Composable
private fun incomingOfferDialog(vm: ShelfViewModel, offer: NearbyTransfers.PendingOffer) {
    // Keyed on the session, so every new offer starts with all its files chosen.
    val chosen = remember(offer.sessionId) { mutableStateOf(offer.files.map { it.id }.toSet()) }
    val trust = remember(offer.sessionId) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = {},
        title = { Text("${offer.info.alias} wants to send") },
        text = { pendingOfferContent(offer, chosen, trust) },
        confirmButton = {
            TextButton(onClick = { acceptOffer(vm, offer, chosen, trust) }, enabled = chosen.value.isNotEmpty()) {
                acceptButtonLabel(chosen)
            }
        },
        dismissButton = { offerDismissButton(vm, offer) },
    )
}

@Composable
private fun pendingOfferContent(
    offer: NearbyTransfers.PendingOffer,
    chosen: MutableState<Set<String>>,
    trust: MutableState<Boolean>,
) {
    Column {
        offer.files.forEach { f ->
            checkRow(f.id in chosen.value, "${f.fileName} · ${f.size.fmtBytes()}") { on ->
                chosen.value = if (on) chosen.value + f.id else chosen.value - f.id
            }
        }
        checkRow(trust.value, "Trust this sender") { updateTrusted(trust, it) }
    }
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

private fun updateTrusted(trust: MutableState<Boolean>, on: Boolean) {
    trust.value = on
}

/** Takes the chosen files; trusting first makes later offers from this sender arrive unasked. */
private fun acceptOffer(
    vm: ShelfViewModel,
    offer: NearbyTransfers.PendingOffer,
    chosen: MutableState<Set<String>>,
    trust: MutableState<Boolean>,
) {
    if (trust.value) vm.setTrusted(offer.info.fingerprint, true)
    vm.decideOffer(offer.sessionId, chosen.value)
}

@Composable
private fun RowScope.acceptButtonLabel(chosen: MutableState<Set<String>>) {
    Text("Accept ${chosen.value.size}")
}

@Composable
private fun offerDismissButton(vm: ShelfViewModel, offer: NearbyTransfers.PendingOffer) {
    // An empty choice declines the whole offer.
    TextButton(onClick = { vm.decideOffer(offer.sessionId, emptySet()) }) { declineButton() }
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
