/*
 * Shows an adjustment's title above a slider. The slider is controlled: it moves only when the
 * caller feeds the value reported by onValueChange back in as value.
 */
package org.raltero.canvas.ui.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * The title of an adjustment above a slider for its value over [range].
 */
@Composable
fun AdjustmentControls(
    @StringRes titleResId: Int,
    value: Float,
    onValueChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Text(text = stringResource(titleResId), style = MaterialTheme.typography.labelLarge)
        // Each drag reports a value inside range. Nothing here stores it.
        Slider(value = value, onValueChange = onValueChange, valueRange = range)
    }
}
