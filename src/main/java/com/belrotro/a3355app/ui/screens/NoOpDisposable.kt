/*
 * Effect result for effects with nothing to undo; its dispose does nothing.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.DisposableEffectResult

internal class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
