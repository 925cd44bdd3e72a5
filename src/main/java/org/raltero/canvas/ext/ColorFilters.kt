/*
 * The colour matrices of the adjustments and filters. The screens preview through these filters
 * and the editing engine applies the same ones, so what is saved looks like what was previewed.
 */
package org.raltero.canvas.ext

import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import org.raltero.canvas.models.Action

/**
 * Adds [value] (-1 to 1) of full intensity to each colour channel.
 */
fun brightnessColorFilter(value: Float): ColorFilter {
    val offset = value * 255f
    return ColorFilter.colorMatrix(
        ColorMatrix(
            floatArrayOf(
                1f, 0f, 0f, 0f, offset,
                0f, 1f, 0f, 0f, offset,
                0f, 0f, 1f, 0f, offset,
                0f, 0f, 0f, 1f, 0f,
            )
        )
    )
}

/**
 * Scales each colour channel's distance from mid grey by [value] (0 to 2, 1 leaves it unchanged).
 */
fun contrastColorFilter(value: Float): ColorFilter {
    val offset = 128f * (1f - value)
    return ColorFilter.colorMatrix(
        ColorMatrix(
            floatArrayOf(
                value, 0f, 0f, 0f, offset,
                0f, value, 0f, 0f, offset,
                0f, 0f, value, 0f, offset,
                0f, 0f, 0f, 1f, 0f,
            )
        )
    )
}

/**
 * Keeps [saturation] (0 to 1) of the colours: 0 is greyscale, 1 the original.
 */
fun greyColorFilter(saturation: Float): ColorFilter =
    ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(saturation) })

/**
 * Blends the original colours with their sepia tone by [amount] (0 to 1).
 */
fun sepiaColorFilter(amount: Float): ColorFilter {
    val sepia = floatArrayOf(
        0.393f, 0.769f, 0.189f, 0f, 0f,
        0.349f, 0.686f, 0.168f, 0f, 0f,
        0.272f, 0.534f, 0.131f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f,
    )
    val identity = ColorMatrix().values
    return ColorFilter.colorMatrix(
        ColorMatrix(FloatArray(20) { identity[it] + (sepia[it] - identity[it]) * amount })
    )
}

/**
 * The filter that applies this adjustment, the same in the preview and in the result.
 */
fun Action.Adjustment.colorFilter(): ColorFilter = when (this) {
    is Action.Adjustment.Brightness -> brightnessColorFilter(value)
    is Action.Adjustment.Contrast -> contrastColorFilter(value)
    is Action.Adjustment.Grey -> greyColorFilter(saturation)
    is Action.Adjustment.Sepia -> sepiaColorFilter(amount)
}
