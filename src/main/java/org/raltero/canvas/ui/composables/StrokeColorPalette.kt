/*
 * Draws a pill-shaped, horizontally scrolling row of round color swatches, one per entry of
 * strokeColors, in list order. It holds no selection of its own: the caller passes the current
 * color in and gets taps back through onColorSelected. Each swatch checks whether it matches that
 * color, animates to a larger size when it does, and takes its localized name as both its tooltip
 * and its accessibility label.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import org.raltero.canvas.R

/**
 * The list order is the order on screen; a stroke color that is not in this list leaves every
 * swatch unselected.
 */
val strokeColors = listOf(
    StrokeColorOption(R.string.color_red, Color.Red),
    StrokeColorOption(R.string.color_magenta, Color.Magenta),
    StrokeColorOption(R.string.color_blue, Color.Blue),
    StrokeColorOption(R.string.color_cyan, Color.Cyan),
    StrokeColorOption(R.string.color_green, Color.Green),
    StrokeColorOption(R.string.color_yellow, Color.Yellow),
    StrokeColorOption(R.string.color_white, Color.White),
    StrokeColorOption(R.string.color_black, Color.Black),
)

/**
 * A scrollable color palette surface for selecting stroke colors.
 */
@Composable
fun StrokeColorPalette(
    color: Color,
    onColorSelected: (Color) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = modifier,
    ) {
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selection is exact Color equality, so Color.Red.copy(alpha = 0.5f) matches no entry
            // and all swatches stay at 24 dp.
            strokeColors
                .forEach { strokeColor ->
                    val selected = color == strokeColor.color
                    val contentDescription = stringResource(strokeColor.description)
                    // Each swatch animates toward 36 dp when selected and 24 dp otherwise, so one
                    // tap grows the new swatch and shrinks the old one at the same time.
                    val size by animateDpAsState(if (selected) 36.dp else 24.dp)
                    ToolbarTooltip(text = contentDescription) {
                        IconButton(
                            onClick = { onColorSelected(strokeColor.color) },
                            modifier = Modifier.semantics {
                                // The Spacer has no text, so this label, the selected flag and the
                                // RadioButton role are what let screen readers announce the
                                // swatches as a single-choice group.
                                this.contentDescription = contentDescription
                                this.selected = selected
                                this.role = Role.RadioButton
                            },
                        ) {
                            // The swatch is a filled circle of the animated size, drawn inside the
                            // IconButton's touch target.
                            Spacer(
                                modifier = Modifier
                                    .size(size)
                                    .background(strokeColor.color, CircleShape),
                            )
                        }
                    }
                }
        }
    }
}
