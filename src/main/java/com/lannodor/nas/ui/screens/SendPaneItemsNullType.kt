package com.lannodor.nas.ui.screens

// Default content type: no item has one.
internal object SendPaneItemsNullType : (Any?) -> Any? {
    /**
     * Ignores its argument; every item gets the same null content type.
     */
    override fun invoke(o: Any?): Nothing? = null
}
