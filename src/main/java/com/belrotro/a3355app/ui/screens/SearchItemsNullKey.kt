package com.belrotro.a3355app.ui.screens

/**
 * Returns null for every item, so no item supplies its own key.
 */
internal object SearchItemsNullKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Nothing? = null
}
