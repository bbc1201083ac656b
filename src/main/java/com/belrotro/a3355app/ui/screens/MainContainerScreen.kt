/*
 * Shows the top-level tabs as a horizontal pager tied to a bottom navigation bar, so swiping and
 * tapping both change one shared pager state. The current page index picks which screen the pager
 * renders. The system navigation bar is hidden while this screen is composed and shown again when
 * it leaves. The click callbacks are passed unchanged to the child screens.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.belrotro.a3355app.Screen
import com.belrotro.a3355app.util.findActivity
import com.belrotro.a3355app.util.setNavigationBarsHidden
import kotlinx.coroutines.launch

@Composable
fun MainContainerScreen(
    items: List<Screen>,
    onVideoClick: (Int) -> Unit,
    onSearchClick: () -> Unit,
    onProfileClick: () -> Unit,
    initialRoute: String? = null
) {
    val context = LocalContext.current
    // Keyed on context, so findActivity runs again only when the context changes; the effects
    // below key on this activity, so a new activity re-runs the hide and restore pair.
    val activity = remember(context) { context.findActivity() }
    // A null or unmatched initialRoute makes indexOfFirst return -1, which coerceAtLeast(0) turns
    // into the first tab; a route matching the third item gives page 2.
    val initialIndex = items.indexOfFirst { it.route == initialRoute }.coerceAtLeast(0)
    val pagerState = rememberPagerState(
        initialPage = initialIndex,
        pageCount = { items.size }
    )
    val scope = rememberCoroutineScope()

    // 沉浸式手势交互：进入主屏幕时隐藏底部导航栏，离开时恢复
    DisposableEffect(activity) {
        activity.setNavigationBarsHidden(true)
        onDispose {
            activity.setNavigationBarsHidden(false)
        }
    }
    
    // 每次切换页面时重新隐藏系统导航栏
    LaunchedEffect(pagerState.currentPage) {
        activity.setNavigationBarsHidden(true)
    }

    Scaffold(
        // 内容区域不使用系统窗口内边距
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            NavigationBar(
                windowInsets = WindowInsets(0, 0, 0, 0)
            ) {
                // Bar items and pager pages share the order of items, so index serves as both the
                // selected check and the scroll target.
                items.forEachIndexed { index, screen ->
                    NavigationBarItem(
                        selected = pagerState.currentPage == index,
                        onClick = {
                            scope.launch {
                                // scrollToPage is a suspend call that jumps without animation, so
                                // it runs in the composition-bound scope, which is cancelled if
                                // this screen leaves.
                                pagerState.scrollToPage(index)
                            }
                        },
                        icon = { Icon(screen.icon, screen.title) },
                        label = { Text(screen.title, fontSize = 10.sp) }
                    )
                }
            }
        }
    ) { innerPadding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            beyondViewportPageCount = 1
        ) { page ->
            when (items[page]) {
                // The pager also composes one page on each side off-screen, so isCurrent tells
                // this screen whether it is the settled page.
                Screen.ShortDrama -> {
                    ShortDramaScreen(
                        onProfileClick = onProfileClick,
                        onSearchClick = onSearchClick,
                        onVideoClick = onVideoClick,
                        isCurrent = pagerState.currentPage == page
                    )
                }
                Screen.Movie -> {
                    // Each category tab reuses CategoryScreen and differs only in the title and
                    // type string passed first and second.
                    CategoryScreen("电影", "movie", onVideoClick, onSearchClick, onProfileClick)
                }
                Screen.TVSeries -> {
                    CategoryScreen("电视剧", "tv", onVideoClick, onSearchClick, onProfileClick)
                }
                Screen.Variety -> {
                    CategoryScreen("综艺", "variety", onVideoClick, onSearchClick, onProfileClick)
                }
                Screen.Anime -> {
                    CategoryScreen("动漫", "anime", onVideoClick, onSearchClick, onProfileClick)
                }
            }
        }
    }
}
