package com.lannodor.nas.ui.screens

// Default content type of a list item: always null.
data object NullItemKeyAlt : (Any?) -> Any? {
  /**
   * Behaves like ItemNoKey: every item, null included, maps to null.
   */
  override operator fun invoke(item: Any?): Nothing? = null
}
