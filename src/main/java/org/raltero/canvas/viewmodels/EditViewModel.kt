/*
 * The editing engine: keeps the decoded original and the list of actions, and recomputes the
 * shown bitmaps from them after every change. Rotations and adjustments make the base image;
 * drawings go onto a transparent layer that turns with it and is laid on top for the final result.
 * The crop rect is only kept here and applied when the result is written.
 */
package org.raltero.canvas.viewmodels

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toOffset
import androidx.core.content.IntentCompat
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.raltero.canvas.ext.colorFilter
import org.raltero.canvas.ext.rotated
import org.raltero.canvas.models.Action
import org.raltero.canvas.models.Image
import org.raltero.canvas.models.ImageFormat
import org.raltero.canvas.ui.screens.drawStroke

/**
 * Every public change (open, addAction, undo and redo) ends in recompute. Recompute rebuilds all
 * output from a fresh copy of original by replaying actions in order, so apart from original and
 * the two action lists nothing carries over between calls. Undo moves the last action to
 * undoneActions, redo moves the newest of those back, and a new action empties them. Output leaves
 * through read-only StateFlows over private mutable ones. writeTo reads those flows back, so it
 * writes nothing until open has succeeded.
 */
class EditViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * True only after open of an ACTION_EDIT intent whose MIME type maps to an ImageFormat.
     */
    private val _isWritable = MutableStateFlow(false)
    val isWritable: StateFlow<Boolean> = _isWritable
    private val _canUndo = MutableStateFlow(false)
    val canUndo: StateFlow<Boolean> = _canUndo
    private val _canRedo = MutableStateFlow(false)
    val canRedo: StateFlow<Boolean> = _canRedo
    /**
     * In the coordinates of the base after all rotations; null until the first recompute.
     */
    private val _cropRect = MutableStateFlow<IntRect?>(null)
    val cropRect: StateFlow<IntRect?> = _cropRect
    private val _adjustedBitmapWithActions = MutableStateFlow<ImageBitmap?>(null)
    val adjustedBitmapWithActions: StateFlow<ImageBitmap?> = _adjustedBitmapWithActions
    private val _finalResultBitmap = MutableStateFlow<ImageBitmap?>(null)
    val finalResultBitmap: StateFlow<ImageBitmap?> = _finalResultBitmap

    /** The opened image, null until [open] has decoded it. */
    var image: Image? = null
        private set
    private var original: Bitmap? = null
    private val actions = mutableListOf<Action>()
    private val undoneActions = mutableListOf<Action>()
    /**
     * Density 1 makes text sizes count in bitmap pixels, matching the draw scope in draw.
     */
    private val textMeasurer = TextMeasurer(
        createFontFamilyResolver(application), Density(1f), LayoutDirection.Ltr,
    )

    /**
     * Decodes the image that [intent] hands over: the data Uri of ACTION_EDIT or the EXTRA_STREAM
     * of ACTION_SEND, with the intent's MIME type. Only ACTION_EDIT of a supported format is
     * writable. Returns false when there is no Uri or it can't be decoded.
     */
    suspend fun open(intent: Intent): Boolean {
        // Once an image is open, later calls return true without reading the intent, so actions
        // already made are kept.
        if (image != null) return true
        // ACTION_SEND carries the Uri in EXTRA_STREAM; every other action, ACTION_EDIT included,
        // is read from the data field.
        val uri = if (intent.action == Intent.ACTION_SEND) {
            IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            intent.data
        } ?: return false
        val resolver = getApplication<Application>().contentResolver
        val options = BitmapFactory.Options().apply {
            inMutable = true
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val bitmap = withContext(Dispatchers.IO) {
            // A Uri that can't be opened throws into runCatching and becomes null, as does a null
            // stream, and decodeStream returns null for data that isn't an image; each case makes
            // open return false.
            runCatching {
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            }.getOrNull()
        } ?: return false
        val mimeType = intent.type ?: resolver.getType(uri)
        val format = ImageFormat.fromMimeTypeOrNull(mimeType)
        // An unknown or missing type still opens and falls back to PNG: image/gif gives format PNG
        // and, by the next line, no write access.
        image = Image(uri, mimeType.orEmpty(), format ?: ImageFormat.PNG)
        _isWritable.value = intent.action == Intent.ACTION_EDIT && format != null
        original = bitmap
        recompute()
        return true
    }

    /** Appends [action] and forgets the undone ones. */
    fun addAction(action: Action) {
        actions += action
        // After a new action the undone branch can't be reached again, so redo turns off.
        undoneActions.clear()
        recompute()
    }

    fun undo() {
        actions.removeLastOrNull()?.let { undoneActions += it }
        recompute()
    }

    fun redo() {
        undoneActions.removeLastOrNull()?.let { actions += it }
        recompute()
    }

    /**
     * Writes the final result, cut to the crop rect, to [uri] in the image's format.
     */
    suspend fun writeTo(uri: Uri) {
        val format = image?.format ?: return
        val result = finalResultBitmap.value?.asAndroidBitmap() ?: return
        val rect = cropRect.value ?: return
        val resolver = getApplication<Application>().contentResolver
        withContext(Dispatchers.IO) {
            // createBitmap needs the rect inside result; Crop rects are used as given, so they
            // must lie within the image as it was when they were applied.
            val cropped = Bitmap.createBitmap(result, rect.left, rect.top, rect.width, rect.height)
            // Mode wt truncates, so a smaller image leaves no old bytes at the end; quality 100
            // only matters for lossy formats.
            resolver.openOutputStream(uri, "wt")?.use { cropped.compress(format.compressFormat, 100, it) }
        }
    }

    private fun recompute() {
        var base = original?.copy(Bitmap.Config.ARGB_8888, true) ?: return
        // A new ARGB_8888 bitmap starts fully transparent, so only drawn pixels cover the base.
        var drawings = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        // Starts as the whole image; each Crop action replaces it outright rather than
        // intersecting with the previous one.
        var crop = IntRect(0, 0, base.width, base.height)
        for (action in actions) {
            when (action) {
                is Action.Transformation.Rotation -> {
                    // The rect is turned before base, with the unturned width and height it was
                    // given in. Example: in a 40 × 20 image, IntRect(0, 0, 10, 20) turned 270°
                    // clockwise becomes IntRect(0, 30, 20, 40) in the 20 × 40 result.
                    crop = crop.rotated(action.rotation, base.width, base.height)
                    base = base.rotated(action.rotation)
                    // Turning the layer keeps earlier drawings on the same image content; later
                    // drawings land in the turned coordinates.
                    drawings = drawings.rotated(action.rotation)
                }
                is Action.Transformation.Crop -> crop = action.rect
                is Action.Adjustment -> base = base.filtered(action)
                is Action.Drawing -> drawings.draw(action)
            }
        }
        // Published before compositing, so this flow holds the adjustments without drawings.
        _adjustedBitmapWithActions.value = base.asImageBitmap()
        val result = base.copy(Bitmap.Config.ARGB_8888, true)
        // A null paint draws source-over, so transparent layer pixels leave the base showing.
        android.graphics.Canvas(result).drawBitmap(drawings, 0f, 0f, null)
        _finalResultBitmap.value = result.asImageBitmap()
        _cropRect.value = crop
        _canUndo.value = actions.isNotEmpty()
        _canRedo.value = undoneActions.isNotEmpty()
    }

    /**
     * Draws the bitmap through the adjustment's colour filter into a new transparent one of the
     * same size; the receiver is left as it was.
     */
    private fun Bitmap.filtered(adjustment: Action.Adjustment): Bitmap {
        val filtered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).asImageBitmap()
        Canvas(filtered).drawImage(
            asImageBitmap(), Offset.Zero,
            Paint().apply { colorFilter = adjustment.colorFilter() },
        )
        return filtered.asAndroidBitmap()
    }

    /**
     * Draws into this bitmap in place, so each drawing adds to the layer; Density 1 makes stroke
     * widths count in bitmap pixels.
     */
    private fun Bitmap.draw(drawing: Action.Drawing) {
        val size = Size(width.toFloat(), height.toFloat())
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(asImageBitmap()), size) {
            when (drawing) {
                is Action.Drawing.Marker -> drawStroke(drawing.strokeWidth, drawing.points, drawing.color)
                is Action.Drawing.Highlighter -> drawStroke(drawing.strokeWidth, drawing.points, drawing.color)
                is Action.Drawing.Text -> drawText(textMeasurer, drawing.text, drawing.position.toOffset(), drawing.style)
            }
        }
    }
}
