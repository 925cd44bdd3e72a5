/*
 * Renders a circular floating action button whose colours are chosen by style. Every variant
 * gets the same click handler and label.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** Lambda for Fab. */
private class FabLambda(
    private val style: Int,
    private val onClick: () -> Unit,
    private val label: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // style 0 uses the primary-container colours, 1 uses the high surface-container colours,
        // and any other value keeps the button's default colours.
        when (style) {
            // Each branch hands its own style id to FabContentLambda so the content matches the
            // container. For example, style 5 falls through to else and yields
            // FabContentLambda(2, label).
            0 -> FloatingActionButton(
                onClick = onClick,
                shape = CircleShape,
                containerColor = MaterialTheme.colorScheme.primaryContainer,
                contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                content = FabContentLambda(0, label)
            )

            1 -> FloatingActionButton(
                onClick = onClick,
                shape = CircleShape,
                containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                content = FabContentLambda(1, label)
            )

            else -> FloatingActionButton(
                onClick = onClick,
                shape = CircleShape,
                content = FabContentLambda(2, label)
            )
        }
    }
}
