/*
 * The filters that FiltersScreen offers, each with its label, icon and default amount (null when
 * it has no amount to adjust). A filter at an amount makes the action that Done reports and the
 * colour filter that previews it, from the same colour matrices that the engine applies.
 */
package org.raltero.canvas.ui.screens

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterBAndW
import androidx.compose.material.icons.filled.FilterVintage
import androidx.compose.material.icons.filled.Image
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import org.raltero.canvas.R
import org.raltero.canvas.ext.colorFilter
import org.raltero.canvas.models.Action

/**
 * What FiltersScreen reports on Done: the selected filter's action, or null for the original.
 */
typealias CanvasAction = Action?

enum class FilterChoice(
    @StringRes val label: Int,
    val icon: ImageVector,
    val defaultAmount: Float?,
) {
    ORIGINAL(R.string.filter_original, Icons.Default.Image, null),
    GREYSCALE(R.string.filter_greyscale, Icons.Default.FilterBAndW, 1f),
    SEPIA(R.string.filter_sepia, Icons.Default.FilterVintage, 1f),
    ;

    /** Whether the filter has an amount to set on the slider. */
    val adjustable: Boolean
        get() = defaultAmount != null

    /**
     * The action of this filter at [amount] (0 to 1): greyscale takes that much saturation away.
     */
    fun action(amount: Float): CanvasAction = when (this) {
        ORIGINAL -> null
        GREYSCALE -> Action.Adjustment.Grey(saturation = 1f - amount)
        SEPIA -> Action.Adjustment.Sepia(amount)
    }

    /** The preview of [action] at [amount], none for the original. */
    fun colorFilter(amount: Float): ColorFilter? = (action(amount) as Action.Adjustment?)?.colorFilter()
}
