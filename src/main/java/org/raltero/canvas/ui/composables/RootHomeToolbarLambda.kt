/*
 * Holds the arguments for RootHomeToolbar and forwards them in their captured order whenever this
 * composable function object is invoked, so the toolbar can be passed as a content slot.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.raltero.canvas.models.EditMode

/** Lambda for [RootHomeToolbar]. */
private class RootHomeToolbarLambda(
    private val onCategorySelected: (EditMode.Category) -> Unit,
    private val expanded: Boolean,
    private val visible: Boolean,
    private val onHome: () -> Unit,
    private val onSettings: () -> Unit,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The category callback comes first here, unlike in the home bottom bar content, so the
        // argument order must match RootHomeToolbar's signature.
        RootHomeToolbar(
            onCategorySelected,
            expanded,
            visible,
            onHome,
            onSettings,
            modifier
        )
    }
}
