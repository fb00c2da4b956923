/*
 * Composable slot that shows a location's name as plain text.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.lannodor.nas.data.LocationInfo

class LocationNameSlot(private val l: LocationInfo) {
  @Composable
  operator fun invoke() {
    Text(l.name)
  }
}
