/*
 * Shows a floating action button's label. The style id of the FabLambda branch that made it is
 * kept with it; the label takes its colour from the button, so it matches the container.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Content lambda for [FabLambda]. */
internal class FabContentLambda(
    private val style: Int,
    private val label: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(label)
    }
}
