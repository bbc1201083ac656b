/*
 * Wraps a per-card key function so a lazy list can ask by index; bad indexes throw.
 */
package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.VideoCard

/** 按下标取出列表项并交给 key 函数。 */
class HistoryItemKey(
    private val key: (VideoCard) -> Any,
    private val items: List<VideoCard>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
