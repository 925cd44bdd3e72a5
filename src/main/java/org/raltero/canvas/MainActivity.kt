/*
 * The start: takes the image that another app hands over by ACTION_EDIT or ACTION_SEND, opens it
 * in the editing engine and shows the editor. Save writes over the original, share offers the
 * result from a cache file, and export writes it to a new document the user picks.
 */
package org.raltero.canvas

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.raltero.canvas.ui.CanvasApp
import org.raltero.canvas.viewmodels.EditViewModel
import java.io.File

class MainActivity : ComponentActivity() {
    /**
     * Scoped to this activity, so the same model outlives configuration changes, and every save,
     * share and export below goes through it.
     */
    private val model: EditViewModel by viewModels()

    /**
     * Registering as a field initializer ensures the launcher exists before the activity is
     * started, which registerForActivityResult requires.
     */
    private val exportLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            // A cancelled picker, or a result with no document uri, writes nothing.
            if (result.resultCode == RESULT_OK && uri != null) {
                lifecycleScope.launch { model.writeTo(uri) }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The editor content is set at once, while opening runs in this coroutine. If open reports
        // false, the activity closes.
        lifecycleScope.launch {
            if (!model.open(intent)) finish()
        }
        setContent {
            MaterialTheme {
                CanvasApp(
                    model = model,
                    onBack = { onBackPressedDispatcher.onBackPressed() },
                    onSave = ::save,
                    onShare = ::share,
                    onExport = ::export,
                )
            }
        }
    }

    private fun save() {
        // Before an image is loaded, nothing happens. Otherwise the result goes back to the uri
        // that the image was opened from.
        val image = model.image ?: return
        lifecycleScope.launch { model.writeTo(image.uri) }
    }

    private fun share() {
        val format = model.image?.format ?: return
        // Each share of a given extension reuses this one cache file, overwriting the previous
        // one.
        val file = File(cacheDir, "shared/image.${format.extension}")
        file.parentFile?.mkdirs()
        lifecycleScope.launch {
            // The file is written in the same coroutine, before the share intent is built.
            model.writeTo(Uri.fromFile(file))
            val uri = FileProvider.getUriForFile(this@MainActivity, "$packageName.fileprovider", file)
            val send = Intent(Intent.ACTION_SEND)
                .setType(format.mimeType)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(send, null))
        }
    }

    private fun export() {
        // The picked document comes back through exportLauncher, which writes to it.
        val format = model.image?.format ?: return
        exportLauncher.launch(
            Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(format.mimeType)
                .putExtra(Intent.EXTRA_TITLE, "image.${format.extension}")
        )
    }
}
