/*
 * Adapts an (index, source) key function to the index-only form that lazy lists take for keys.
 */
package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.PlaySource

internal class SourceChipKey(
    private val key: (Int, PlaySource) -> Any,
    private val items: List<PlaySource>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
