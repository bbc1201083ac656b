/*
 * Looks up the item at a grid index and returns its key.
 */
package com.belrotro.a3355app.ui.screens

internal class SearchItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
