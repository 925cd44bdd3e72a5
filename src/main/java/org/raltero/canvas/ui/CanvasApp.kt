/*
 * Builds the editor's root screen by collecting the view model's state flows into Compose state
 * and keeping a navigation back stack and the selected edit category locally. Both are handed to
 * the top app bar and the navigation display inside a Scaffold. The shared transition scope is
 * provided through a composition local, so descendants can reach it. Until the adjusted bitmap,
 * final bitmap and crop rectangle are all non-null, only the top bar is drawn.
 */
package org.raltero.canvas.ui

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import org.raltero.canvas.models.EditMode
import org.raltero.canvas.ui.composables.CanvasTopAppBar
import org.raltero.canvas.ui.navigation.CanvasNavDisplay
import org.raltero.canvas.ui.navigation.Screen
import org.raltero.canvas.viewmodels.EditViewModel

/**
 * The root of the application UI, combining Scaffold and NavDisplay.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun CanvasApp(
    model: EditViewModel,
    onBack: () -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit,
    onExport: () -> Unit,
) {
    // Each collected flow recomposes CanvasApp when it emits. The last three values below decide
    // whether the body is drawn at all.
    val isWritable by model.isWritable.collectAsState()
    val canUndo by model.canUndo.collectAsState()
    val canRedo by model.canRedo.collectAsState()
    val cropRect by model.cropRect.collectAsState()
    val bitmap by model.adjustedBitmapWithActions.collectAsState()
    val finalResultBitmap by model.finalResultBitmap.collectAsState()

    // Null means no category is chosen yet. Because it is remembered here, above the navigation
    // display, it persists while screens are pushed and popped.
    var selectedCategory by remember { mutableStateOf<EditMode.Category?>(null) }

    // The stack starts with Home alone. A size of 1 is what the top bar treats as home, and last()
    // is the screen shown, so the list must never become empty.
    val backStack = remember { mutableStateListOf<Screen>(Screen.Home.INSTANCE) }

    SharedTransitionScope { modifier ->
        CompositionLocalProvider(LocalSharedTransitionScope provides this) {
            Scaffold(
                modifier = modifier,
                topBar = {
                    CanvasTopAppBar(
                        isHome = backStack.size == 1,
                        onPop = onBack,
                        currentScreen = backStack.last(),
                        isWritable = isWritable,
                        onSave = onSave,
                        onShare = onShare,
                        onExport = onExport,
                    )
                },
            ) { innerPadding ->
                val currentBitmap = bitmap
                // These values are copied to locals so the null check below can smart-cast them,
                // which delegated properties do not allow.
                val finalBitmap = finalResultBitmap
                val currentCropRect = cropRect
                if (currentBitmap == null || finalBitmap == null || currentCropRect == null) {
                    // This returns only from the Scaffold content lambda, leaving the top bar with
                    // an empty body until all three values arrive.
                    return@Scaffold
                }
                // The remembered references stay the same instances across recompositions for a
                // given model, so children see unchanged parameters.
                val addAction = remember(model) { model::addAction }
                val undo = remember(model) { model::undo }
                val redo = remember(model) { model::redo }
                // No key is needed because the lambda writes through the remembered state holder,
                // which never changes.
                val onCategorySelected = remember {
                    { category: EditMode.Category? ->
                        selectedCategory = category
                    }
                }
                // Padding and consumed insets keep the content below the top bar and stop children
                // from applying the same insets again.
                CanvasNavDisplay(
                    backStack = backStack,
                    baseBitmap = currentBitmap,
                    editBitmap = finalBitmap,
                    rect = currentCropRect,
                    onAction = addAction,
                    canUndo = canUndo,
                    canRedo = canRedo,
                    onPrimaryAction = undo,
                    onSecondaryAction = redo,
                    category = selectedCategory,
                    onHomeAction = onCategorySelected,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .consumeWindowInsets(innerPadding),
                )
            }
        }
    }
}
