package org.raltero.canvas.models

import android.net.Uri

/**
 * Represents an image to be edited.
 */
data class Image(
    var uri: Uri,
    var mimeType: String,
    var format: ImageFormat,
)
