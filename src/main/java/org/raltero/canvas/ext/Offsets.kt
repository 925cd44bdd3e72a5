package org.raltero.canvas.ext

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ScaleFactor

/**
 * Scales an offset by the horizontal and vertical factors of [scaleFactor].
 */
operator fun Offset.times(scaleFactor: ScaleFactor): Offset =
    Offset(x * scaleFactor.scaleX, y * scaleFactor.scaleY)
