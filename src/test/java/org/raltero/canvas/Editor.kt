/*
 * Test helpers: image files made on the spot, and MainActivity started on one the way another app
 * starts it, with its editing engine at hand once the image is open.
 */
package org.raltero.canvas

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.raltero.canvas.viewmodels.EditViewModel
import org.junit.Assert.assertEquals
import java.io.File

/** Writes [bitmap] into a new file of [format] and returns it. */
fun imageFile(bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File {
    val file = File.createTempFile("image", if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg")
    file.deleteOnExit()
    file.outputStream().use { bitmap.compress(format, 100, it) }
    return file
}

/** A [width] × [height] bitmap whose every pixel has colour [color]. */
fun solidBitmap(width: Int, height: Int, color: Int): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

fun editIntent(file: File, mimeType: String, action: String = Intent.ACTION_EDIT): Intent {
    val intent = Intent(action).setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
    val uri = Uri.fromFile(file)
    return if (action == Intent.ACTION_SEND) intent.setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
    else intent.setDataAndType(uri, mimeType)
}

/** Starts MainActivity with [intent] and waits until its image is open. */
fun ComposeTestRule.launchEditor(intent: Intent): Pair<ActivityScenario<MainActivity>, EditViewModel> {
    val scenario = ActivityScenario.launch<MainActivity>(intent)
    lateinit var model: EditViewModel
    scenario.onActivity { model = ViewModelProvider(it)[EditViewModel::class.java] }
    waitUntil(10_000) { model.finalResultBitmap.value != null }
    waitForIdle()
    return scenario to model
}

/** Opens [mode] from [category] on the home toolbar. */
fun ComposeTestRule.openMode(category: String, mode: String) {
    onNodeWithText(category).performClick()
    onNodeWithText(mode).performClick()
    waitForIdle()
}

/** The colour of pixel ([x], [y]) of the engine's final result. */
fun EditViewModel.resultPixel(x: Int, y: Int): Int =
    finalResultBitmap.value!!.asAndroidBitmap().getPixel(x, y)

/** Where on the screen the image of solid colour [color] is shown, in root pixels. */
fun ComposeTestRule.imageBounds(color: Int): android.graphics.Rect {
    val screen = onRoot().captureToImage().asAndroidBitmap()
    val bounds = android.graphics.Rect(screen.width, screen.height, 0, 0)
    for (y in 0 until screen.height) for (x in 0 until screen.width) {
        if (screen.getPixel(x, y) == color) bounds.set(
            minOf(bounds.left, x), minOf(bounds.top, y), maxOf(bounds.right, x + 1), maxOf(bounds.bottom, y + 1),
        )
    }
    return bounds
}

/** Asserts that [pixel] has these channels, each within 1. */
fun assertRgb(pixel: Int, red: Int, green: Int, blue: Int) =
    listOf(red to Color.red(pixel), green to Color.green(pixel), blue to Color.blue(pixel))
        .forEach { (expected, actual) -> assertEquals(expected.toFloat(), actual.toFloat(), 1f) }
