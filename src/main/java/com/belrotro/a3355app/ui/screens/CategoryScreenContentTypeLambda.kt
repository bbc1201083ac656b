package com.belrotro.a3355app.ui.screens

// Maps a grid index to the content type of the item at that index
internal class CategoryScreenContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The result must stay stable for a given item so compositions can be reused.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
