/*
 * Launches MainActivity in Robolectric, with native graphics on a fixed 360 by 640 dp xhdpi
 * screen, and drives it only through the Screens helpers, whose click and selected take the first
 * clickable node with a matching label. launch records each controller in opened before setup, so
 * close() destroys it even if setup or the wait throws, and then waits up to 30 s for the Files
 * label. The tests check bar navigation, the tab extra, the share dialog and its not coming back
 * after recreation, toast snackbars, and the erase confirmation hosted in a plain activity.
 */
package com.lannodor.nas.ui

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.lannodor.nas.MainActivity
import com.lannodor.nas.Tab
import com.lannodor.nas.testing.Screens
import com.lannodor.nas.ui.screens.AboutScreen
import com.lannodor.nas.vm.ShelfViewModel
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShellTest {
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Compose's main dispatcher outlives a test: a dispatch still pending when the looper is reset
     * would stall every later test, so each activity is destroyed while its test still runs.
     */
    @After
    fun close() {
        // Lifecycle order matters: pause, stop, then destroy; the idle after lets the frames this
        // queues run.
        opened.forEach { it.pause().stop().destroy() }
        Screens.idle()
    }

    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).also { opened += it }.setup().get()
        Screens.waitFor("the shell") { "Files" in Screens.texts(activity) }
        return activity
    }

    private fun texts(activity: ComponentActivity) = Screens.texts(activity)

    @Test
    fun eachTabOpensFromTheBar() {
        val activity = launch()
        // The shell starts on Files.
        assertTrue(Screens.selected(activity, "Files"))
        for (tab in Tab.entries) {
            Screens.click(activity, tab.label)
            assertTrue(tab.label, Screens.selected(activity, tab.label))
        }
        assertTrue("Everyone on your network can read and write here" in texts(activity))
    }

    @Test
    fun tabExtraOpensThatTab() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launch(Intent(app, MainActivity::class.java).putExtra("tab", "network"))
        // Both the bar's selection and the tab's own content must show.
        Screens.waitFor("the Network tab") { Screens.selected(activity, "Network") && "This network" in texts(activity) }
    }

    @Test
    fun sharedStreamAsksWhatToDo() {
        // A single stream of one URI, hence "1 file" in the dialog.
        val shared = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example/notes.txt"))
        val activity = launch(shared.setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        Screens.waitFor("the share-into dialog") { "1 file for Shelf" in texts(activity) }
        Screens.click(activity, "Cancel")
        Screens.waitFor("the dialog to close") { "1 file for Shelf" !in texts(activity) }
        // Recreated, as on rotation, the activity does not offer the same share again.
        val again = opened.last().recreate().get() as MainActivity
        Screens.waitFor("the shell again") { "Files" in texts(again) }
        // Extra looper time so a dialog that opened late would be seen by the negative check.
        Screens.idle()
        assertTrue("1 file for Shelf" !in texts(again))
    }

    @Test
    fun toastShowsAsSnackbarAndAnEqualOneShowsAgain() {
        val activity = launch()
        // Scoped to the activity, so the provider hands back the view model instance kept for that
        // activity.
        val vm = ViewModelProvider(activity)[ShelfViewModel::class.java]
        vm.toast("Link copied")
        Screens.waitFor("the snackbar") { "Link copied" in texts(activity) }
        // The second, equal toast is posted only after the first is cleared to null and its
        // snackbar is gone, so it must show again on its own.
        Screens.waitFor("the snackbar to go") { vm.toast.value == null && "Link copied" !in texts(activity) }
        vm.toast("Link copied")
        Screens.waitFor("the snackbar again") { "Link copied" in texts(activity) }
    }

    @Test
    fun eraseAllAsksFirst() {
        // A plain activity hosting AboutScreen alone, with the view model scoped to it.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).also { opened += it }.setup().get()
        val vm = ViewModelProvider(activity)[ShelfViewModel::class.java]
        activity.setContent { AboutScreen(vm, {}, {}) }
        Screens.idle()
        Screens.click(activity, "Erase all")
        Screens.waitFor("the confirmation") { "Erase everything Shelf stored?" in texts(activity) }
        Screens.click(activity, "Cancel")
        Screens.waitFor("the confirmation to close") { "Erase everything Shelf stored?" !in texts(activity) }
        assertTrue("erase did not run", vm.settings.value != null)
    }
}
