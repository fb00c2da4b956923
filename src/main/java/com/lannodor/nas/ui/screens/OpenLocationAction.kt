/*
 * Click callback that asks the view model to open a location by passing its id.
 */
package com.lannodor.nas.ui.screens

import com.lannodor.nas.data.LocationInfo
import com.lannodor.nas.vm.ShelfViewModel

class OpenLocationAction(
  private val vm: ShelfViewModel,
  private val l: LocationInfo,
) : () -> Unit {
  override operator fun invoke() = (vm.open(l.id))
}
