/*
 * Runs the editor on a 300 × 200 green PNG whose bottom-right pixel (299, 199) is red. It crops or
 * turns the image on the Transform screens by touch and taps. It then checks the engine's crop
 * rect, the file Save writes over the source, and the shape home then shows. Where the red pixel
 * lands in the saved file tells which part was kept and which way it turned.
 */
package org.raltero.canvas

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.IntRect
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CropRotationTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val green = Color.rgb(0, 160, 0)
    private val file = imageFile(solidBitmap(300, 200, green).apply { setPixel(299, 199, Color.RED) })

    /** Where home shows the whole image; the crop frame's border covers its edge on the crop screen. */
    private lateinit var shown: android.graphics.Rect

    /**
     * Measures shown on home before switching screens, while the whole image is in view, and
     * returns the engine.
     */
    private fun open(mode: String) = composeRule.run {
        launchEditor(editIntent(file, "image/png")).second.also {
            shown = imageBounds(green)
            openMode("Transform", mode)
        }
    }

    private fun confirmAndSave(width: Int): android.graphics.Bitmap {
        composeRule.onNodeWithContentDescription("Confirm").performClick()
        composeRule.onNodeWithContentDescription("Save").performClick()
        // Save writes in the background; waiting for the new width also tells the new file from
        // the old 300-wide one.
        composeRule.waitUntil(10_000) { BitmapFactory.decodeFile(file.path)?.width == width }
        return BitmapFactory.decodeFile(file.path)
    }

    @Test
    fun draggedCornersCropWhatHomeShowsAndSaveWrites() {
        val model = open("Crop")
        composeRule.onRoot().performTouchInput {
            // The top-left corner goes to 3/4 across and 1/4 down, bitmap (225, 50) from 0.75·300
            // and 0.25·200; the bottom-right is dragged past the image and expected to stay at
            // (300, 200).
            swipe(Offset(shown.left.toFloat(), shown.top.toFloat()), Offset(shown.left + shown.width() * 0.75f + 1, shown.top + shown.height() * 0.25f + 1))
            swipe(Offset(shown.right.toFloat(), shown.bottom.toFloat()), Offset(shown.right + 100f, shown.bottom + 100f))
        }
        val saved = confirmAndSave(75)
        assertEquals(IntRect(225, 50, 300, 200), model.cropRect.value)
        // A 75 × 150 crop from (225, 50) moves the red (299, 199) to (74, 149).
        assertEquals(listOf(150, Color.RED), listOf(saved.height, saved.getPixel(74, 149)))
        val home = composeRule.imageBounds(green)
        assertEquals(0.5f, home.width().toFloat() / home.height(), 0.02f)
    }

    @Test
    fun quarterTurnsRotateWhatHomeShowsAndSaveWrites() {
        val model = open("Rotation")
        composeRule.onNodeWithContentDescription("Rotate left").performClick()
        composeRule.onNodeWithContentDescription("Rotate right").performClick()
        composeRule.onNodeWithContentDescription("Confirm").performClick()
        // Left then right add up to no turn, so confirming adds no action.
        assertFalse(model.canUndo.value)
        composeRule.onNodeWithText("Rotation").performClick()
        composeRule.onNodeWithContentDescription("Rotate right").performClick()
        val saved = confirmAndSave(200)
        // One right turn makes 200 × 300 and moves the red (299, 199) to (200 − 1 − 199, 299) =
        // (0, 299).
        assertEquals(listOf(300, Color.RED), listOf(saved.height, saved.getPixel(0, 299)))
        val home = composeRule.imageBounds(green)
        assertEquals(200f / 300f, home.width().toFloat() / home.height(), 0.02f)
    }
}
