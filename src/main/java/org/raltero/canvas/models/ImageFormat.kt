/*
 * Lists the three image formats the editor can save, pairing each MIME type with a file extension
 * and the Bitmap compression used. It also maps a MIME type back to one of these, returning null
 * when none matches.
 */
package org.raltero.canvas.models

import android.graphics.Bitmap

/**
 * Represents the supported image output formats.
 *
 * @property mimeType the MIME type of the format.
 * @property extension the file extension of the format.
 * @property compressFormat the [Bitmap.CompressFormat] of the format.
 */
data class ImageFormat(
    val mimeType: String,
    val extension: String,
    val compressFormat: Bitmap.CompressFormat,
) {
    companion object {
        val JPEG = ImageFormat("image/jpeg", "jpg", Bitmap.CompressFormat.JPEG)

        val PNG = ImageFormat("image/png", "png", Bitmap.CompressFormat.PNG)

        /**
         * WebP is saved with lossless compression, unlike the lossy JPEG entry.
         */
        val WEBP = ImageFormat("image/webp", "webp", Bitmap.CompressFormat.WEBP_LOSSLESS)

        /**
         * Finds the supported image format corresponding to the given [mimeType], or null if not supported.
         * @param mimeType the mime type for the image format to find.
         * @return The image format corresponding to the given [mimeType], or null if not supported.
         */
        fun fromMimeTypeOrNull(mimeType: String?): ImageFormat? = when (mimeType) {
            // Matching is exact string equality, so "image/JPG", "image/jpg" or a null mimeType
            // all fall through to null.
            JPEG.mimeType -> JPEG
            PNG.mimeType -> PNG
            WEBP.mimeType -> WEBP
            else -> null
        }
    }
}
