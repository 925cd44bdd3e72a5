/*
 * Lets the user crop the image by dragging the corners of a frame over the whole base bitmap. The
 * frame is kept in bitmap pixels and drawn through a CropOverlayStyle: the outside dimmed, a
 * border and a handle on each corner. Confirm reports the new Crop, or null when it is unchanged.
 */
package org.raltero.canvas.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import org.raltero.canvas.ext.times
import org.raltero.canvas.models.Action
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage
import org.raltero.canvas.ui.composables.ImageInformation
import org.raltero.canvas.ui.theme.CropOverlayStyle

/**
 * The frame starts at rect, the crop already in force, and Confirm compares against it, so
 * dragging the corners back to where they started reports null. The frame lives in baseBitmap
 * pixels; imageInformation maps it to view positions for drawing and maps fingers back.
 */
@Composable
fun CropScreen(
    baseBitmap: ImageBitmap,
    rect: IntRect,
    onEdit: (Action.Transformation.Crop?) -> Unit,
    onExit: () -> Unit,
) {
    // Remembered without a key, so a different rect passed in later does not reset the frame.
    var frame by remember { mutableStateOf(rect) }
    // Null until CanvasImage has measured its placement. Until then, drags are ignored and no
    // overlay is drawn.
    var imageInformation by remember { mutableStateOf<ImageInformation?>(null) }
    // The corner being dragged, clockwise from the top-left (0 to 3), or -1 for none.
    var draggedCorner by remember { mutableIntStateOf(-1) }
    val handleColor = MaterialTheme.colorScheme.primary
    // Rebuilt only when the theme's primary colour changes. Each colour is kept as the Long of
    // Color.value's bits and restored with toULong when drawing, which gives back the same colour.
    val style = remember(handleColor) {
        CropOverlayStyle().apply {
            dimColor = Color.Black.copy(alpha = 0.6f).value.toLong()
            borderColor = Color.White.value.toLong()
            this.handleColor = handleColor.value.toLong()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The whole bitmap is shown (rect null), so the frame can grow past the current crop,
            // and viewOffsetToOriginalBitmap adds no crop offset.
            CanvasImage(
                baseBitmap,
                null,
                Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                onImageInformationLoaded = { imageInformation = it },
            )
            // The key and the gesture block read one snapshot. A new placement changes the key,
            // which restarts the detector with the new mapping.
            val currentImageInformation = imageInformation
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(currentImageInformation) {
                        val info = currentImageInformation ?: return@pointerInput
                        // Distances are measured in view pixels, so the 48 dp reach is the same
                        // whatever the bitmap's size.
                        detectDragGestures(
                            onDragStart = { start ->
                                // The corner nearest to the finger, if it is within reach.
                                val nearest = frame.corners()
                                    .map { (info.toView(it) - start).getDistance() }
                                    .withIndex()
                                    .minBy { it.value }
                                draggedCorner =
                                    if (nearest.value <= 48.dp.toPx()) nearest.index else -1
                            },
                            onDragEnd = { draggedCorner = -1 },
                            onDragCancel = { draggedCorner = -1 },
                            onDrag = { change, _ ->
                                if (draggedCorner >= 0) {
                                    // Only drags that hold a corner are consumed; the others are
                                    // left for other handlers.
                                    change.consume()
                                    // The finger is mapped to a bitmap pixel and clamped there.
                                    // For example, on a 1000-pixel-wide bitmap, an x of 1200
                                    // becomes 1000.
                                    frame = frame.withCorner(
                                        draggedCorner,
                                        info.viewOffsetToOriginalBitmap(change.position),
                                        baseBitmap.width,
                                        baseBitmap.height,
                                    )
                                }
                            },
                        )
                    },
            ) {
                // Reading the state here redraws the overlay whenever the placement changes.
                val info = imageInformation ?: return@Canvas
                val frameRect = Rect(info.toView(frame.topLeft), info.toView(frame.bottomRight))
                // Difference clips the frame out, so only the image outside the frame is dimmed.
                clipRect(
                    frameRect.left, frameRect.top, frameRect.right, frameRect.bottom,
                    ClipOp.Difference,
                ) {
                    // The dimming covers only the drawn image, not the padding around it.
                    drawRect(Color(style.dimColor.toULong()), info.imageViewRect.topLeft, info.imageViewRect.size)
                }
                drawRect(
                    Color(style.borderColor.toULong()),
                    frameRect.topLeft,
                    frameRect.size,
                    style = Stroke(CropOverlayStyle.STROKE_WIDTH.dp.toPx()),
                )
                // Corner handles are drawn at the bitmap corners mapped to view positions, so they
                // follow the frame as it is dragged.
                frame.corners().forEach {
                    drawCircle(
                        Color(style.handleColor.toULong()),
                        CropOverlayStyle.HANDLE_RADIUS.dp.toPx(),
                        info.toView(it),
                    )
                }
            }
        }
        // An unchanged frame reports null, so confirming without a change adds no crop.
        CanvasBottomBar(
            onCancel = onExit,
            onConfirm = { onEdit(if (frame != rect) Action.Transformation.Crop(frame) else null) },
        )
    }
}

/** The corners clockwise from the top-left. */
private fun IntRect.corners() = listOf(topLeft, topRight, bottomRight, bottomLeft)

/** Where the bitmap pixel [point] lies in the holding box. */
private fun ImageInformation.toView(point: IntOffset) =
    Offset(point.x.toFloat(), point.y.toFloat()) * bitmapToViewScaleFactor + imageViewRect.topLeft

/**
 * This rect with [corner] moved to [point], kept inside the [width] × [height] image and at least
 * one pixel wide and high.
 */
private fun IntRect.withCorner(corner: Int, point: IntOffset, width: Int, height: Int): IntRect {
    // The bounds are inclusive of width and height, so an edge can reach the image's far side.
    val x = point.x.coerceIn(0, width)
    val y = point.y.coerceIn(0, height)
    // Corners 0 and 3 move the left edge and corners 0 and 1 move the top edge; the others move
    // right and bottom.
    val isLeft = corner == 0 || corner == 3
    val isTop = corner == 0 || corner == 1
    // Each moved edge stays at least one pixel from the opposite one. For example, in (100, 100,
    // 400, 300), dragging corner 0 to (450, 50) gives (399, 50, 400, 300).
    return IntRect(
        left = if (isLeft) x.coerceAtMost(right - 1) else left,
        top = if (isTop) y.coerceAtMost(bottom - 1) else top,
        right = if (isLeft) right else x.coerceAtLeast(left + 1),
        bottom = if (isTop) bottom else y.coerceAtLeast(top + 1),
    )
}
