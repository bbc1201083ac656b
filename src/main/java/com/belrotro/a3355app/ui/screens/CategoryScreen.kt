/*
 * Shows one video category as a three-column grid with filter chips, pull-to-refresh and endless
 * paging. The state lives in remembered MutableState holders that are passed by reference to
 * loadPage, which fetches a page through getVideos with the current filters, then replaces or
 * appends the list, records the page and hasMore, and clears every loading flag. Changing the type
 * or any filter restarts the first-page effect. Scrolling near the end asks for the next page, and
 * pull-to-refresh reloads page 1 and the filter options. The hasMore, isLoading and isAppending
 * flags keep scrolling from starting an append while another load runs or after the last page.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrotro.a3355app.data.api.RetrofitClient
import com.belrotro.a3355app.data.model.FilterData
import com.belrotro.a3355app.data.model.VideoCard
import kotlinx.coroutines.launch

/**
 * title is used only in the top bar; type goes to the API as the category, and onVideoClick
 * receives the id of the tapped video.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryScreen(
    title: String,
    type: String,
    onVideoClick: (Int) -> Unit,
    onSearchClick: () -> Unit,
    onProfileClick: () -> Unit
) {
    // These are held as MutableState objects rather than delegated values, because loadPage reads
    // and writes them from outside this composable.
    val videos = remember { mutableStateOf(emptyList<VideoCard>()) }
    // True from the start, so "暂无内容" does not flash before the first load
    val isLoading = remember { mutableStateOf(true) }
    val isAppending = remember { mutableStateOf(false) }
    val isRefreshing = remember { mutableStateOf(false) }
    val hasMore = remember { mutableStateOf(true) }
    // An empty string means no filter: loadPage sends blank values as null so the parameter is
    // left out, and FilterRow shows the first chip as chosen.
    val selectedSubtype = remember { mutableStateOf("") }
    val selectedYear = remember { mutableStateOf("") }
    val selectedArea = remember { mutableStateOf("") }
    val selectedSort = remember { mutableStateOf("") }
    val availableFilters = remember { mutableStateOf(FilterData()) }
    // This is the last page that loaded; the next append asks for this value plus one.
    val currentPage = remember { mutableIntStateOf(1) }
    var showFilters by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()

    // Binds loadPage to this screen's state, so callers pass only what differs: the page, whether
    // to append, whether to replace the filter options, and canLoadMore, which loadPage checks
    // only when appending.
    suspend fun load(canLoadMore: Boolean, page: Int, append: Boolean, updateFilters: Boolean) = loadPage(
        canLoadMore, type, isLoading, isAppending, isRefreshing,
        selectedSubtype, selectedYear, selectedArea, selectedSort,
        videos, availableFilters, currentPage, hasMore, page, append, updateFilters
    )

    // A change of type or of any filter value cancels this effect and starts it again, so the
    // first page always matches the latest selection.
    LaunchedEffect(type, selectedSubtype.value, selectedYear.value, selectedArea.value, selectedSort.value) {
        categoryScreenLoadFirstPage(
            true, type, isLoading, isAppending, isRefreshing,
            selectedSubtype, selectedYear, selectedArea, selectedSort,
            videos, availableFilters, currentPage, hasMore
        )
    }

    // True once the last visible index reaches totalItemsCount - 4; for example, with 30 items it
    // is true when index 26 is visible. With no visible items the index falls back to 0, which
    // passes only for a list of 4 or fewer.
    val nearEnd by remember {
        derivedStateOf {
            val info = gridState.layoutInfo
            info.totalItemsCount > 0 && (info.visibleItemsInfo.lastOrNull()?.index ?: 0) >= info.totalItemsCount - 4
        }
    }
    // Re-checked when the list grows, so a page that does not fill the screen pulls the next one.
    // Launched in the screen scope, so a scroll does not cancel a running load.
    LaunchedEffect(nearEnd, videos.value) {
        if (nearEnd) scope.launch {
            // The gate is read when the coroutine runs. If there are no more pages, or any load is
            // in progress, loadPage returns at once and changes no state.
            load(hasMore.value && !isLoading.value && !isAppending.value, currentPage.intValue + 1, true, false)
        }
    }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(title) },
            actions = {
                IconButton(onClick = onSearchClick, content = searchIcon)
                IconButton(onClick = { showFilters = !showFilters }, content = filterIcon)
                IconButton(onClick = onProfileClick, content = myIcon)
            }
        )
        // The filter icon toggles this panel; hiding it keeps the current selections.
        if (showFilters) {
            Column(Modifier.padding(horizontal = 8.dp)) {
                // Subtype chips come from the server's filter data; when that data has no type,
                // orEmpty leaves only 全部.
                val subtypes = availableFilters.value.type?.children.orEmpty().map { it.name to it.slug }
                FilterRow("类型", listOf("全部" to "") + subtypes, selectedSubtype)
                // Years and areas are fixed lists here, and each label is also the value sent.
                FilterRow("年份", listOf("全部" to "") + listOf("2024", "2023", "2022", "2021").map { it to it }, selectedYear)
                FilterRow("地区", listOf("全部" to "") + listOf("大陆", "香港", "美国").map { it to it }, selectedArea)
                // Sort has no 全部 chip. From the empty start, tapping 最新 changes the value from ""
                // to "latest", which restarts the load even though the chip looked chosen already.
                FilterRow("排序", listOf("最新" to "latest", "最热" to "hot", "评分" to "rating"), selectedSort)
                Button(onClick = { showFilters = false }, modifier = Modifier.align(Alignment.End), content = doneButtonText)
            }
        }
        // isRefreshing is set here so the indicator shows at once, and loadPage clears it in
        // finally. Page 1 replaces the list, and updateFilters reloads the subtype options.
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = {
                isRefreshing.value = true
                scope.launch { load(true, 1, false, true) }
            },
            modifier = Modifier.weight(1f).fillMaxWidth()
        ) {
            // The list is read once, so the count, keys and cell contents all come from the same
            // snapshot that CategoryScreenVideoItem indexes into.
            val list = videos.value
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxSize()
            ) {
                // Keys are video ids, and the lazy grid needs them to be unique; the distinctBy in
                // loadPage keeps appended pages from repeating one.
                items(
                    count = list.size,
                    key = CategoryScreenKeyLambda({ (it as VideoCard).id }, list),
                    span = CategoryScreenSpanLambda({ _, _ -> GridItemSpan(1) }, list),
                    contentType = CategoryScreenContentTypeLambda(CategoryScreenNullContentType(), list)
                ) { index ->
                    CategoryScreenVideoItem(list, index) { onVideoClick(it.id) }
                }
            }
            // An empty list shows a spinner while the first load runs and 暂无内容 after it; once
            // items exist, only the pull indicator shows loading.
            if (list.isEmpty()) {
                if (isLoading.value) CircularProgressIndicator(Modifier.align(Alignment.Center))
                else Text("暂无内容", Modifier.align(Alignment.Center))
            }
        }
    }
}

// One row of chips; an empty selection shows the first option as chosen (全部, or 最新 for sort)
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FilterRow(label: String, options: List<Pair<String, String>>, selected: MutableState<String>) {
    // The row scrolls sideways, so a long list of options stays on one line instead of wrapping.
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label)
        // With selected "" and a first option of ("全部", ""), the chip whose value is "" is marked;
        // for sort, "" stands for "latest", so 最新 is marked.
        options.forEach { (name, value) ->
            FilterChip(
                selected = selected.value.ifEmpty { options[0].second } == value,
                onClick = { selected.value = value },
                label = { Text(name) }
            )
        }
    }
}

/**
 * Fetches one page of the category with the current filters and stores the result in the passed
 * holders. Failures and empty payloads leave the shown list as it was, and the finally block
 * clears all three loading flags on every exit.
 */
internal suspend fun loadPage(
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
    hasMore: MutableState<Boolean>,
    page: Int,
    append: Boolean,
    updateFilters: Boolean
) {
    // Only appends can be refused; first loads and refreshes always fetch.
    if (append && !canLoadMore) return
    // Only one flag is raised, so the screen can tell a first load from an append.
    if (append) isAppending.value = true else isLoading.value = true
    try {
        // Blank filters become null so they are left out of the query.
        val data = RetrofitClient.apiService.getVideos(
            type,
            selectedSubtype.value.ifBlank { null },
            selectedYear.value.ifBlank { null },
            selectedArea.value.ifBlank { null },
            selectedSort.value.ifBlank { null },
            page
        ).data ?: return
        // distinctBy keeps grid keys unique if the server's order shifted between pages
        videos.value = if (append) (videos.value + data.list).distinctBy { it.id } else data.list
        // The page is recorded only after a successful fetch, so a failed append asks for the same
        // page next time.
        currentPage.intValue = page
        // For example, page 2 of 5 leaves hasMore true. A response with no pagination sets it
        // false, which stops appending.
        hasMore.value = data.pagination?.let { it.page < it.totalPages } == true
        // Only refreshes ask for this, and a missing filters object keeps the old options.
        if (updateFilters && data.filters != null) availableFilters.value = data.filters
    } catch (e: Exception) {
        // The list shown so far stays
    } finally {
        // All three flags are cleared whichever one was raised, including after the early return
        // on null data.
        isLoading.value = false
        isAppending.value = false
        isRefreshing.value = false
    }
}
