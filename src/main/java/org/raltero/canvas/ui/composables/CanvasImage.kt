/*
 * Shows a bitmap, or the part of it inside a rect, fitted and centred in the space it is given,
 * and reports where it was drawn so that screens can map pointer positions to bitmap pixels.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.toSize
import kotlin.math.min

/**
 * Where [CanvasImage] drew its bitmap.
 * @property imageViewRect the drawn image, in the coordinates of the box that holds CanvasImage.
 * @property bitmapSize the size in bitmap pixels of what is shown.
 * @property bitmapCropRect the part of the bitmap shown, null when it is all shown.
 * @property bitmapToViewScaleFactor view pixels per bitmap pixel.
 */
data class ImageInformation(
    val imageViewRect: Rect,
    val bitmapSize: IntSize,
    val bitmapCropRect: IntRect?,
    val bitmapToViewScaleFactor: ScaleFactor,
) {
    /**
     * The pixel of the whole bitmap under [offset], a position in the holding box.
     */
    fun viewOffsetToOriginalBitmap(offset: Offset): IntOffset {
        val onImage = offset - imageViewRect.topLeft
        val pixel = IntOffset(
            (onImage.x / bitmapToViewScaleFactor.scaleX).toInt(),
            (onImage.y / bitmapToViewScaleFactor.scaleY).toInt(),
        )
        return bitmapCropRect?.let { pixel + it.topLeft } ?: pixel
    }
}

/**
 * Draws [rect] of [bitmap] (all of it when null) through [colorFilter], and reports an
 * [ImageInformation] whenever its placement changes.
 */
@Composable
fun CanvasImage(
    bitmap: ImageBitmap?,
    rect: IntRect?,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
    onImageInformationLoaded: (ImageInformation) -> Unit = {},
) {
    // The space left inside the modifier's padding, in the holding box's coordinates.
    var space by remember { mutableStateOf<Rect?>(null) }
    val information = remember(space, bitmap, rect) {
        val area = space ?: return@remember null
        val image = bitmap ?: return@remember null
        val shown = rect ?: IntRect(0, 0, image.width, image.height)
        val scale = min(area.width / shown.width, area.height / shown.height)
        val size = Size(shown.width * scale, shown.height * scale)
        val topLeft = area.topLeft + Offset(area.width - size.width, area.height - size.height) / 2f
        ImageInformation(Rect(topLeft, size), shown.size, rect, ScaleFactor(scale, scale))
    }
    val onLoaded by rememberUpdatedState(onImageInformationLoaded)
    LaunchedEffect(information) {
        information?.let(onLoaded)
    }
    Canvas(modifier.onGloballyPositioned { space = Rect(it.positionInParent(), it.size.toSize()) }) {
        val area = space ?: return@Canvas
        val info = information ?: return@Canvas
        drawImage(
            image = bitmap ?: return@Canvas,
            srcOffset = rect?.topLeft ?: IntOffset.Zero,
            srcSize = info.bitmapSize,
            dstOffset = (info.imageViewRect.topLeft - area.topLeft).round(),
            dstSize = IntSize(info.imageViewRect.width.toInt(), info.imageViewRect.height.toInt()),
            colorFilter = colorFilter,
        )
    }
}
