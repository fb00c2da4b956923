package com.lannodor.nas.ui

import com.lannodor.nas.ShelfApp
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.testing.Screens
import com.lannodor.nas.ui.screens.PermissionsScreen
import com.lannodor.nas.ui.screens.ProScreen
import com.lannodor.nas.ui.screens.SettingsScreen
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as ShelfApp
    private val vm = ShelfViewModel(app)

    @Test
    fun aToggleAndThePortFieldChangeTheSettings() {
        waitFor { vm.settings.value != null }
        val before = vm.settings.value!!
        val a = show { SettingsScreen(vm, {}, {}) }
        Screens.click(a, "Keep screen on")
        type(a, "Port", "9191")
        Screens.click(a, "Save")
        waitFor { vm.settings.value?.port == 9191 }
        assertEquals(!before.keepScreenOn, vm.settings.value!!.keepScreenOn)
    }

    @Test
    fun addsAUserInAccountsMode() {
        // Accounts mode is Pro; test code may set it directly.
        runBlocking { app.settings.setAccess(AccessMode.ACCOUNTS) }
        waitFor { vm.settings.value?.access == AccessMode.ACCOUNTS }
        val a = show { SettingsScreen(vm, {}, {}) }
        Screens.click(a, "Add user")
        type(a, "Name", "ann")
        type(a, "Password", "secret-pass")
        Screens.click(a, "Save")
        waitFor { vm.users.value.any { it.name == "ann" } }
        waitFor { Screens.texts(a).any { it == "ann" } }
    }

    @Test
    fun permissionsListEachItem() {
        val a = show { PermissionsScreen(vm) {} }
        val texts = Screens.texts(a)
        listOf("All files", "Notifications", "Bluetooth", "Nearby WiFi devices", "Location").forEach { t ->
            assertTrue("$t in $texts", texts.any { it == t })
        }
        Screens.click(a, "Location")
        assertTrue(Screens.texts(a).any { "Location permission" in it })
    }

    @Test
    fun proShowsTheFeaturesAndNothingTurnsItOn() {
        val a = show { ProScreen(vm) }
        val texts = Screens.texts(a)
        assertTrue(texts.any { it == "FTP server" } && texts.any { it == "Backup & restore" })
        assertFalse(texts.any { it.startsWith("Get ") })
        Screens.click(a, "Restore purchases")
        Screens.idle(1000)
        assertFalse(vm.pro.value.active)
        assertFalse(vm.isPro())
    }
}
