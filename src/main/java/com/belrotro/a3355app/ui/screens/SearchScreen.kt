/*
 * Search screen with a query field in the top bar and a three-column grid of paged results. The
 * typed text in query is kept apart from submittedQuery, the trimmed text last submitted, so
 * typing never changes which search later pages belong to. submit starts a fresh search through
 * performSearch, and scrolling near the end calls search for the next page with append set. search
 * stores the results, page and hasMore, then clears both loading flags. The overlay shows a
 * centred spinner, a bottom spinner or a not-found message, depending on those flags and the list.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import com.belrotro.a3355app.data.api.RetrofitClient
import com.belrotro.a3355app.data.model.VideoCard
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(onVideoClick: (Int) -> Unit, onBack: () -> Unit) {
    // query follows every keystroke; submittedQuery changes only on submit and is what search
    // sends.
    val query = remember { mutableStateOf("") }
    val submittedQuery = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<VideoCard>>(emptyList()) }
    // This starts false, so nothing pages in before the first search sets it.
    val hasMore = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val isAppending = remember { mutableStateOf(false) }
    val currentPage = remember { mutableIntStateOf(1) }
    val scope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()

    // A blank query is ignored; "  cat " is submitted as "cat".
    val submit: () -> Unit = {
        if (query.value.isNotBlank()) {
            submittedQuery.value = query.value.trim()
            isLoading.value = true // set now so no stale "not found" frame shows before the launch runs
            scope.launch { performSearch(submittedQuery, results, hasMore, isLoading, isAppending, currentPage) }
        }
    }

    val nearEnd by remember {
        derivedStateOf {
            val info = gridState.layoutInfo
            // True once the last visible index reaches totalItemsCount - 6; for example, with 18
            // results it is true when index 12 is visible. The -1 fallback passes only for lists
            // of 5 or fewer.
            info.totalItemsCount > 0 && (info.visibleItemsInfo.lastOrNull()?.index ?: -1) >= info.totalItemsCount - 6
        }
    }
    // Also keyed on the size: a short appended page still on screen loads the next one.
    LaunchedEffect(nearEnd, results.value.size) {
        if (nearEnd && hasMore.value && !isLoading.value && !isAppending.value) {
            // The gate is checked here, before search raises isAppending, so a load already in
            // progress or a last page stops the append.
            search(submittedQuery, results, hasMore, isLoading, isAppending, currentPage, currentPage.intValue + 1, true)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    TextField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        placeholder = { Text("搜索视频") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { submit() })
                    )
                },
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                actions = { IconButton(onClick = { submit() }, content = searchIcon) }
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Read once, so the count, the keys and the content lambda all index the same list.
            val list = results.value
            val content = SearchItemsContent(list, { onVideoClick(it.id) })
            LazyVerticalGrid(columns = GridCells.Fixed(3), state = gridState, modifier = Modifier.fillMaxSize()) {
                items(
                    count = list.size,
                    key = SearchItemsKey({ (it as VideoCard).id }, list),
                    span = SearchItemsSpan({ _, _ -> GridItemSpan(1) }, list),
                    contentType = SearchItemsContentType(SearchItemsNullContentType, list)
                ) { index -> content(this, index) }
            }
            // A new search centres the spinner, and an append shows it at the bottom over the
            // results. The not-found text appears only after a submit that returned nothing and
            // with no load running.
            if (isLoading.value || isAppending.value) {
                CircularProgressIndicator(Modifier.align(if (isLoading.value) Alignment.Center else Alignment.BottomCenter))
            } else if (submittedQuery.value.isNotBlank() && list.isEmpty()) {
                Text("没有找到相关视频", Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * Fetches one page for submittedQuery and either replaces or extends the results. The state
 * changes only when the response has success set and a non-null data; otherwise, and on any
 * exception, the earlier results, page and hasMore stay, and the finally block clears both flags.
 */
internal suspend fun search(
    submittedQueryState: MutableState<String>,
    searchResultsState: MutableState<List<VideoCard>>,
    hasMoreState: MutableState<Boolean>,
    isLoadingState: MutableState<Boolean>,
    isAppendingState: MutableState<Boolean>,
    currentPageState: MutableIntState,
    page: Int,
    append: Boolean
) {
    if (append) isAppendingState.value = true else isLoadingState.value = true
    try {
        // Sends the submitted text, not what is in the field now.
        val response = RetrofitClient.apiService.search(submittedQueryState.value, page)
        val data = response.data
        if (response.success && data != null) {
            // An append puts the new page after the existing results.
            searchResultsState.value = if (append) searchResultsState.value + data.list else data.list
            currentPageState.intValue = page
            // Page 1 of 3 leaves hasMore true, and a missing pagination sets it false.
            hasMoreState.value = data.pagination?.let { it.page < it.totalPages } ?: false
        }
    } catch (e: Exception) {
        // The stack trace is printed and the screen keeps its previous results.
        e.printStackTrace()
    } finally {
        isLoadingState.value = false
        isAppendingState.value = false
    }
}
