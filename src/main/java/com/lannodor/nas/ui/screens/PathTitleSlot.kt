package com.lannodor.nas.ui.screens

import W4.p_2
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Stateless: the title depends only on f, so equal paths render identically.
 */
class PathTitleSlot(private val f: String) {
  @Composable
  operator fun invoke() {
    // Title taken from the last path segment; the full path is shown when that is blank.
    val name = p_2.K0(p_2.a1(f, '/', f), "@")
    Text(if (p_2.B0(name)) f else name)
  }
}
