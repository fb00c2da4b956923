/*
 * Resolves the BackDispatcherOwner a composable should use, preferring an explicitly provided
 * composition local over the view tree and context lookups.
 */
package app.backgesture

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import backdispatch.BackDispatcherOwner
import backdispatch.ViewTreeLookups

object ActivityLocator {
    /**
     * Defaults to null, so it only wins where a provider supplies an owner.
     */
    val LocalActivity = compositionLocalOf<BackDispatcherOwner?> { null }

    /** Finds the back dispatcher owner: the composition local first, then the
     *  view's ancestors, then the context's wrapper chain. */
    @Composable
    fun findActivity(): BackDispatcherOwner? =
        LocalActivity.current ?: generateSequence(LocalView.current, ViewTreeLookups.parentOf).mapNotNull(ViewTreeLookups.ownerOf).firstOrNull() as BackDispatcherOwner? ?: run {
            var c: Context? = LocalContext.current
            // The walk stops at the first non-wrapper context, returning null.
            while (c is ContextWrapper) { if (c is BackDispatcherOwner) return c; c = c.baseContext }
            null
        }
}
