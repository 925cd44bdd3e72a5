/*
 * Adapts a nullable-category callback into a no-argument action that reports no category every
 * time it runs.
 */
package org.raltero.canvas.ui.composables

import org.raltero.canvas.models.EditMode

/** Clears the current selection by passing null. */
private class CanvasBottomBarInvokeLambda(
    private val onCategorySelected: (EditMode.Category?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCategorySelected(null)
    }
}
