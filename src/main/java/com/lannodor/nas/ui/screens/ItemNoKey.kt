package com.lannodor.nas.ui.screens

// Default content type of a list item: always null.
data object ItemNoKey : (Any?) -> Any? {
  /**
   * The item is ignored entirely, and the Nothing? return type permits only null.
   */
  override operator fun invoke(item: Any?): Nothing? = null
}
