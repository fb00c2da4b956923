/*
 * Runs the settings, permissions and Pro screens over a ShelfViewModel built on the test's
 * ShelfApp. Settings load asynchronously, so vm.settings starts null and is awaited; changes made
 * through the UI or straight through app.settings reach the view model later, so checks poll with
 * waitFor.
 */
package com.lannodor.nas.ui

import com.lannodor.nas.ShelfApp
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.ui.screens.PermissionsScreen
import com.lannodor.nas.ui.screens.ProScreen
import com.lannodor.nas.ui.screens.SettingsScreen
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as ShelfApp
    private val vm = ShelfViewModel(app)

    @After fun close() = closeAll(vm)

    @Test
    fun aToggleAndThePortFieldChangeTheSettings() {
        waitFor { vm.settings.value != null }
        // The snapshot gives the port field's label and the keepScreenOn value the toggle must
        // invert.
        val before = vm.settings.value!!
        val a = show { SettingsScreen(vm, {}, {}) }
        click(a, "Keep screen on")
        // A text field's label includes its current value, so the port field is found by the old
        // port.
        type(a, before.port.toString(), "9191")
        click(a, "Save")
        waitFor { vm.settings.value?.port == 9191 }
        assertEquals(!before.keepScreenOn, vm.settings.value!!.keepScreenOn)
    }

    @Test
    fun addsAUserInAccountsMode() {
        // Accounts mode is Pro; test code may set it directly.
        runBlocking { app.settings.setAccess(AccessMode.ACCOUNTS) }
        // setAccess has returned, but the view model sees the new mode only later.
        waitFor { vm.settings.value?.access == AccessMode.ACCOUNTS }
        val a = show { SettingsScreen(vm, {}, {}) }
        click(a, "Add user")
        type(a, "Name", "ann")
        type(a, "Password", "secret-pass")
        click(a, "Save")
        waitFor { vm.users.value.any { it.name == "ann" } }
        // The user is awaited in the view model's list first, then as a row on screen.
        waitFor { texts(a).any { it.startsWith("ann") } }
    }

    @Test
    fun permissionsListEachItem() {
        // Robolectric has no external storage volume unless one is added.
        ShadowEnvironment.addExternalDir("sdcard")
        val a = show { PermissionsScreen(vm) {} }
        val texts = texts(a)
        listOf("All files", "Notifications", "Bluetooth", "Nearby WiFi devices", "Location").forEach { t ->
            assertTrue("$t in $texts", texts.any { it == t })
        }
        // The last Allow is the location item's; it explains itself before asking.
        click(a, "Allow")
        assertTrue(texts(a).any { "Location permission" in it })
    }

    @Test
    fun proShowsTheFeaturesAndNothingTurnsItOn() {
        val a = show { ProScreen(vm) }
        val texts = texts(a)
        assertTrue(texts.any { it == "FTP server" } && texts.any { it == "Backup & restore" })
        assertFalse(texts.any { it.startsWith("Get ") })
        click(a, "Restore purchases")
        // Gives the restore request a second of main-looper time before the checks.
        idle(1000)
        assertFalse(vm.pro.value.active)
        // Both the state flow and isPro() must still report no Pro.
        assertFalse(vm.isPro())
    }
}
