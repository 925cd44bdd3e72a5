package org.raltero.canvas.models

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect

/**
 * Represents an action that can be performed on an image.
 */
sealed interface Action {
    /**
     * An action that transforms the image.
     */
    sealed interface Transformation : Action {
        /**
         * An action that rotates the image by a [RotationStep].
         * @property rotation the [RotationStep] to apply.
         */
        data class Rotation(var rotation: RotationStep) : Transformation

        /**
         * An action that crops the image.
         * @property rect the [IntRect] defining the area to crop.
         */
        data class Crop(var rect: IntRect) : Transformation
    }

    /**
     * An action that adjusts the image.
     */
    sealed interface Adjustment : Action {
        /**
         * An action that adjusts the brightness of the image.
         * @property value the brightness value to apply.
         */
        data class Brightness(var value: Float) : Adjustment

        /**
         * An action that adjusts the contrast of the image.
         * @property value the contrast value to apply.
         */
        data class Contrast(var value: Float) : Adjustment

        /**
         * An action that adjusts the saturation of the image.
         * @property saturation the saturation value to apply.
         */
        data class Grey(var saturation: Float) : Adjustment

        /**
         * An action that adjusts the sepia tone of the image.
         * @property amount the sepia amount to apply.
         */
        data class Sepia(var amount: Float) : Adjustment
    }

    /**
     * An action that draws something on the image.
     */
    sealed interface Drawing : Action {
        /**
         * An action that draws a marker on the image.
         * @property points the list of points defining the path of the marker.
         * @property color the [Color] of the marker.
         * @property strokeWidth the width of the marker stroke.
         */
        data class Marker(
            var points: List<Offset>,
            var color: Color,
            var strokeWidth: Float = 24f,
        ) : Drawing

        /**
         * An action that draws a highlighter on the image.
         * @property points the list of points defining the path of the highlighter.
         * @property color the [Color] of the highlighter.
         * @property strokeWidth the width of the highlighter stroke.
         */
        data class Highlighter(
            var points: List<Offset>,
            var color: Color,
            var strokeWidth: Float = 32f,
        ) : Drawing

        /**
         * An action that draws text on the image.
         * @property text the [String] to draw.
         * @property position the [IntOffset] position of the text.
         * @property style the [TextStyle] of the text.
         */
        data class Text(var text: String, var position: IntOffset, var style: TextStyle) : Drawing
    }
}
