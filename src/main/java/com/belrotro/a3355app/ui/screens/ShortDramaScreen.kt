package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Top-level vals create each lambda once, so call sites can pass them without allocating a new
 * slot lambda each time. This icon has no tint and takes the surrounding content color.
 */
internal val shortVideoModeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.PlayCircle, contentDescription = "短视频模式")
}

/**
 * The RowScope receiver matches the content slot of Material3 buttons.
 */
internal val doneButtonText: @Composable RowScope.() -> Unit = { Text("完成") }

/**
 * Tint stays white whatever the surrounding content color is. The auto-mirrored icon flips in
 * right-to-left layouts.
 */
internal val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White) }

internal val searchIcon: @Composable () -> Unit = { Icon(Icons.Default.Search, contentDescription = "搜索", tint = Color.White) }

internal val filterIcon: @Composable () -> Unit = { Icon(Icons.Default.FilterList, contentDescription = "筛选", tint = Color.White) }

internal val listIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.List, contentDescription = "列表模式", tint = Color.White) }

internal val myIcon: @Composable () -> Unit = { Icon(Icons.Default.AccountCircle, contentDescription = "我的", tint = Color.White) }

internal val exitFullscreenIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = "退出全屏", tint = Color.White) }
