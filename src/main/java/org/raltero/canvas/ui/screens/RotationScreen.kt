/*
 * Lets the user turn the image by quarter turns to the left or right, previewing the cropped image
 * turned. Confirm reports the clockwise Rotation, or null when the turns add up to 0°.
 */
package org.raltero.canvas.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.RotateLeft
import androidx.compose.material.icons.automirrored.filled.RotateRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import org.raltero.canvas.R
import org.raltero.canvas.ext.rotated
import org.raltero.canvas.models.Action
import org.raltero.canvas.models.RotationStep
import org.raltero.canvas.ui.composables.ActionButton
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage

/**
 * Shows the image turned by a count of clockwise quarter turns that two buttons change, with the
 * crop frame turned along with it. One Compose state value, turns, drives the rest: it picks a
 * RotationStep, and the step gives both the turned preview bitmap and the rect mapped into the
 * turned image. On confirm, the same step is wrapped into the action handed to onEdit. Cancel goes
 * straight to onExit.
 */
@Composable
fun RotationScreen(
    baseBitmap: ImageBitmap,
    rect: IntRect,
    onEdit: (Action.Transformation.Rotation?) -> Unit,
    onExit: () -> Unit,
) {
    // Clockwise quarter turns, 0 to 3; a left turn adds three.
    var turns by remember { mutableIntStateOf(0) }
    // Turns 0 gives index -1 and so no step; 1 to 3 pick the first to third entry, so the entries
    // must run in rising clockwise turns.
    val step = RotationStep.entries.getOrNull(turns - 1)
    // Keyed on step, so the bitmap is turned again only when the count changes, not on every
    // recomposition.
    val preview = remember(baseBitmap, step) {
        step?.let { baseBitmap.asAndroidBitmap().rotated(it).asImageBitmap() } ?: baseBitmap
    }
    // The rect is turned inside the unturned bitmap's width and height, the frame it was given in.
    val previewRect = step?.let { rect.rotated(it, baseBitmap.width, baseBitmap.height) } ?: rect

    Column(modifier = Modifier.fillMaxSize()) {
        CanvasImage(
            bitmap = preview,
            rect = previewRect,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp),
        )
        CanvasBottomBar(
            onCancel = onExit,
            onConfirm = { onEdit(step?.let { Action.Transformation.Rotation(it) }) },
        ) {
            Row {
                // Adding 3 modulo 4 is one turn to the left that stays within 0 to 3: left then
                // right gives 3, then 0, so confirm reports null.
                ActionButton(true, { turns = (turns + 3) % 4 }, Icons.AutoMirrored.Filled.RotateLeft, R.string.rotate_left)
                ActionButton(true, { turns = (turns + 1) % 4 }, Icons.AutoMirrored.Filled.RotateRight, R.string.rotate_right)
            }
        }
    }
}
