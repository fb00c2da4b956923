package com.lannodor.nas

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lannodor.nas.data.ThemeMode
import com.lannodor.nas.ui.components.LocalWidthClass
import com.lannodor.nas.ui.components.rememberWidthClass
import com.lannodor.nas.ui.theme.ShelfTheme
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.flow.MutableStateFlow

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
