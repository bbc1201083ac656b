/*
 * Draws one selectable chip per play source in a lazy list, shown as selected when its index
 * equals selectedSourceIndex. Clicking hands the index to selectSourceAction, along with the
 * shared holders for source, episode, pending resume position and resume message. Choosing a
 * source therefore changes state that other code observing these holders reads.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belrotro.a3355app.data.model.PlaySource

internal class SourceChipContent(
    private val items: List<PlaySource>,
    private val selectedSourceIndex: MutableIntState,
    private val selectedEpisodeIndex: MutableIntState,
    private val pendingResumePositionMs: MutableLongState,
    private val resumeMessage: MutableState<String>
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        val source = items[index]
        val selected = selectedSourceIndex.intValue == index
        // Keyed on index, the click lambda is kept across recompositions and rebuilt only when
        // this item's index changes; the state holders it captures are fixed fields of the class.
        val onClick = remember(index) {
            {
                selectSourceAction(
                    index = index,
                    selectedSourceIndex = selectedSourceIndex,
                    selectedEpisodeIndex = selectedEpisodeIndex,
                    pendingResumePositionMs = pendingResumePositionMs,
                    resumeMessage = resumeMessage
                )
            }
        }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { SourceChipLabel(source = source, index = index) }
        )
    }
}
