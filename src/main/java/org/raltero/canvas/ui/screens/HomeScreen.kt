/*
 * Composes the home screen as a full-size column: the image view takes all height left over above
 * a bottom bar, and the bar's content receives the undo, redo, category and edit mode callbacks
 * plus the current edit category. A system back handler is active only while a category is set.
 */
package org.raltero.canvas.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import org.raltero.canvas.models.EditMode
import org.raltero.canvas.ui.composables.CanvasBottomBar
import org.raltero.canvas.ui.composables.CanvasImage
import org.raltero.canvas.ui.composables.HomeBottomBarContent

@Composable
fun HomeScreen(
    bitmap: ImageBitmap,
    rect: IntRect,
    canUndo: Boolean,
    canRedo: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    category: EditMode.Category?,
    onHomeAction: (EditMode.Category?) -> Unit,
    onEdit: (EditMode) -> Unit,
) {
    // With no category selected the screen is in its plain home state and back is not
    // intercepted.
    val isEditing = category != null
    // The first argument enables the handler, so back presses are captured only while
    // editing.
    BackHandler(isEditing) { onHomeAction(null) }
    Column(modifier = Modifier.fillMaxSize()) {
        // Weight 1 with fill true gives the image every bit of height the bottom bar leaves
        // free.
        CanvasImage(
            bitmap = bitmap,
            rect = rect,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(16.dp),
        )
        // The bar content is a remembered composable lambda that captures this call's
        // parameters.
        CanvasBottomBar {
            HomeBottomBarContent(
                canUndo = canUndo,
                canRedo = canRedo,
                onUndo = onPrimaryAction,
                onRedo = onSecondaryAction,
                selectedCategory = category,
                onCategoryClick = onHomeAction,
                onEditModeClick = onEdit,
            )
        }
    }
}
