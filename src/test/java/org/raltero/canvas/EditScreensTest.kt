/*
 * Drives single edit screens of the running app on a 300 × 200 solid green PNG. It checks that
 * strokes, taps and sliders end up as the expected pixels in the engine's result, and that Back,
 * Close and the system back leave screens. It also checks how ImageInformation maps view points to
 * bitmap pixels. openMode opens each screen from the home toolbar and keeps the launched scenario.
 * Touch points are set as fractions of the box where green shows on screen, so each maps to a
 * known bitmap pixel.
 */
package org.raltero.canvas

import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import org.junit.Assert.assertFalse
import org.raltero.canvas.ui.composables.ImageInformation
import org.raltero.canvas.viewmodels.EditViewModel
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EditScreensTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val green = Color.rgb(0, 160, 0)

    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Keeps the scenario for the test that checks the activity finishes, and returns the engine
     * for reading result pixels.
     */
    private fun openMode(category: String, mode: String): EditViewModel {
        val (launched, model) = composeRule.launchEditor(editIntent(imageFile(solidBitmap(300, 200, green)), "image/png"))
        scenario = launched
        composeRule.openMode(category, mode)
        return model
    }

    @Test
    fun markerStrokeLandsUnderTheFinger() {
        val model = openMode("Draw", "Marker")
        val shown = composeRule.imageBounds(green)
        composeRule.onRoot().performTouchInput {
            // Half the image's width at mid height: bitmap x 75 to 225 along y 100.
            swipe(Offset(shown.left + shown.width() / 4f, shown.exactCenterY()), Offset(shown.left + shown.width() * 3 / 4f, shown.exactCenterY()))
        }
        // A second stroke in blue crosses the first: the newest is on top, in the preview and the result.
        composeRule.onNodeWithContentDescription("Blue").performClick()
        composeRule.onRoot().performTouchInput {
            // Down the middle from a quarter to three quarters of the height: x 150, y 50 to 150.
            swipe(Offset(shown.exactCenterX(), shown.top + shown.height() / 4f), Offset(shown.exactCenterX(), shown.bottom - shown.height() / 4f))
        }
        composeRule.waitForIdle()
        assertEquals(Color.BLUE, composeRule.onRoot().captureToImage().asAndroidBitmap().getPixel(shown.centerX(), shown.centerY()))
        composeRule.onNodeWithContentDescription("Confirm").performClick()
        composeRule.waitForIdle()
        // (150, 100) is the crossing; (100, 100) lies only on the first stroke, expected in red;
        // (100, 60) and (30, 100) are off both strokes.
        assertEquals(Color.BLUE, model.resultPixel(150, 100))
        assertEquals(Color.RED, model.resultPixel(100, 100))
        assertEquals(green, model.resultPixel(100, 60))
        assertEquals(green, model.resultPixel(30, 100))
    }

    @Test
    fun highlighterStrokeIsYellowAtFortyPercent() {
        val model = openMode("Draw", "Highlighter")
        val shown = composeRule.imageBounds(green)
        composeRule.onRoot().performTouchInput {
            swipe(Offset(shown.exactCenterX(), shown.top + shown.height() / 4f), Offset(shown.exactCenterX(), shown.bottom - shown.height() / 4f))
        }
        composeRule.onNodeWithContentDescription("Confirm").performClick()
        composeRule.waitForIdle()
        val pixel = model.resultPixel(150, 100)
        // Fits 40% yellow over (0, 160, 0): red 0.4·255 = 102, green 0.4·255 + 0.6·160 = 198.
        assertEquals(102f, Color.red(pixel).toFloat(), 2f)
        assertEquals(198f, Color.green(pixel).toFloat(), 2f)
        // (100, 100) is off the vertical stroke and stays green.
        assertEquals(green, model.resultPixel(100, 100))
    }

    @Test
    fun textIsPlacedWhereTapped() {
        val model = openMode("Draw", "Text")
        val shown = composeRule.imageBounds(green)
        // A quarter in from the top-left, bitmap (75, 50).
        composeRule.onRoot().performTouchInput { click(Offset(shown.left + shown.width() / 4f, shown.top + shown.height() / 4f)) }
        composeRule.onNode(hasSetTextAction()).performTextInput("Hi")
        composeRule.onNodeWithText("Done").performClick()
        composeRule.onNodeWithContentDescription("Confirm").performClick()
        composeRule.waitForIdle()
        val red = { x: Int, y: Int -> Color.red(model.resultPixel(x, y)) > 128 }
        // Some red must fall just right of and below the tap, and none in the top 48 rows, above
        // it.
        assert((75 until 110).any { x -> (50 until 75).any { y -> red(x, y) } })
        assert((0 until 300).none { x -> (0 until 48).any { y -> red(x, y) } })
    }

    /**
     * Sets the one slider found by its SetProgress action, without dragging.
     */
    private fun slideTo(value: Float) = composeRule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    private fun assertResultColor(model: EditViewModel, red: Int, green: Int, blue: Int) {
        composeRule.onNodeWithContentDescription("Confirm").performClick()
        composeRule.waitForIdle()
        // (10, 10) stands for every pixel, as the image is one colour.
        assertRgb(model.resultPixel(10, 10), red, green, blue)
    }

    @Test
    fun brightnessSliderBrightens() {
        val model = openMode("Adjust", "Brightness")
        slideTo(0.5f)
        // Fits adding 0.5·255 to each channel of (0, 160, 0), with 160 + 128 capped at 255.
        assertResultColor(model, 128, 255, 128)
    }

    @Test
    fun contrastSliderStretches() {
        val model = openMode("Adjust", "Contrast")
        slideTo(2f)
        // Fits stretching around 128: (160 − 128)·2 + 128 = 192, while 0 gives −128, capped at 0.
        assertResultColor(model, 0, 192, 0)
    }

    @Test
    fun filterTileTappedAgainSetsItsAmount() {
        val model = openMode("Adjust", "Filters")
        composeRule.onNodeWithText("Greyscale").performClick()
        // The first tap picks the tile; the test expects the second tap on it to let the slider
        // set its amount.
        composeRule.onNodeWithText("Greyscale").performClick()
        slideTo(0.5f)
        // Fits halfway to a grey of about 114: 114 / 2 = 57 and (160 + 114) / 2 = 137.
        assertResultColor(model, 57, 137, 57)
    }

    @Test
    fun closeAndBackLeaveScreens() {
        val model = openMode("Adjust", "Brightness")
        composeRule.onNodeWithContentDescription("Back").performClick()
        composeRule.onNodeWithText("Canvas").assertExists()
        composeRule.onNodeWithText("Contrast").performClick()
        slideTo(2f)
        // Back and the system back both leave without confirming, so the contrast change adds no
        // action.
        Espresso.pressBack()
        composeRule.onNodeWithText("Canvas").assertExists()
        assertFalse(model.canUndo.value)
        // The first close leaves the open category, the second the app.
        composeRule.onNodeWithContentDescription("Close").performClick()
        composeRule.onNodeWithText("Transform").assertExists()
        composeRule.onNodeWithContentDescription("Close").performClick()
        composeRule.waitForIdle()
        scenario.onActivity { assert(it.isFinishing) }
    }

    @Test
    fun imageInformationMapsViewToBitmapPixels() {
        // Drawn at scale 2 with its top-left at view (16, 16): view (116, 66) is 100 and 50 view
        // pixels in, so bitmap (50, 25).
        val info = ImageInformation(Rect(16f, 16f, 316f, 216f), IntSize(150, 100), null, ScaleFactor(2f, 2f))
        assertEquals(IntOffset(50, 25), info.viewOffsetToOriginalBitmap(Offset(116f, 66f)))
        val cropped = info.copy(bitmapCropRect = IntRect(40, 30, 190, 130))
        // With a crop, the bitmap point is moved by the crop's origin (40, 30), giving (90, 55).
        assertEquals(IntOffset(90, 55), cropped.viewOffsetToOriginalBitmap(Offset(116f, 66f)))
    }
}
