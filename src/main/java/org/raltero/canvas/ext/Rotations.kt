/*
 * Turns bitmaps and rectangles in them clockwise by a RotationStep, pixel for pixel.
 */
package org.raltero.canvas.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.compose.ui.unit.IntRect
import org.raltero.canvas.models.RotationStep

/**
 * A new mutable bitmap holding this one turned clockwise by [step].
 */
fun Bitmap.rotated(step: RotationStep): Bitmap {
    val turnsSideways = step != RotationStep.CLOCKWISE_180
    val rotated = Bitmap.createBitmap(
        if (turnsSideways) height else width,
        if (turnsSideways) width else height,
        Bitmap.Config.ARGB_8888,
    )
    val matrix = Matrix().apply {
        setRotate(step.degrees.toFloat())
        when (step) {
            RotationStep.CLOCKWISE_90 -> postTranslate(height.toFloat(), 0f)
            RotationStep.CLOCKWISE_180 -> postTranslate(width.toFloat(), height.toFloat())
            RotationStep.CLOCKWISE_270 -> postTranslate(0f, width.toFloat())
        }
    }
    Canvas(rotated).drawBitmap(this, matrix, null)
    return rotated
}

/**
 * This rectangle of a [width] × [height] image, where it lies once the image is turned by [step].
 */
fun IntRect.rotated(step: RotationStep, width: Int, height: Int): IntRect = when (step) {
    RotationStep.CLOCKWISE_90 -> IntRect(height - bottom, left, height - top, right)
    RotationStep.CLOCKWISE_180 -> IntRect(width - right, height - bottom, width - left, height - top)
    RotationStep.CLOCKWISE_270 -> IntRect(top, width - right, bottom, width - left)
}
