/*
 * Lets the user preview and choose a contrast adjustment, following the same flow as brightness
 * but with a neutral value of 1 and a slider range of 0 to 2. Slider changes update local state,
 * and the color filter shown on the preview is rebuilt from it. Done reports a Contrast action or
 * null, and Cancel calls onExit.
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
import org.raltero.canvas.ext.contrastColorFilter
import org.raltero.canvas.models.Action
import org.raltero.canvas.ui.composables.AdjustmentControls
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage

@Composable
fun ContrastScreen(
    inputBitmap: ImageBitmap,
    inputBitmapRect: IntRect,
    onContrastAdjusted: (Action.Adjustment.Contrast?) -> Unit,
    onExit: () -> Unit,
) {
    // Starts at 1, the value onDone treats as unchanged, so opening the screen and confirming
    // right away reports null.
    var value by remember { mutableFloatStateOf(1f) }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Image
        val colorFilter = remember(value) {
            // Rebuilt only when value changes. For example, moving from 1 to 1.5 yields one new
            // filter.
            contrastColorFilter(value)
        }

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
            titleResId = R.string.edit_mode_contrast,
            value = value,
            onValueChange = { value = it },
            range = 0f..2f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        )

        // Bottom bar
        val onDone = remember(onContrastAdjusted) {
            {
                // No adjustment is reported when the value is left at its neutral default
                val contrast = if (value != 1f) {
                    // Any value other than exactly 1 is reported, including 0.999 left over after
                    // a drag.
                    Action.Adjustment.Contrast(value)
                } else {
                    null
                }
                // Reads the live state when Done is tapped, so the remember key only needs the
                // callback.
                onContrastAdjusted(contrast)
            }
        }
        CanvasBottomBar(onCancel = onExit, onConfirm = onDone)
    }
}
