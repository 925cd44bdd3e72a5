/*
 * Wraps any composable in a Material 3 TooltipBox that shows a plain text tooltip, placed above
 * the anchor unless another position is passed.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable

/**
 * Wrapper around TooltipBox that shows [text] in a plain tooltip
 * placed at the given anchor position.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ToolbarTooltip(
    text: String,
    direction: TooltipAnchorPosition = TooltipAnchorPosition.Above,
    content: @Composable () -> Unit,
) {
    // Each call remembers its own tooltip state, so the tooltips of neighbouring controls show and
    // hide independently.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(direction),
        tooltip = { PlainTooltip { Text(text) } },
        state = rememberTooltipState(),
        content = content,
    )
}
