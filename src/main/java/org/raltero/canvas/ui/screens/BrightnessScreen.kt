/*
 * Lets the user preview and choose a brightness adjustment for an image. A slider value kept in
 * local state drives a color filter on the preview. The value starts at 0 and the slider spans -1
 * to 1. Each change recomposes the screen, which rebuilds the filter and redraws the image. Cancel
 * calls onExit without reporting anything, while Done reports either a Brightness action or null.
 */
package org.raltero.canvas.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import org.raltero.canvas.R
import org.raltero.canvas.ext.brightnessColorFilter
import org.raltero.canvas.models.Action
import org.raltero.canvas.ui.composables.AdjustmentControls
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage

@Composable
fun BrightnessScreen(
    inputBitmap: ImageBitmap,
    inputBitmapRect: IntRect,
    onBrightnessAdjusted: (Action.Adjustment.Brightness?) -> Unit,
    onExit: () -> Unit,
) {
    // Starts at 0, the value onDone treats as unchanged. The state lives only as long as this
    // composition, so reopening the screen resets it.
    var value by remember { mutableFloatStateOf(0f) }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Image
        val colorFilter = remember(value) {
            // Keyed on value, so a new filter is built only when the slider moves. For example,
            // going from 0 to 0.25 builds one filter, while unrelated recompositions reuse the
            // existing one.
            brightnessColorFilter(value)
        }

        // weight(1f) gives the preview all the height left after the controls and bottom bar are
        // measured.
        CanvasImage(
            bitmap = inputBitmap,
            rect = inputBitmapRect,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp),
            colorFilter = colorFilter,
        )

        // Controls
        AdjustmentControls(
            titleResId = R.string.edit_mode_brightness,
            value = value,
            onValueChange = { value = it },
            range = -1f..1f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        )

        // Bottom bar
        val onDone = remember(onBrightnessAdjusted) {
            {
                // No adjustment is reported when the value is left at its neutral default
                val brightness = if (value != 0f) {
                    // The comparison is exact, so any nonzero value, even 0.001 after a drag, is
                    // reported.
                    Action.Adjustment.Brightness(value)
                } else {
                    null
                }
                // The lambda reads the state when it is tapped, not when it is created, so its
                // remember key only needs the callback.
                onBrightnessAdjusted(brightness)
            }
        }
        CanvasBottomBar(onCancel = onExit, onConfirm = onDone)
    }
}
