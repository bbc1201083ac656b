/*
 * Holds the pages opened from the profile menu, each wrapped in BackTitlePage. History and
 * favorites load their lists from UserActionStore once, when they enter composition.
 * StoredVideoList then shows either a centred empty message or a LazyColumn of the items. The
 * downloads page shows only a message, settings offers logout when a user exists, and about shows
 * the icon, the app name and the installed version.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belrotro.a3355app.R
import com.belrotro.a3355app.data.local.UserActionStore
import com.belrotro.a3355app.data.local.UserManager
import com.belrotro.a3355app.data.model.VideoCard

/** Scaffold with a titled top bar and a back button, shared by the profile pages. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BackTitlePage(title: String, onBack: () -> Unit, content: @Composable (Modifier) -> Unit) {
    // The Scaffold's inner padding reaches content only through the modifier, so content has to
    // apply it or it is drawn under the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) }
            )
        }
    ) { padding -> content(Modifier.fillMaxSize().padding(padding)) }
}

@Composable
fun HistoryItem(video: VideoCard, onClick: () -> Unit) {
    // clickable comes before padding, so the padded margin also responds to taps.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = video.coverUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(width = 72.dp, height = 100.dp).clip(RoundedCornerShape(4.dp))
        )
        Column(Modifier.padding(start = 12.dp)) {
            Text(video.title, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(
                listOfNotNull(video.updateInfo, video.year?.toString()).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

@Composable
private fun StoredVideoList(title: String, emptyText: String, isEmpty: Boolean, onBack: () -> Unit, items: LazyListScope.() -> Unit) {
    BackTitlePage(title, onBack) { modifier ->
        if (isEmpty) CenteredText(modifier, emptyText) else LazyColumn(modifier, content = items)
    }
}

@Composable
private fun CenteredText(modifier: Modifier, text: String) {
    Box(modifier, contentAlignment = Alignment.Center) { Text(text) }
}

@Composable
fun HistoryScreen(onBack: () -> Unit, onVideoClick: (Int) -> Unit) {
    val context = LocalContext.current
    // remember has no keys, so the list is read once; changes stored while the page stays open
    // show only after it is reopened.
    val list = remember { UserActionStore(context).getHistory() }
    StoredVideoList("观看历史", "暂无观看记录", list.isEmpty(), onBack) {
        // Keys are video ids, and the item content comes from the same list snapshot.
        items(
            count = list.size,
            key = HistoryItemKey({ it.id }, list),
            contentType = HistoryContentType(HistoryNullContentType, list),
            itemContent = HistoryVideoItem(list, onVideoClick) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}

@Composable
fun FavoriteScreen(onBack: () -> Unit, onVideoClick: (Int) -> Unit) {
    val context = LocalContext.current
    // Favorites are read once and kept for the life of the page, as with history.
    val list = remember { UserActionStore(context).getFavorites() }
    StoredVideoList("我的收藏", "暂无收藏", list.isEmpty(), onBack) {
        items(
            count = list.size,
            key = FavoriteItemKey({ it.id }, list),
            contentType = FavoriteContentType(FavoriteNullContentType, list),
            itemContent = FavoriteVideoItem(list, onVideoClick) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}

@Composable
fun DownloadScreen(onBack: () -> Unit) {
    // CenteredText fills the padded area and centres the message in it.
    BackTitlePage("我的下载", onBack) { CenteredText(it, "暂无下载内容") }
}

@Composable
fun SettingsScreen(onBack: () -> Unit) {
    BackTitlePage("设置", onBack) { modifier ->
        Column(modifier.padding(16.dp)) {
            // The logout button shows only when there is a user, and "未登录" shows otherwise.
            if (UserManager.currentUser != null) {
                Button(onClick = { UserManager.logout() }, modifier = Modifier.fillMaxWidth()) { Text("退出登录") }
            } else {
                Text("未登录")
            }
        }
    }
}

@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // A null versionName becomes "", so the text then reads "版本 " with nothing after it.
    val versionName = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "" }
    BackTitlePage("关于", onBack) { modifier ->
        Column(
            modifier.padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Image(painterResource(R.drawable.app_icon), contentDescription = "应用图标", modifier = Modifier.size(96.dp))
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.titleLarge)
            Text("版本 $versionName")
        }
    }
}
