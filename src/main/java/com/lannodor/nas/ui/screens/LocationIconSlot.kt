package com.lannodor.nas.ui.screens

import androidx.compose.foundation.layout.c_2
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lannodor.nas.data.LocationInfo
import x5.d_2

/**
 * The icon has a null contentDescription, so accessibility services skip it. Its size is fixed at
 * 16dp.
 */
class LocationIconSlot(private val l: LocationInfo) {
  @Composable
  operator fun invoke() {
    // A location without an id gets a fixed icon instead of its own.
    Icon(
      imageVector = if (l.id.isEmpty()) d_2.y() else locationIcon(l.icon),
      contentDescription = null,
      modifier = c_2.l(Modifier, 16.dp),
    )
  }
}
