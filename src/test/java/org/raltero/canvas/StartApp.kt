/*
 * The start command (see README): opens the image file given by -Dimage in MainActivity under
 * Robolectric, as ACTION_EDIT, and writes a screenshot PNG of what it shows.
 */
package org.raltero.canvas

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URLConnection

/**
 * Native graphics mode makes captureToImage draw real pixels, and the qualifiers fix a 411×891 dp
 * xxhdpi screen so each run is the same size.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        // If -Dimage is missing, the test fails at once with this usage message.
        val image = File(checkNotNull(System.getProperty("image")) { "give the image: -Dimage=<file>" })
        // The name-based guess returns null for unknown extensions, so photo.xyz falls back to
        // image/xyz.
        val mimeType = URLConnection.guessContentTypeFromName(image.name) ?: "image/${image.extension}"
        val (scenario, _) = composeRule.launchEditor(editIntent(image.absoluteFile, mimeType))
        // The use block closes the activity scenario once the screenshot is written or fails.
        scenario.use {
            val screenshot = File(System.getProperty("screenshot") ?: "target/canvas-start.png").absoluteFile
            screenshot.outputStream().use {
                // PNG is lossless, so the quality value 100 has no effect.
                composeRule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("Screenshot: $screenshot")
        }
    }
}
