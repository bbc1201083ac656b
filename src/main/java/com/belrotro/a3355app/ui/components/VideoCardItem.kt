/*
 * Draws one video as a clickable card: a cover cropped to 2:3, then the title, an optional rating
 * and an optional update line. A tap anywhere on the card passes the whole VideoCard to onClick,
 * and the caller decides what to do with it.
 */
package com.belrotro.a3355app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belrotro.a3355app.data.model.VideoCard

@Composable
fun VideoCardItem(video: VideoCard, onClick: (VideoCard) -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so any size or padding it sets wraps the
    // clickable area.
    Card(modifier.clickable { onClick(video) }) {
        AsyncImage(
            model = video.coverUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(Color.DarkGray)
        )
        Column(Modifier.padding(6.dp)) {
            Text(video.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
            // One decimal place, so 7.86 shows as "★ 7.9"; a null rating leaves the line out.
            video.rating?.let { Text("★ %.1f".format(it), color = Color(0xFFFFC107), style = MaterialTheme.typography.bodySmall) }
            video.updateInfo?.let {
                Text(it, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
