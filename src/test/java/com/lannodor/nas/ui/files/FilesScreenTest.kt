package com.lannodor.nas.ui.files

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.lannodor.nas.ShelfApp
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.testing.Screens
import com.lannodor.nas.testing.Screens.text
import com.lannodor.nas.ui.screens.FilesScreen
import com.lannodor.nas.vm.ShelfViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.awaitCancellation
import java.io.File

@OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class FilesScreenTest {
    private lateinit var activity: ComponentActivity
    private lateinit var vm: ShelfViewModel
    private lateinit var root: File
    private val app get() = RuntimeEnvironment.getApplication() as ShelfApp

    /** The screen with the real view model, over a Shelf folder holding Docs/notes.txt and photo.jpg. */
    private fun open() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        vm = ViewModelProvider(activity)[ShelfViewModel::class.java]
        // The app has applied the stored settings (the shared root) once the server holds them.
        Screens.waitFor("settings") { vm.settings.value != null && app.server.current != null && !vm.files.value.loading }
        root = app.files.root
        root.listFiles()?.forEach { it.deleteRecursively() }
        File(root, "Docs").mkdirs()
        File(root, "Docs/notes.txt").writeText("notes")
        File(root, "photo.jpg").writeText("jpg")
        // Menus are popups, which poll their position in an endless frame loop that never lets the
        // main looper idle here; as compose ui-test does, such loops just wait.
        val wait = object : InfiniteAnimationPolicy { override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation() }
        WindowRecomposerPolicy.withFactory({ it.createLifecycleAwareWindowRecomposer(wait) }) { activity.setContent { FilesScreen(vm) {} } }
        vm.open("")
        waitText("photo.jpg")
    }

    private fun texts() = Screens.texts(activity)
    private fun waitText(t: String) = Screens.waitFor("'$t'") { texts().any { t in it } }
    private fun click(label: String) = Screens.click(activity, label)

    /** The dialog's button, where the bar behind it has a control with the same label. */
    private fun clickLast(label: String) {
        Screens.nodes(activity).last { label in it.text() && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Screens.idle()
    }

    private fun node(label: String) = Screens.nodes(activity).first { label in it.text() && it.config.getOrNull(SemanticsActions.OnLongClick) != null }
    private fun longClick(label: String) { node(label).config[SemanticsActions.OnLongClick].action!!.invoke(); Screens.idle() }
    private fun type(text: String) {
        Screens.nodes(activity).last { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        Screens.idle()
    }

    // One test: a second ShelfApp in the same JVM does not list the fresh root in time.
    @Test
    fun browsesEditsSearchesAndGatesProTools() {
        open()
        // The folder's entries show; a subfolder opens and Up goes back.
        assertTrue(texts().any { "Docs" in it })
        click("Docs")
        waitText("notes.txt")
        assertEquals("Docs", vm.files.value.path)
        click("Up")
        waitText("photo.jpg")
        assertEquals("", vm.files.value.path)

        // A folder from the menu's dialog; two selected, copied from the selection menu, pasted into it.
        click("More")
        click("New folder")
        type("Music")
        click("Create")
        Screens.waitFor("the new folder") { File(root, "Music").isDirectory }
        waitText("Music")
        longClick("photo.jpg")
        click("Docs")
        click("More")
        click("Copy")
        click("Music")
        click("Paste here")
        Screens.waitFor("the paste") { File(root, "Music/photo.jpg").isFile && File(root, "Music/Docs/notes.txt").isFile }
        click("Up")
        waitText("photo.jpg")

        // Rename from the selection bar, then delete after confirming.
        longClick("photo.jpg")
        click("Rename")
        type("beach.jpg")
        clickLast("Rename")
        Screens.waitFor("the rename") { File(root, "beach.jpg").isFile }
        waitText("beach.jpg")
        longClick("beach.jpg")
        click("Delete")
        assertTrue("Delete 1 item?" in texts())
        clickLast("Delete")
        Screens.waitFor("the deletion") { !File(root, "beach.jpg").exists() }

        // Searching everywhere finds the nested file, shown as "location / parent".
        click("Search")
        click("Everywhere")
        type("notes")
        waitText("Shelf / Docs")
        assertTrue(texts().any { "notes.txt" in it })

        // The storage chip leads to the largest files, a Pro tool: unpaid, the paywall opens.
        click("free of")
        assertEquals(ProFeature.TOOLS, vm.paywall.value)
        assertTrue(vm.showPro.value)
    }
}
