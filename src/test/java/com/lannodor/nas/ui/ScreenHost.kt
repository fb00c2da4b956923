package com.lannodor.nas.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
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
import com.lannodor.nas.testing.Screens
import com.lannodor.nas.testing.Screens.text

// Hosts one screen in a plain activity and reads it through semantics, dialogs included.

internal fun idle(ms: Long = 500) = Screens.idle(ms)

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

/** Semantics nodes of every window over the activity (dialogs and sheets come last). */
internal fun nodes(activity: ComponentActivity): List<SemanticsNode> = Screens.nodes(activity)

private fun SemanticsNode.label(): String = text() + " " + (config.getOrNull(SemanticsProperties.EditableText)?.text ?: "")

internal fun texts(activity: ComponentActivity) = Screens.texts(activity)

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

