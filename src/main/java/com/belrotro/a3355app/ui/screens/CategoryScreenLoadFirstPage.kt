/*
 * Forwards the caller's flag and Compose state holders unchanged to loadPage, without reading or
 * changing any state itself, so every effect on videos, filters, paging and loading flags comes
 * from loadPage.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.belrotro.a3355app.data.model.FilterData
import com.belrotro.a3355app.data.model.VideoCard

// Load the first page as a fresh load
internal suspend fun categoryScreenLoadFirstPage(
    canLoadMore: Boolean,
    type: String,
    isLoading: MutableState<Boolean>,
    isAppending: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    selectedSubtype: MutableState<String>,
    selectedYear: MutableState<String>,
    selectedArea: MutableState<String>,
    selectedSort: MutableState<String>,
    videos: MutableState<List<VideoCard>>,
    availableFilters: MutableState<FilterData>,
    currentPage: MutableIntState,
    hasMore: MutableState<Boolean>
) {
    // Arguments are positional, so their order must match loadPage's parameters; only the trailing
    // 1, false and true are fixed here.
    loadPage(
        canLoadMore, type, isLoading, isAppending, isRefreshing,
        selectedSubtype, selectedYear, selectedArea, selectedSort,
        videos, availableFilters, currentPage, hasMore,
        1, false, true
    )
}
