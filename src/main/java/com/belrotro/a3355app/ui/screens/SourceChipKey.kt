package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.PlaySource

/**
 * Adapts a key lambda taking index and item to an index-only lookup.
 */
internal class SourceChipKey(
    private val key: (Int, PlaySource) -> Any,
    private val items: List<PlaySource>
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any = key.invoke(p1, items[p1])
}
