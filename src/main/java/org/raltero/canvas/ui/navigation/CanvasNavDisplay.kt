/*
 * Maps a back stack of Screen keys to the image editor's screens and fades between them on push,
 * pop and predictive back. The home screen pushes a Screen.Edit entry for the chosen edit mode,
 * and each edit screen removes the top entry when it exits. Crop, rotation, brightness, contrast
 * and filters screens work on the base bitmap and report at most one action before popping.
 * Marker, highlighter and text screens work on the edit bitmap and forward every action while they
 * stay open. The caller owns backStack as a snapshot list, so adding or removing entries
 * recomposes NavDisplay.
 */
package org.raltero.canvas.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntRect
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay
import org.raltero.canvas.models.Action
import org.raltero.canvas.models.EditMode
import org.raltero.canvas.ui.LocalSharedTransitionScope
import org.raltero.canvas.ui.screens.BrightnessScreen
import org.raltero.canvas.ui.screens.ContrastScreen
import org.raltero.canvas.ui.screens.CropScreen
import org.raltero.canvas.ui.screens.FiltersScreen
import org.raltero.canvas.ui.screens.HighlighterScreen
import org.raltero.canvas.ui.screens.HomeScreen
import org.raltero.canvas.ui.screens.MarkerScreen
import org.raltero.canvas.ui.screens.RotationScreen
import org.raltero.canvas.ui.screens.TextScreen

/**
 * Stateless host: bitmaps, rect, undo and redo flags and category come from the caller, and all
 * edits leave through onAction or onHomeAction. The only state it changes is backStack.
 */
@Composable
fun CanvasNavDisplay(
    backStack: SnapshotStateList<Screen>,
    baseBitmap: ImageBitmap,
    editBitmap: ImageBitmap,
    rect: IntRect,
    onAction: (Action) -> Unit,
    canUndo: Boolean,
    canRedo: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    category: EditMode.Category?,
    onHomeAction: (EditMode.Category?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // NavDisplay shows the last entry of backStack. The same fade pair is used for forward, back
    // and predictive back, so every transition looks the same.
    NavDisplay(
        backStack = backStack,
        modifier = modifier,
        sharedTransitionScope = LocalSharedTransitionScope.current,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        popTransitionSpec = { fadeIn() togetherWith fadeOut() },
        predictivePopTransitionSpec = { fadeIn() togetherWith fadeOut() },
        entryProvider = entryProvider {
            // The home screen previews editBitmap, the image with edits applied, and passes undo,
            // redo and home actions straight to the caller. Choosing a mode pushes a new Edit
            // entry, e.g. [Home] becomes [Home, Edit(CROP)].
            entry<Screen.Home> {
                HomeScreen(
                    bitmap = editBitmap,
                    rect = rect,
                    canUndo = canUndo,
                    canRedo = canRedo,
                    onPrimaryAction = onPrimaryAction,
                    onSecondaryAction = onSecondaryAction,
                    category = category,
                    onHomeAction = onHomeAction,
                    onEdit = { editMode ->
                        backStack.add(Screen.Edit(editMode))
                    },
                )
            }
            // The key is the Screen.Edit instance on top of the stack, and its editMode decides
            // which screen is shown.
            entry<Screen.Edit> { key ->
                when (key.editMode) {
                    // A null crop result means nothing is applied, but the screen is still popped.
                    // removeLastOrNull returns null instead of throwing on an empty stack, so a
                    // repeated callback does not crash.
                    EditMode.CROP -> {
                        CropScreen(
                            baseBitmap = baseBitmap,
                            rect = rect,
                            onEdit = { crop ->
                                crop?.let { onAction(it) }
                                backStack.removeLastOrNull()
                            },
                            onExit = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                    // Same pattern as crop: an optional rotation action is forwarded, then the
                    // entry is popped in either case.
                    EditMode.ROTATION -> {
                        RotationScreen(
                            baseBitmap = baseBitmap,
                            rect = rect,
                            onEdit = { rotation ->
                                rotation?.let { onAction(it) }
                                backStack.removeLastOrNull()
                            },
                            onExit = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                    // onAction is passed directly, so each stroke reaches the caller at once and
                    // the screen stays open. Only onExit returns to home.
                    EditMode.MARKER -> {
                        MarkerScreen(
                            bitmap = editBitmap,
                            onAction = onAction,
                            onClose = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                    // Behaves like the marker screen: it draws on editBitmap and commits each
                    // action immediately.
                    EditMode.HIGHLIGHTER -> {
                        HighlighterScreen(
                            bitmap = editBitmap,
                            onAction = onAction,
                            onClose = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                    // Text also gets rect, unlike marker and highlighter. Actions are forwarded
                    // without popping.
                    EditMode.TEXT -> {
                        TextScreen(
                            bitmap = editBitmap,
                            rect = rect,
                            onTextsSaved = onAction,
                            onDone = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                    // Previews against baseBitmap and commits only the final value, if there is
                    // one, on leaving.
                    EditMode.BRIGHTNESS -> {
                        BrightnessScreen(
                            inputBitmap = baseBitmap,
                            inputBitmapRect = rect,
                            onBrightnessAdjusted = { brightness ->
                                brightness?.let { onAction(it) }
                                backStack.removeLastOrNull()
                            },
                            onExit = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                    // Same single-commit flow as brightness: a null result pops without sending an
                    // action.
                    EditMode.CONTRAST -> {
                        ContrastScreen(
                            inputBitmap = baseBitmap,
                            inputBitmapRect = rect,
                            onContrastAdjusted = { contrast ->
                                contrast?.let { onAction(it) }
                                backStack.removeLastOrNull()
                            },
                            onExit = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                    // Filters reuse the contrast-style callback. The optional result is forwarded
                    // once, then the Edit entry is removed, which returns to home.
                    EditMode.FILTERS -> {
                        FiltersScreen(
                            bitmap = baseBitmap,
                            rect = rect,
                            onApply = { action ->
                                action?.let { onAction(it) }
                                backStack.removeLastOrNull()
                            },
                            onCancel = {
                                backStack.removeLastOrNull()
                            },
                        )
                    }
                }
            }
        },
    )
}
