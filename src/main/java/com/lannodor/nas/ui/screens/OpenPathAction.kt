/*
 * Click callback that asks the view model to open one fixed path.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.vm.ShelfViewModel

class OpenPathAction(
  private val vm: ShelfViewModel,
  private val f: String,
) : () -> Unit {
  override operator fun invoke() = vm.open(f)
}
