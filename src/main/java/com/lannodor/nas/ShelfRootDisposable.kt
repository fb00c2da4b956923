package com.lannodor.nas

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

/**
 * Clears keep-screen-on on the view when disposed.
 */
private class ShelfRootDisposable(private val view: View) : DisposableEffectResult {
    /**
     * Lets the screen turn off again once this leaves composition.
     */
    override fun dispose() { view.keepScreenOn = false }
}
