/*
 * Builds a filter picker over an image: FiltersScreen keeps the chosen filter and its amount,
 * previews the image through the matching color filter, and switches between a rail of filter
 * tiles and an amount slider. Tapping a tile selects it, and tapping the already selected
 * adjustable tile opens the slider; the system back button or the slider's back button returns to
 * the rail. FilterRail and FilterSlider hold no state and only report events upward. On Done the
 * current selection becomes a CanvasAction passed to onApply, while Close calls onCancel.
 */
package org.raltero.canvas.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import org.raltero.canvas.R
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage
import org.raltero.canvas.ui.composables.ToolbarTooltip

@Composable
fun FiltersScreen(
    bitmap: ImageBitmap,
    rect: IntRect,
    onApply: (CanvasAction) -> Unit,
    onCancel: () -> Unit,
) {
    // Selection and slider visibility live here so both children stay stateless; remember keeps
    // them across recompositions but not across configuration changes.
    var selection by remember { mutableStateOf(FilterSelection(FilterChoice.ORIGINAL)) }
    var adjusting by remember { mutableStateOf(false) }
    // Keyed on selection, so the color filter is recomputed when a new selection is stored rather
    // than on every recomposition.
    val colorFilter = remember(selection) { selection.filter.colorFilter(selection.amount) }
    // Back closes the slider first.
    BackHandler(adjusting) { adjusting = false }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the preview all the height left after the rail or slider and the bottom
        // bar.
        CanvasImage(
            bitmap = bitmap,
            rect = rect,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp),
            colorFilter = colorFilter,
        )
        if (adjusting) {
            // Each slider move stores a new selection with the same filter, clamped to 0..1, so a
            // value of 1.2 would be stored as 1.0.
            FilterSlider(
                selection = selection,
                onValueChange = { selection = FilterSelection(selection.filter, it.coerceIn(0f, 1f)) },
                onDone = { adjusting = false },
            )
        } else {
            // Tapping a different filter stores a one-argument FilterSelection, so any amount set
            // for the previous filter is dropped. Tapping the selected non-adjustable filter just
            // reselects it.
            FilterRail(
                selection = selection,
                onFilterClick = { clicked ->
                    // Tapping the selected filter again opens its slider, if it is adjustable.
                    if (clicked == selection.filter && clicked.adjustable) adjusting = true
                    else selection = FilterSelection(clicked)
                },
            )
        }
        // The remembered onDone is keyed only on onApply, yet it still applies the latest amount
        // because the captured selection is a state delegate read when the lambda runs.
        CanvasBottomBar(
            onCancel = onCancel,
            onConfirm = remember(onApply) {
                { onApply(selection.filter.action(selection.amount)) }
            },
        ) {
            // The hint is hidden while the slider is shown. Every filter except ORIGINAL shows the
            // tap-again hint, including non-adjustable ones.
            if (!adjusting) {
                Text(
                    text = stringResource(
                        if (selection.filter == FilterChoice.ORIGINAL) R.string.filter_select_hint
                        else R.string.filter_tap_again_to_adjust,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * Shows one tile per FilterChoice entry in declaration order, centered when they fit, and reports
 * taps without changing any state.
 */
@Composable
fun FilterRail(
    selection: FilterSelection,
    onFilterClick: (FilterChoice) -> Unit,
) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
    ) {
        items(FilterChoice.entries) { filter ->
            val description = stringResource(filter.label)
            // Adjustable filters show their amount: the live one when selected, else the default.
            val amount = filter.defaultAmount?.let { defaultAmount ->
                if (filter == selection.filter) selection.amount else defaultAmount
            }
            // The selected flag sets both the tile colors and the selected semantics, so
            // accessibility services can announce the selection, which is otherwise shown only by
            // color.
            val isSelected = selection.filter == filter
            ToolbarTooltip(description) {
                Surface(
                    onClick = { onFilterClick(filter) },
                    modifier = Modifier
                        .size(88.dp)
                        .semantics { selected = isSelected },
                    shape = RoundedCornerShape(20.dp),
                    color = if (isSelected) MaterialTheme.colorScheme.primaryContainer
                    else MaterialTheme.colorScheme.surfaceContainerHighest,
                    contentColor = if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer
                    else MaterialTheme.colorScheme.onSurface,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The icon has no description because the label text below already names
                        // the filter.
                        Icon(filter.icon, contentDescription = null)
                        Text(
                            text = description,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        if (amount != null) {
                            Text(
                                text = stringResource(R.string.filter_amount, amount * 100f),
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a back button, a 0 to 1 slider for the selected filter and its amount as a percentage;
 * each slider move goes to onValueChange and the back tap goes to onDone.
 */
@Composable
fun FilterSlider(
    selection: FilterSelection,
    onValueChange: (Float) -> Unit,
    onDone: () -> Unit,
) {
    val description = stringResource(selection.filter.label)
    val backDescription = stringResource(R.string.back)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHigh),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ToolbarTooltip(backDescription) {
            IconButton(onClick = onDone) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = backDescription)
            }
        }
        // The slider is given the filter name as its description because no visible label next to
        // it names the filter.
        Slider(
            value = selection.amount,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .height(72.dp)
                .semantics { contentDescription = description },
            valueRange = 0f..1f,
        )
        // The Box stacks two texts: the hidden 100 percent text sets the width, and the live value
        // is centered over it.
        Box(modifier = Modifier.padding(horizontal = 4.dp)) {
            // Invisible widest value keeps the label width steady while sliding.
            Text(
                text = stringResource(R.string.filter_amount, 100f),
                modifier = Modifier
                    .alpha(0f)
                    .clearAndSetSemantics {},
            )
            // Shows the live amount, for example 0.5 shown as 50.0 passed to the format, centered
            // within the width set by the hidden text.
            Text(
                text = stringResource(R.string.filter_amount, selection.amount * 100f),
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}
