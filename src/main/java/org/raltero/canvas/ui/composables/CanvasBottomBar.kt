/*
 * Builds the editor's bottom bar from Material 3 components. CanvasBottomBar lays out an optional
 * cancel button, a weighted center slot and an optional confirm button. HomeBottomBarContent fills
 * a slot with a slide-and-fade switch between two toolbars. RootHomeToolbar holds undo, one button
 * per category and redo. CategoryToolbar holds a back button and the edit modes of one category.
 * Choices travel upward through callbacks: picking a category reports it, back reports null, and
 * picking a mode hands the EditMode to the caller, which owns selectedCategory. Each button sits
 * inside ToolbarTooltip, and its tooltip label is also its accessibility text.
 */
package org.raltero.canvas.ui.composables

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalFloatingToolbar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.raltero.canvas.R
import org.raltero.canvas.models.EditMode

@Composable
fun ActionButton(
    enabled: Boolean,
    onClick: () -> Unit,
    icon: ImageVector,
    @StringRes labelRes: Int,
    modifier: Modifier = Modifier,
) {
    // The label is resolved once and shared by the tooltip and contentDescription, so both always
    // show the same text; enabled = false greys out the button and blocks onClick.
    val label = stringResource(labelRes)
    ToolbarTooltip(label) {
        IconButton(onClick = onClick, enabled = enabled) {
            Icon(imageVector = icon, contentDescription = label)
        }
    }
}

@Composable
fun CancelActionFloatingButton(
    onClick: () -> Unit,
) {
    val cancelLabel = stringResource(R.string.cancel_action)
    ToolbarTooltip(cancelLabel) {
        FloatingActionButton(onClick = onClick) {
            Icon(imageVector = Icons.Default.Close, contentDescription = cancelLabel)
        }
    }
}

@Composable
fun CanvasBottomBar(
    modifier: Modifier = Modifier,
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    // Modifier order sets the size: the 16dp bottom padding comes before height(64.dp), so the
    // row's children get 64dp and the whole bar takes 80dp. The horizontal padding comes after
    // fillMaxWidth, so children are inset 16dp from each side of the full width.
    Row(
        modifier = Modifier
            .padding(bottom = 16.dp)
            .height(64.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null callback leaves its button out entirely rather than disabling it, and the
        // weighted Box then takes the freed width. With only a confirm button, for example, the
        // content is centered in the space left of that button, not on the screen.
        if (onCancel != null) {
            CancelActionFloatingButton(onClick = onCancel)
        }
        // weight(1f) gives this Box all width left after the fixed-size floating buttons, and
        // Alignment.Center keeps the content in the middle of that space.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
        if (onConfirm != null) {
            ConfirmActionFloatingButton(onClick = onConfirm)
        }
    }
}

@Composable
fun CategoryButton(
    category: EditMode.Category,
    onClick: (EditMode.Category) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The when must cover every Category entry, so adding an entry does not compile until it gets
    // a string here.
    val labelRes = when (category) {
        EditMode.Category.TRANSFORMATION -> R.string.category_transformation
        EditMode.Category.ADJUSTMENTS -> R.string.category_adjustments
        EditMode.Category.DRAWING -> R.string.category_drawing
    }
    val label = stringResource(labelRes)
    ToolbarTooltip(label) {
        TextButton(onClick = { onClick(category) }) {
            Text(label)
        }
    }
}

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun CategoryToolbar(
    category: EditMode.Category,
    onEditModeClick: (EditMode) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val backLabel = stringResource(R.string.back)
        ToolbarTooltip(backLabel) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = backLabel,
                )
            }
        }
        // weight(1f, fill = false) caps the toolbar at the width left after the back button but
        // lets it shrink to its content, so spacedBy can center both. The filter keeps only modes
        // whose category matches, in enum declaration order.
        HorizontalFloatingToolbar(
            expanded = true,
            modifier = Modifier.weight(1f, fill = false),
        ) {
            // Only the edit modes belonging to the selected category
            EditMode.entries.filter { it.category == category }.forEach { mode ->
                EditModeButton(
                    mode = mode,
                    onClick = onEditModeClick,
                )
            }
        }
    }
}

@Composable
fun ConfirmActionFloatingButton(
    onClick: () -> Unit,
) {
    val confirmLabel = stringResource(R.string.confirm_action)
    ToolbarTooltip(confirmLabel) {
        FloatingActionButton(onClick = onClick) {
            Icon(imageVector = Icons.Default.Check, contentDescription = confirmLabel)
        }
    }
}

@Composable
fun EditModeButton(
    mode: EditMode,
    onClick: (EditMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    val labelRes = editModeLabelRes(mode)
    val label = stringResource(labelRes)
    ToolbarTooltip(label) {
        TextButton(onClick = { onClick(mode) }) {
            Text(label)
        }
    }
}

/**
 * The name of [mode], on its button and as the title of its screen.
 */
@StringRes
fun editModeLabelRes(mode: EditMode): Int {
    // The when must cover every EditMode, so a new mode needs a label here before the code
    // compiles.
    return when (mode) {
        EditMode.CROP -> R.string.edit_mode_crop
        EditMode.ROTATION -> R.string.edit_mode_rotation
        EditMode.MARKER -> R.string.edit_mode_marker
        EditMode.HIGHLIGHTER -> R.string.edit_mode_highlighter
        EditMode.TEXT -> R.string.edit_mode_text
        EditMode.BRIGHTNESS -> R.string.edit_mode_brightness
        EditMode.CONTRAST -> R.string.edit_mode_contrast
        EditMode.FILTERS -> R.string.edit_mode_filters
    }
}

@Composable
fun HomeBottomBarContent(
    canUndo: Boolean,
    canRedo: Boolean,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    selectedCategory: EditMode.Category?,
    onCategoryClick: (EditMode.Category?) -> Unit,
    onEditModeClick: (EditMode) -> Unit,
) {
    // Both lambdas return the full width, so the category toolbar enters from and leaves toward
    // the right by its own width. The root toolbar below uses the library default of minus half
    // its width, so it moves in from the left.
    val slideInOffset = remember { { fullWidth: Int -> fullWidth } }
    val slideOutOffset = remember { { fullWidth: Int -> fullWidth } }
    // While a switch runs, both AnimatedVisibility blocks are composed at once, one entering and
    // one exiting.
    AnimatedVisibility(
        visible = selectedCategory != null,
        enter = slideInHorizontally(initialOffsetX = slideInOffset) + fadeIn(),
        exit = slideOutHorizontally(targetOffsetX = slideOutOffset) + fadeOut(),
    ) {
        // The let covers the null case. After back, selectedCategory is already null while this
        // block runs its exit animation, so nothing is drawn inside the exiting slot.
        selectedCategory?.let { category ->
            CategoryToolbar(
                category = category,
                onEditModeClick = onEditModeClick,
                onBack = { onCategoryClick(null) },
            )
        }
    }
    AnimatedVisibility(
        visible = selectedCategory == null,
        enter = slideInHorizontally() + fadeIn(),
        exit = slideOutHorizontally() + fadeOut(),
    ) {
        // onCategoryClick accepts a nullable Category but fits RootHomeToolbar's non-null
        // parameter, because function types accept wider parameter types.
        RootHomeToolbar(
            onCategoryClick = onCategoryClick,
            canUndo = canUndo,
            canRedo = canRedo,
            onUndo = onUndo,
            onRedo = onRedo,
        )
    }
}

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun RootHomeToolbar(
    onCategoryClick: (EditMode.Category) -> Unit,
    canUndo: Boolean,
    canRedo: Boolean,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // SpaceEvenly spreads undo, the category toolbar and redo with equal gaps. The toolbar's
    // non-filling weight keeps it from pushing the two icon buttons off the row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ActionButton(
            enabled = canUndo,
            onClick = onUndo,
            icon = Icons.AutoMirrored.Filled.Undo,
            labelRes = R.string.undo,
        )
        HorizontalFloatingToolbar(
            expanded = true,
            modifier = Modifier.weight(1f, fill = false),
        ) {
            // One button is made per Category entry, in declaration order, so new categories
            // appear here without changes.
            EditMode.Category.entries.forEach { category ->
                CategoryButton(
                    category = category,
                    onClick = onCategoryClick,
                )
            }
        }
        ActionButton(
            enabled = canRedo,
            onClick = onRedo,
            icon = Icons.AutoMirrored.Filled.Redo,
            labelRes = R.string.redo,
        )
    }
}
