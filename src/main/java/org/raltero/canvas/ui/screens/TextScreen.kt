/*
 * Lets the user tap on a displayed bitmap to place text, type it in an overlay, and preview the
 * placed texts over the image before handing them back. A tap is mapped from view coordinates to
 * original-bitmap coordinates using the ImageInformation that CanvasImage reports. Each stored
 * text keeps those coordinates and a font size scaled to bitmap pixels. For drawing, both are
 * mapped back to view space. The caller receives nothing until Save is pressed.
 */
package org.raltero.canvas.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.sp
import org.raltero.canvas.ext.times
import org.raltero.canvas.models.Action
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage
import org.raltero.canvas.ui.composables.ImageInformation
import org.raltero.canvas.ui.composables.TextEditorOverlay

@Composable
fun TextScreen(
    bitmap: ImageBitmap?,
    rect: IntRect?,
    onTextsSaved: (Action.Drawing.Text) -> Unit,
    onDone: () -> Unit
) {
    // Non-null means the editor overlay is open, and the value is the tapped position in
    // original-bitmap coordinates. Cancel, done and back all reset it to null.
    var textEditorPosition by remember { mutableStateOf<IntOffset?>(null) }
    // Stays null until CanvasImage reports its layout. Until then taps are ignored, no texts are
    // drawn and fontScaling falls back to 1.
    var imageInformation by remember { mutableStateOf<ImageInformation?>(null) }
    // Each addition assigns a new list rather than mutating the old one, so the state change
    // triggers recomposition.
    val texts = remember { mutableStateOf(listOf<Action.Drawing.Text>()) }
    val density = LocalDensity.current

    // Back handler when text editing mode is active
    BackHandler(enabled = textEditorPosition != null) {
        // Back closes the editor without adding text. When no editor is open the handler is
        // disabled, so back reaches outer handlers.
        textEditorPosition = null
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Image area
        Box(
            modifier = Modifier.fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            CanvasImage(
                bitmap = bitmap,
                rect = rect,
                modifier = Modifier.fillMaxSize()
                    .pointerInput(imageInformation) {
                        // Keying pointerInput on imageInformation restarts this tap detector
                        // whenever the image geometry changes.
                        detectTapGestures { touchPosition ->
                            imageInformation?.let {
                                // Taps in the padding or the empty area around the drawn image
                                // fall outside imageViewRect and are ignored.
                                if (it.imageViewRect.contains(touchPosition)) {
                                    textEditorPosition =
                                        it.viewOffsetToOriginalBitmap(touchPosition)
                                }
                            }
                        }
                    }
                    .padding(16.dp)
            ) {
                // CanvasImage reports its layout geometry here. Storing it recomposes the screen,
                // so the tap mapping, the drawn texts and fontScaling all use the new values.
                imageInformation = it
            }

            // Ratio between the bitmap size and the size it is shown at
            val fontScaling =
                (imageInformation?.let {
                    // For example, with density 2, fontScale 1, and a 2000 px wide bitmap shown
                    // 500 px wide, the ratio is 2 × 1 × 2000 / 500 = 8. A 20 sp text from the
                    // editor is then stored as 160 and shown back at 20 sp.
                    density.density * density.fontScale * it.bitmapSize.width / it.imageViewRect.width
                } ?: 1f)

            // Apply all the texts
            imageInformation?.also { info ->
                texts.value.forEach { textAction ->
                    val originalTextStyle = textAction.style
                    Text(
                        text = textAction.text,
                        modifier = Modifier
                            .offset {
                                // Text position is relative to the original bitmap, make it relative to the crop.
                                val positionOnCroppedBitmap = textAction.position.let {
                                    // Stored positions refer to the uncropped bitmap, so the
                                    // crop's top-left is subtracted. A text at (300, 200) with a
                                    // crop starting at (100, 50) lands at (200, 150) in the
                                    // cropped image.
                                    info.bitmapCropRect?.let { crop ->
                                        it - crop.topLeft
                                    } ?: it
                                }

                                // Scale and translate to the view's coordinates.
                                val finalViewOffset =
                                    (Offset(
                                        positionOnCroppedBitmap.x.toFloat(),
                                        positionOnCroppedBitmap.y.toFloat()
                                    ) * info.bitmapToViewScaleFactor) +
                                            info.imageViewRect.topLeft
                                // Rounded because the offset lambda must return integer pixels.
                                finalViewOffset.round()
                            },
                        style = originalTextStyle.copy(
                            fontSize = (originalTextStyle.fontSize.value / fontScaling).sp
                        )
                    )
                }
            }

            // Show the TextEditorOverlay only when a position is set
            textEditorPosition?.also { position ->
                TextEditorOverlay(
                    onCancel = { textEditorPosition = null },
                    onDone = { text, textStyle ->
                        // Texts are stored in the bitmap coordinate space, scale the font size accordingly
                        val originalTextStyle =
                            textStyle.copy(fontSize = (textStyle.fontSize.value * fontScaling).sp)
                        val newText = Action.Drawing.Text(text, position, originalTextStyle)

                        texts.value = texts.value + newText
                        textEditorPosition = null
                    },
                    modifier = Modifier.fillMaxSize() // Ensure it covers the area of CanvasImage
                )
            }
        }

        // Save emits every text in the order it was added and then calls onDone. Cancel calls only
        // onDone, so the placed texts are dropped.
        CanvasBottomBar(
            onConfirm = {
                texts.value.forEach {
                    // Called once per text, so the caller receives one action per text rather than
                    // a single batch.
                    onTextsSaved(it)
                }
                onDone.invoke()
            },
            onCancel = onDone,
        )
    }
}
