package com.lannodor.nas.ui.screens

// Default content type: no item has one.
internal object ShelfPickerItemsNullType : (Any?) -> Any? {
    /**
     * Every row reports null, so all entries share one content type.
     */
    override fun invoke(o: Any?): Nothing? = null
}
