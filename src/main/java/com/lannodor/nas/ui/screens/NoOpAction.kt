/*
 * Shared click callback that does nothing when invoked.
 */
package com.lannodor.nas.ui.screens

internal data object NoOpAction : () -> Unit {
  override operator fun invoke() {}
}
