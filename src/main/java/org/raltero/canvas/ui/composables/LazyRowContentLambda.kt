/*
 * Supplies row-scoped composable content that shows a horizontal lazy list, with the items built
 * by LazyRowItemsLambda from the category callback.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.raltero.canvas.models.EditMode

/** Lambda for [LazyRow]. */
private class LazyRowContentLambda(
    private val onCategorySelected: (EditMode.Category) -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Keyed on the callback, so a new item builder is made only when a different callback
        // arrives; otherwise the same instance survives recomposition.
        val content = remember(onCategorySelected) {
            LazyRowItemsLambda(onCategorySelected)
        }
        LazyRow(
            content = content,
        )
    }
}
