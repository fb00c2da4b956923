package com.lannodor.nas.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lannodor.nas.data.ThemeMode
import com.lannodor.nas.ui.theme.ShelfTheme
import org.junit.Assert.assertTrue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// Hosts one screen in a plain activity and reads it through semantics, dialogs included.

internal fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

internal fun SemanticsNode.text(): String =
    (config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
        (config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ", prefix = " ") ?: "")

private val shown = ArrayList<ActivityController<ComponentActivity>>()

/** Shows [content] in a plain activity under the app theme. */
internal fun show(content: @Composable () -> Unit): ComponentActivity =
    Robolectric.buildActivity(ComponentActivity::class.java).setup().also { shown += it }.get().apply {
        setContent { ShelfTheme(ThemeMode.LIGHT) { content() } }
        idle()
    }

/**
 * Ends [vm]'s work and the shown activities, then lets the main looper run dry: a frame still
 * queued when the test ends would be dropped, and Compose's dispatcher would wait for it forever.
 */
internal fun closeAll(vm: ViewModel) {
    vm.viewModelScope.cancel()
    shown.forEach { it.pause().stop().destroy() }
    shown.clear()
    idle()
}

/** Semantics nodes of the activity and of the dialogs and sheets shown over it. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
internal fun nodes(activity: ComponentActivity): List<SemanticsNode> {
    val out = ArrayList<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
    fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
        // Lazy lists compose their items while measuring; under Robolectric nothing else lays out.
        .mapNotNull(::root).forEach { it.measureAndLayoutForTest(); walk(it.semanticsOwner.rootSemanticsNode) }
    return out
}

private fun SemanticsNode.label(): String = text() + " " + (config.getOrNull(SemanticsProperties.EditableText)?.text ?: "")

internal fun texts(activity: ComponentActivity) = nodes(activity).map { it.text().trim() }.filter { it.isNotEmpty() }

/** Runs [action] of the last node (dialogs come last) whose text contains [label]. */
private fun <T : Function<Boolean>> act(activity: ComponentActivity, label: String, action: SemanticsPropertyKey<AccessibilityAction<T>>, run: (T) -> Unit) {
    val node = nodes(activity).lastOrNull { label in it.label() && it.config.getOrNull(action) != null }
        ?: error("no '$label' in ${nodes(activity).map { it.label() }}")
    run(node.config[action].action!!)
    idle()
}

internal fun click(activity: ComponentActivity, label: String) = act(activity, label, SemanticsActions.OnClick) { it() }

/** Types [value] into the text field showing [label] (its placeholder or current value). */
internal fun type(activity: ComponentActivity, label: String, value: String) =
    act(activity, label, SemanticsActions.SetText) { it(AnnotatedString(value)) }

/** Idles the main looper until [check] holds, or fails after about [ms]. */
internal fun waitFor(ms: Long = 10_000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!check()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        idle(200)
        Thread.sleep(50)
    }
}

