package com.belrotro.a3355app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/** Always dark: the screens draw their icons white. */
@Composable
fun _3355Theme(content: @Composable () -> Unit = {}) {
    MaterialTheme(colorScheme = darkColorScheme(), content = content)
}
