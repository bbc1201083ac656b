package com.belrotro.a3355app.ui.screens

// Maps a grid index to the key of the item at that index
internal class CategoryScreenKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must lie within items, and the keys must be unique across the grid.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
