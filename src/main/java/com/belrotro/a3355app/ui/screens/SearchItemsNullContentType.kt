/*
 * Passed in SearchScreen as the grid's default content type.
 */
package com.belrotro.a3355app.ui.screens

/**
 * Returns null for every item, so all items share one content type.
 */
internal object SearchItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
