package org.raltero.canvas.models

/**
 * A clockwise turn of the image by a whole number of quarter turns.
 * @property degrees the clockwise angle of the turn.
 */
enum class RotationStep(val degrees: Int) {
    CLOCKWISE_90(90),
    CLOCKWISE_180(180),
    CLOCKWISE_270(270),
}
