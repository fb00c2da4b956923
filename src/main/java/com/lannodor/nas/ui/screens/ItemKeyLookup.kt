/*
 * Turns a per-item key function into a lookup by index over a list.
 */
package com.lannodor.nas.ui.screens

class ItemKeyLookup(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  override operator fun invoke(i: Int): Any? = key(items[i])
}
