/*
 * Captures a modifier, two button callbacks and slot content. It replays them into CanvasBottomBar
 * whenever this composable function object is invoked.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Lambda for [CanvasBottomBar]. */
private class CanvasBottomBarContentLambda(
    private val modifier: Modifier,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val content: @Composable () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Positional arguments must follow CanvasBottomBar's parameter order.
        CanvasBottomBar(
            modifier,
            onPrimary,
            onSecondary,
            content
        )
    }
}
