package com.lannodor.nas.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Helpers without compose ui-test: view tree -> compose semantics, clicks, and a PNG of a view. */
object Screens {
    fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done]; work on other threads takes real time, so this waits up to 30 s of it. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.nanoTime() + 30_000_000_000
        while (!done()) {
            if (System.nanoTime() > end) error("timed out waiting for $what")
            idle(50)
            Thread.sleep(20)
        }
    }

    fun capture(view: View, name: String): File {
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        return File(dir, "$name.png").also { f -> FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Dialogs and sheets have their own windows, so every compose root under [activity]'s windows counts. */
    private fun roots(activity: Activity): List<ViewRootForTest> {
        val out = ArrayList<ViewRootForTest>()
        fun find(v: View) {
            if (v is ViewRootForTest) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        (listOf(activity.window.decorView) + rootViews()).distinct().forEach(::find)
        return out.distinct()
    }

    /** The root views of all windows (WindowManagerGlobal's list). */
    @Suppress("UNCHECKED_CAST")
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return ArrayList(field.get(instance) as List<View>)
    }

    /** All nodes of the merged semantics trees. */
    @OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun nodes(activity: Activity): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // As compose ui-test does: lay out what the last frames composed before reading semantics.
        roots(activity).forEach { it.measureAndLayoutForTest(); walk(it.semanticsOwner.rootSemanticsNode) }
        return out
    }

    fun SemanticsNode.text(): String =
        (config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
            (config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ", prefix = " ") ?: "")

    fun texts(activity: Activity): List<String> = nodes(activity).map { it.text().trim() }.filter { it.isNotEmpty() }

    fun click(activity: Activity, label: String) {
        val node = nodes(activity).firstOrNull { label in it.text() && it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: error("no clickable '$label' in ${texts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Laying out between two idles lets what the click opens (a dialog's window) compose too.
        idle()
        nodes(activity)
        idle()
    }

    /** Whether the clickable node labelled [label] is the selected one (a tab of the bar). */
    fun selected(activity: Activity, label: String): Boolean =
        nodes(activity).first { label in it.text() && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config.getOrNull(SemanticsProperties.Selected) == true
}
