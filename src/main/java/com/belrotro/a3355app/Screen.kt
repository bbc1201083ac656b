/*
 * Defines a closed set of content categories, each with a route string, a display title and an
 * icon. MainApp passes all five to the main container screen, and because the class is sealed, a
 * when over Screen can be exhaustive.
 */
package com.belrotro.a3355app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screen(
    val route: String,
    val title: String,
    val icon: ImageVector
) {
    /**
     * None of these route strings is registered in MainApp's NavHost.
     */
    data object Anime : Screen("anime", "动漫", Icons.Default.ChildCare)
    data object Movie : Screen("movie", "电影", Icons.Default.Movie)
    data object TVSeries : Screen("tv_series", "电视剧", Icons.Default.Tv)
    data object Variety : Screen("variety", "综艺", Icons.Default.MusicNote)
    data object ShortDrama : Screen("short_drama", "短剧", Icons.Default.PlayCircle)
}
