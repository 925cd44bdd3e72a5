/*
 * Checks the editing engine on a 40 × 20 blue picture with a red top-left square, both on its own
 * and inside MainActivity. It covers which intents open and which make the activity finish, the
 * undo and redo buttons, and Save, Share and Export. It also checks the pixels and crop rect after
 * adjustments, drawings and rotations. Tests on their own build the engine by hand and open it in
 * runBlocking; the others take the activity's engine from launchEditor and change it inside
 * onActivity. Files written in the background are read back once they reach the expected width.
 */
package org.raltero.canvas

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.IntRect
import androidx.core.content.IntentCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.raltero.canvas.models.Action
import org.raltero.canvas.models.ImageFormat
import org.raltero.canvas.models.RotationStep
import org.raltero.canvas.viewmodels.EditViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditViewModelTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /** A 40 × 20 blue image with a red 10 × 10 square at its top-left. */
    private val picture = solidBitmap(40, 20, Color.BLUE).apply { eraseArea(0, 0, 10, 10, Color.RED) }

    /**
     * Fills the half-open box [left, right) × [top, bottom) with one colour; the stride equals its
     * width.
     */
    private fun Bitmap.eraseArea(left: Int, top: Int, right: Int, bottom: Int, color: Int) =
        setPixels(IntArray((right - left) * (bottom - top)) { color }, 0, right - left, left, top, right - left, bottom - top)

    /** The image in [file] once it is [width] pixels wide. */
    private fun written(file: File, width: Int): Bitmap {
        composeRule.waitUntil(10_000) { BitmapFactory.decodeFile(file.path)?.width == width }
        return BitmapFactory.decodeFile(file.path)
    }

    /**
     * Builds an engine outside any activity and fails the test unless open succeeds, so the first
     * recompute has run.
     */
    private fun openedModel(intent: Intent) =
        EditViewModel(ApplicationProvider.getApplicationContext()).apply { runBlocking { assertTrue(open(intent)) } }

    @Test
    fun opensEditAndSendIntents() {
        val (scenario, edited) = composeRule.launchEditor(editIntent(imageFile(picture), "image/png"))
        assertEquals(ImageFormat.PNG, edited.image!!.format)
        // (0, 0) lies in the red square and no action has changed it.
        assertEquals(Color.RED, edited.resultPixel(0, 0))
        composeRule.onNodeWithContentDescription("Save").assertExists()
        scenario.close()
        val jpeg = imageFile(picture, Bitmap.CompressFormat.JPEG)
        val (_, sent) = composeRule.launchEditor(editIntent(jpeg, "image/jpeg", Intent.ACTION_SEND))
        assertEquals(ImageFormat.JPEG, sent.image!!.format)
        // A sent image gets no Save, yet opens with a crop rect over the whole 40 × 20.
        composeRule.onNodeWithContentDescription("Save").assertDoesNotExist()
        assertEquals(IntRect(0, 0, 40, 20), sent.cropRect.value)
    }

    @Test
    fun finishesWithoutAnImageToOpen() {
        val notAnImage = File.createTempFile("text", ".png").apply { writeText("no image") }
        // No data means no Uri, and the text file gives a Uri that won't decode; either way open
        // fails.
        for (intent in listOf(Intent(Intent.ACTION_EDIT), editIntent(notAnImage, "image/png"))) {
            val scenario = ActivityScenario.launch<MainActivity>(intent.setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
            // A destroyed activity can't be reached any more, and counts as finished.
            composeRule.waitUntil(10_000) {
                runCatching { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }.getOrDefault(true)
            }
        }
    }

    @Test
    fun undoAndRedoButtonsFollowTheActions() {
        val (scenario, model) = composeRule.launchEditor(editIntent(imageFile(picture), "image/png"))
        val undo = composeRule.onNodeWithContentDescription("Undo")
        val redo = composeRule.onNodeWithContentDescription("Redo")
        undo.assertIsNotEnabled()
        scenario.onActivity { model.addAction(Action.Adjustment.Grey(0f)) }
        undo.assertIsEnabled().performClick()
        // Undo drops the one action, so (0, 0) is the original red again; after redo, its red and
        // green are expected equal.
        assertEquals(Color.RED, model.resultPixel(0, 0))
        redo.assertIsEnabled().performClick()
        assertEquals(Color.red(model.resultPixel(0, 0)), Color.green(model.resultPixel(0, 0)))
        redo.assertIsNotEnabled()
        undo.performClick()
        scenario.onActivity { model.addAction(Action.Adjustment.Brightness(0.5f)) }
        // A new action after an undo empties the redo list.
        redo.assertIsNotEnabled()
    }

    @Test
    fun saveWritesTheCroppedRotatedResultOverTheOriginal() {
        val file = imageFile(picture)
        val (scenario, model) = composeRule.launchEditor(editIntent(file, "image/png"))
        scenario.onActivity {
            model.addAction(Action.Transformation.Crop(IntRect(0, 0, 30, 20)))
            model.addAction(Action.Drawing.Marker(listOf(Offset(25f, 15f)), ComposeColor.Green, 4f))
            model.addAction(Action.Transformation.Rotation(RotationStep.CLOCKWISE_90))
            model.undo()
            // Crop to the left 30 × 20, a green dot at (25, 15), then a right turn; undoing and
            // redoing the turn must give the same result.
            model.redo()
        }
        composeRule.onNodeWithContentDescription("Save").performClick()
        val saved = written(file, 20)
        // Turning the 20-high image right sends (x, y) to (19 − y, x): the 30 × 20 crop becomes 20
        // × 30 at the origin, the red square covers x 10 to 19, y 0 to 9, and the dot moves to (4,
        // 25).
        assertEquals(30, saved.height)
        assertEquals(Color.RED, saved.getPixel(15, 5))
        assertEquals(Color.GREEN, saved.getPixel(4, 25))
    }

    @Test
    fun shareOffersTheResultByAContentUri() {
        val (scenario, model) = composeRule.launchEditor(editIntent(imageFile(picture), "image/png"))
        scenario.onActivity { model.addAction(Action.Transformation.Crop(IntRect(0, 0, 10, 10))) }
        composeRule.onNodeWithContentDescription("Share").performClick()
        var chooser: Intent? = null
        // The chooser starts later, so poll for the next started activity.
        composeRule.waitUntil(10_000) { scenario.onActivity { chooser = shadowOf(it).nextStartedActivity }; chooser != null }
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        val send = IntentCompat.getParcelableExtra(chooser!!, Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = IntentCompat.getParcelableExtra(send, Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "image/png", "content"), listOf(send.action, send.type, uri.scheme))
        val shared = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
            .openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // The shared image is the 10 × 10 crop, all inside the red square.
        assertEquals(listOf(10, 10, Color.RED), listOf(shared.width, shared.height, shared.getPixel(5, 5)))
    }

    @Test
    fun exportWritesTheResultToTheChosenDocument() {
        val (scenario, _) = composeRule.launchEditor(editIntent(imageFile(picture, Bitmap.CompressFormat.JPEG), "image/jpeg", Intent.ACTION_SEND))
        composeRule.onNodeWithContentDescription("Export").performClick()
        val target = File.createTempFile("export", ".jpg")
        scenario.onActivity {
            // The create-document request is answered with a file Uri, which the engine then
            // writes to.
            val request = shadowOf(it).nextStartedActivityForResult.intent
            assertEquals(listOf(Intent.ACTION_CREATE_DOCUMENT, "image/jpeg"), listOf(request.action, request.type))
            assertTrue(request.getStringExtra(Intent.EXTRA_TITLE)!!.endsWith(".jpg"))
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        }
        // With no crop, the written image keeps 40 × 20.
        assertEquals(20, written(target, 40).height)
    }

    @Test
    fun adjustmentsAndDrawingsChangeThePixels() {
        val model = openedModel(editIntent(imageFile(solidBitmap(20, 20, Color.rgb(100, 150, 200))), "image/png"))
        model.addAction(Action.Adjustment.Sepia(1f))
        val sepia = model.resultPixel(0, 0)
        // 0.393·100 + 0.769·150 + 0.189·200 and so on, capped at 255.
        assertRgb(sepia, 192, 171, 133)
        model.addAction(Action.Drawing.Highlighter(listOf(Offset(10f, 10f)), ComposeColor.Black, 6f))
        model.addAction(Action.Adjustment.Contrast(0f))
        // Contrast 0 is expected to flatten the base to (128, 128, 128) even under the dot, which
        // sits on the drawings layer; the result shows it black at (10, 10) and grey at (10, 14),
        // four pixels off, beyond half of the width 6.
        assertEquals(Color.rgb(128, 128, 128), model.adjustedBitmapWithActions.value!!.asAndroidBitmap().getPixel(10, 10))
        assertEquals(Color.BLACK, model.resultPixel(10, 10))
        assertEquals(Color.rgb(128, 128, 128), model.resultPixel(10, 14))
    }

    @Test
    fun rotationTurnsTheCropRectAndEarlierDrawings() {
        val model = openedModel(editIntent(imageFile(picture), "image/png"))
        model.addAction(Action.Transformation.Crop(IntRect(0, 0, 10, 20)))
        model.addAction(Action.Drawing.Marker(listOf(Offset(5f, 15f), Offset(8f, 15f)), ComposeColor.Green, 2f))
        model.addAction(Action.Transformation.Rotation(RotationStep.CLOCKWISE_270))
        // Turning the 40 × 20 image 270° clockwise sends (x, y) to (y, 39 − x): the crop goes to
        // (0, 30, 20, 40), the stroke at y 15 from x 5 to 8 goes to x 15, y 34 to 31, and the red
        // square goes to x 0 to 9, y 30 to 39.
        assertEquals(IntRect(0, 30, 20, 40), model.cropRect.value)
        assertEquals(Color.GREEN, model.resultPixel(15, 33))
        assertEquals(Color.RED, model.resultPixel(5, 35))
    }

    @Test
    fun unsupportedMimeTypeIsNotWritable() {
        val model = openedModel(editIntent(imageFile(picture), "image/gif"))
        // image/gif maps to no ImageFormat, so it opens as PNG but can't be saved over.
        assertFalse(model.isWritable.value)
        assertEquals(ImageFormat.PNG, model.image!!.format)
    }
}
