/*
 * Starts a fresh search by handing all the screen's search state to search, asking for page 1 with
 * append off, so the shared states are updated by that call.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.belrotro.a3355app.data.model.VideoCard

internal suspend fun performSearch(
    submittedQueryState: MutableState<String>,
    searchResultsState: MutableState<List<VideoCard>>,
    hasMoreState: MutableState<Boolean>,
    isLoadingState: MutableState<Boolean>,
    isAppendingState: MutableState<Boolean>,
    currentPageState: MutableIntState
) {
    // Page 1 and append = false are fixed here; any other page or appending must go through search
    // directly.
    search(
        submittedQueryState = submittedQueryState,
        searchResultsState = searchResultsState,
        hasMoreState = hasMoreState,
        isLoadingState = isLoadingState,
        isAppendingState = isAppendingState,
        currentPageState = currentPageState,
        page = 1,
        append = false
    )
}
