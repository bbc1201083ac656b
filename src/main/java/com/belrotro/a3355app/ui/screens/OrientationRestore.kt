/*
 * On disposal, restores the activity's requested orientation to the captured value; a null
 * activity makes it a no-op.
 */
package com.belrotro.a3355app.ui.screens

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

internal class OrientationRestore(
    private val activity: Activity?,
    private val originalOrientation: Int
) : DisposableEffectResult {
    override fun dispose() {
        activity?.requestedOrientation = originalOrientation
    }
}
