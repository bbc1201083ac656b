package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.PlaySource

/**
 * Content-type lookup for source chips; null for every index in range.
 */
internal class SourceChipType(private val items: List<PlaySource>) : (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
