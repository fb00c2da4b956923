/*
 * Turns a per-item content-type function into a lookup by index over a list.
 */
package com.lannodor.nas.ui.screens

class ItemContentTypeLookup(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  override operator fun invoke(i: Int): Any? = contentType(items[i])
}
