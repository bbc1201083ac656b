/*
 * Turns a per-item content type function into the per-index form a grid asks for.
 */
package com.belrotro.a3355app.ui.screens

internal class SearchItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
