/*
 * Shows a paged, endlessly loading catalogue of short-drama videos, either as a scrolling list of
 * covers or as a full-screen vertical pager. Both views share one videos list, which loadMore
 * fills page by page. A derived nearEnd flag, computed from whichever view is active, starts a
 * load when the user is within three items of the end. In pager mode only the settled page
 * composes ShortDramaPlayer, and only while isCurrent is true. That player fetches the video
 * detail, takes the first source's first episode URL and loops it.
 */
package com.belrotro.a3355app.ui.screens

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.compose.AsyncImage
import com.belrotro.a3355app.data.api.RetrofitClient
import com.belrotro.a3355app.data.model.VideoCard
import kotlinx.coroutines.launch

internal val shortVideoModeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.PlayCircle, contentDescription = "短视频模式")
}

internal val doneButtonText: @Composable RowScope.() -> Unit = { Text("完成") }

internal val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White) }

internal val searchIcon: @Composable () -> Unit = { Icon(Icons.Default.Search, contentDescription = "搜索", tint = Color.White) }

internal val filterIcon: @Composable () -> Unit = { Icon(Icons.Default.FilterList, contentDescription = "筛选", tint = Color.White) }

internal val listIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.List, contentDescription = "列表模式", tint = Color.White) }

internal val myIcon: @Composable () -> Unit = { Icon(Icons.Default.AccountCircle, contentDescription = "我的", tint = Color.White) }

internal val exitFullscreenIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = "退出全屏", tint = Color.White) }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShortDramaScreen(
    onProfileClick: () -> Unit,
    onSearchClick: () -> Unit,
    onVideoClick: (Int) -> Unit,
    isCurrent: Boolean
) {
    var videos by remember { mutableStateOf(emptyList<VideoCard>()) }
    // Number of the last page loaded; 0 means none yet, and each request asks for page + 1.
    var page by remember { mutableIntStateOf(0) }
    var hasMore by remember { mutableStateOf(true) }
    var loading by remember { mutableStateOf(false) }
    // Only the mode is saveable, so after a configuration change the view mode is kept while
    // videos, page and hasMore start over from page 1.
    var shortVideoMode by rememberSaveable { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // The pageCount lambda reads videos.size, so the pager grows as new pages are appended.
    val pagerState = rememberPagerState(pageCount = { videos.size })
    val scope = rememberCoroutineScope()

    fun loadMore() {
        // Prevents overlapping requests and stops once the last page is known.
        if (loading || !hasMore) return
        loading = true
        scope.launch {
            try {
                // If data is null, page does not advance and hasMore is unchanged, so the next
                // trigger asks for the same page again.
                val data = RetrofitClient.apiService.getVideos("short_drama", page = page + 1).data
                if (data != null) {
                    // distinctBy keeps the first occurrence of each id: for example, [1,2,3] plus
                    // [3,4] becomes [1,2,3,4]. This also keeps the LazyColumn keys unique.
                    videos = (videos + data.list).distinctBy { it.id }
                    page++
                    hasMore = data.pagination?.let { it.page < it.totalPages } == true
                }
            } catch (e: Exception) {
            } finally {
                // Runs after success or exception alike, so a later trigger can call loadMore
                // again.
                loading = false
            }
        }
    }

    // Also true while the list is empty, which loads the first page
    val nearEnd by remember {
        derivedStateOf {
            // Pager mode uses the settled page, while list mode uses the last visible index, or 0
            // when nothing is laid out.
            val last = if (shortVideoMode) pagerState.settledPage
            else listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // With 20 videos, index 17 gives 17 >= 17, which is true; with an empty list, 0 >= -3
            // is true.
            last >= videos.size - 3
        }
    }
    // Keying on videos as well restarts the effect after each successful load, so a short page
    // that leaves the user still near the end loads again. With nearEnd alone the key would stay
    // true and the effect would not rerun.
    LaunchedEffect(nearEnd, videos) { if (nearEnd) loadMore() }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("短剧") },
            actions = {
                IconButton(onClick = onSearchClick, content = searchIcon)
                IconButton({ shortVideoMode = !shortVideoMode }, content = if (shortVideoMode) listIcon else shortVideoModeIcon)
                IconButton(onClick = onProfileClick, content = myIcon)
            }
        )
        // Weight gives the content all height left below the app bar.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (shortVideoMode) {
                VerticalPager(pagerState, Modifier.fillMaxSize().background(Color.Black)) { index ->
                    val video = videos[index]
                    Box(Modifier.fillMaxSize()) {
                        // When settledPage moves or isCurrent turns false, the old player leaves
                        // composition, so the screen holds at most one player.
                        if (isCurrent && index == pagerState.settledPage) ShortDramaPlayer(video.id)
                        // Title and update text sit over the bottom-left of the video; tapping the
                        // title opens the video.
                        Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                            Text(
                                video.title,
                                color = Color.White,
                                style = MaterialTheme.typography.titleLarge,
                                modifier = Modifier.clickable { onVideoClick(video.id) }
                            )
                            video.updateInfo?.let { Text(it, color = Color.White) }
                        }
                    }
                }
            } else {
                LazyColumn(Modifier.fillMaxSize(), listState) {
                    // Keying by id keeps item identity stable as pages are appended.
                    items(videos, key = { it.id }) { video ->
                        Row(
                            Modifier.fillMaxWidth().clickable { onVideoClick(video.id) }.padding(horizontal = 12.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            AsyncImage(
                                video.coverUrl, null, Modifier.width(72.dp).aspectRatio(2f / 3f).background(Color.DarkGray),
                                contentScale = ContentScale.Crop
                            )
                            Column(Modifier.padding(start = 12.dp)) {
                                Text(video.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                video.updateInfo?.let {
                                    Text(it, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
            }
            // Is shown only for the first load; later page loads give no indicator.
            if (videos.isEmpty() && loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}

// The player lives only while this is composed
@Composable
private fun ShortDramaPlayer(id: Int) {
    val context = LocalContext.current
    // Is built once per composition of this player and loops the single media item.
    val player = remember { ExoPlayer.Builder(context).build().apply { repeatMode = Player.REPEAT_MODE_ONE } }
    // The block must end in a DisposableEffectResult, so PlayerRelease(player) supplies the step
    // that runs when this composable leaves or the player key changes.
    DisposableEffect(player) { PlayerRelease(player) }
    LaunchedEffect(id) {
        // Any exception or null link in this chain yields null and returns early, so the player is
        // never given media and the surface stays empty.
        val url = runCatching {
            RetrofitClient.apiService.getVideoDetail(id).data?.video?.playSources?.firstOrNull()?.episodes?.firstOrNull()?.url
        }.getOrNull() ?: return@LaunchedEffect
        // If id changes while composed, the effect restarts and replaces the media item on the
        // same player.
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.play()
    }
    AndroidView(
        factory = { SurfaceView(it).also(player::setVideoSurfaceView) },
        modifier = Modifier.fillMaxSize().semantics { contentDescription = "短剧播放器" }
    )
}
