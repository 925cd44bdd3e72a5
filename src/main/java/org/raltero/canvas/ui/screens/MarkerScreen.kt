/*
 * Lets the user draw freehand strokes over a bitmap, with highlighter and marker screens sharing
 * one stroke editor. Each drag records its points twice: in view coordinates for the live preview
 * and in original-bitmap coordinates for the Action it produces. Finished strokes are queued and
 * reach onAction only when the forward button is pressed, while back closes without sending them.
 * No stroke can start until CanvasImage has reported the image layout.
 */
package org.raltero.canvas.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toOffset
import org.raltero.canvas.models.Action
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage
import org.raltero.canvas.ui.composables.ImageInformation
import org.raltero.canvas.ui.composables.StrokeColorPalette

/**
 * Highlighter strokes are yellow by default and drawn 32 bitmap pixels wide, with every chosen
 * color forced to 40% alpha so the image shows through.
 */
@Composable
fun HighlighterScreen(
    bitmap: ImageBitmap,
    onAction: (Action) -> Unit,
    onClose: () -> Unit
) = StrokeScreen(
    bitmap = bitmap,
    initialColor = Color.Yellow,
    strokeWidth = 32f,
    colorTransform = { it.copy(alpha = 0.4f) },
    createAction = { points, color ->
        Action.Drawing.Highlighter(points.map { it.toOffset() }, color)
    },
    onAction = onAction,
    onClose = onClose,
)

/**
 * Marker strokes keep the chosen color unchanged because the default identity colorTransform is
 * used, and are 24 bitmap pixels wide.
 */
@Composable
fun MarkerScreen(
    bitmap: ImageBitmap,
    onAction: (Action) -> Unit,
    onClose: () -> Unit
) = StrokeScreen(
    bitmap = bitmap,
    initialColor = Color.Red,
    strokeWidth = 24f,
    createAction = { points, color ->
        Action.Drawing.Marker(points.map { it.toOffset() }, color)
    },
    onAction = onAction,
    onClose = onClose,
)

/**
 * strokeWidth is in original-bitmap pixels and is rescaled to view pixels at draw time.
 */
@Composable
private fun StrokeScreen(
    bitmap: ImageBitmap,
    initialColor: Color,
    colorTransform: (Color) -> Color = { it },
    strokeWidth: Float,
    createAction: (points: List<IntOffset>, color: Color) -> Action,
    onAction: (Action) -> Unit,
    onClose: () -> Unit,
) {
    var imageInformation by remember { mutableStateOf<ImageInformation?>(null) }
    var isDrawing by remember { mutableStateOf(false) }
    var previewPoints by remember { mutableStateOf(emptyList<Offset>()) }
    var imagePoints by remember { mutableStateOf(emptyList<IntOffset>()) }
    var color by remember { mutableStateOf(initialColor) }
    // The stroke color is fixed when a drag starts, with colorTransform already applied, so
    // picking a palette color mid-stroke only affects the next stroke.
    var activeStrokeColor by remember { mutableStateOf(initialColor) }
    var pendingActions by remember { mutableStateOf(emptyList<Action>()) }
    // Finished strokes are kept in view coordinates with their colors, newest first, so they stay
    // visible until the screen closes.
    var completedPreviewStrokes by remember { mutableStateOf(listOf<Pair<List<Offset>, Color>>()) }

    fun resetDrawingState() {
        isDrawing = false
        previewPoints = emptyList()
        imagePoints = emptyList()
    }

    // A stroke is recorded only if its drag began inside the image and at least one bitmap point
    // was captured; state is reset either way.
    fun finishDrawing() {
        if (isDrawing && imagePoints.isNotEmpty()) {
            pendingActions = pendingActions + createAction(imagePoints.toList(), activeStrokeColor)
            completedPreviewStrokes = listOf(previewPoints to activeStrokeColor) + completedPreviewStrokes
        }
        resetDrawingState()
    }

    Column(Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            val modifier = Modifier.fillMaxSize()
            CanvasImage(
                bitmap,
                null,
                modifier.padding(16.dp),
                onImageInformationLoaded = { imageInformation = it }
            )
            // The snapshot is the pointerInput key, so the gesture detector restarts once the
            // layout information arrives or changes.
            val currentImageInformation = imageInformation
            Canvas(
                modifier = modifier.pointerInput(currentImageInformation) {
                    detectDragGestures(
                        onDragStart = { offset ->
                            val imageInfo = imageInformation
                            isDrawing = imageInfo?.imageViewRect?.contains(offset) == true
                            if (isDrawing) {
                                previewPoints = listOf(offset)
                                imagePoints = listOf(
                                    imageInfo!!.viewOffsetToOriginalBitmap(offset)
                                )
                                // This replaces the preview color only when a new stroke begins
                                // inside the image.
                                activeStrokeColor = colorTransform(color)
                            }
                        },
                        onDragCancel = { resetDrawingState() },
                        onDragEnd = { finishDrawing() },
                        onDrag = { change, _ ->
                            change.consume()
                            val offset = change.position
                            if (isDrawing) {
                                // Once drawing has started, every move adds a point to both lists,
                                // which keeps them the same length.
                                imageInformation?.let { imageInfo ->
                                    previewPoints = previewPoints + offset
                                    imagePoints = imagePoints + imageInfo
                                        .viewOffsetToOriginalBitmap(offset)
                                }
                            }
                        }
                    )
                },
                onDraw = {
                    // Scale the stroke width from bitmap pixels to view pixels
                    val viewStrokeWidth = imageInformation?.let {
                        // The width scales by displayed width over bitmap width, so a 24 px stroke
                        // on a 1080 px-wide bitmap shown 540 px wide draws 12 px thick; with no
                        // layout yet, 8 dp is used.
                        val imageViewRect = it.imageViewRect
                        val imageWidth = imageViewRect.right - imageViewRect.left
                        strokeWidth * imageWidth / it.bitmapSize.width
                    } ?: 8.dp.toPx()

                    // Oldest first, so each newer stroke lies on top as its action will.
                    completedPreviewStrokes.asReversed().forEach { drawStroke(viewStrokeWidth, it.first, it.second) }
                    drawStroke(viewStrokeWidth, previewPoints, activeStrokeColor)
                }
            )
        }
        StrokeColorPalette(
            color = color,
            onColorSelected = { selected ->
                color = selected
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
        )
        // Forward sends the queued actions in the order they were drawn, then closes.
        CanvasBottomBar(
            onCancel = onClose,
            onConfirm = {
                pendingActions.forEach { onAction(it) }
                onClose()
            }
        )
    }
}

/**
 * Draws one preview stroke, and nothing when the list is empty.
 */
internal fun DrawScope.drawStroke(
    strokeWidth: Float,
    points: List<Offset>,
    color: Color
) {
    if (points.size == 1) {
        // A single-point path would render nothing, so a tap is shown as a dot whose diameter
        // equals the stroke width.
        drawCircle(color, strokeWidth / 2, points.first())
    } else if (points.size > 1) {
        val path = Path().apply {
            points.first().let { first ->
                moveTo(first.x, first.y)
            }
            points.drop(1).forEach { point ->
                lineTo(point.x, point.y)
            }
        }
        // Round caps and joins give the ends and corners of the polyline the same rounded shape as
        // the single-point dot.
        drawPath(
            path,
            color,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
    }
}
