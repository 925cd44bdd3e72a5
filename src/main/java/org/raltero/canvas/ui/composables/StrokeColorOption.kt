package org.raltero.canvas.ui.composables

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/**
 * A colour of the stroke palette.
 * @property description the colour's name.
 * @property color the colour itself.
 */
data class StrokeColorOption(@StringRes val description: Int, val color: Color)
