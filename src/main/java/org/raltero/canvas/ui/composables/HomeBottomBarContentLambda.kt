/*
 * Wraps a fixed set of home bottom bar arguments in a composable no-argument function object. Each
 * time it is invoked, it forwards the captured values unchanged to HomeBottomBarContent.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.runtime.Composable
import org.raltero.canvas.models.EditMode

/** Lambda for [HomeBottomBarContent]. */
private class HomeBottomBarContentLambda(
    private val expanded: Boolean,
    private val visible: Boolean,
    private val onHome: () -> Unit,
    private val onSettings: () -> Unit,
    private val category: EditMode.Category,
    private val onCategorySelected: (EditMode.Category?) -> Unit,
    private val onEditModeSelected: (EditMode) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are positional, so their order must stay in step with HomeBottomBarContent's
        // parameter list.
        HomeBottomBarContent(
            expanded,
            visible,
            onHome,
            onSettings,
            category,
            onCategorySelected,
            onEditModeSelected
        )
    }
}
