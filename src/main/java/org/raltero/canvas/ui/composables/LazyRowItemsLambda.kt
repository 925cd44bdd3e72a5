/*
 * Fills a lazy row with one category button per EditMode.Category entry, in declaration order.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.foundation.lazy.LazyListScope
import org.raltero.canvas.models.EditMode

/** Items for [LazyRowContentLambda]. */
internal class LazyRowItemsLambda(
    private val onCategorySelected: (EditMode.Category) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val categories = EditMode.Category.entries
        scope.items(
            count = categories.size,
            contentType = CategoryToolbarItemsContentTypeLambda(categories),
            itemContent = CategoryToolbarItemsContentLambda(1, categories, onCategorySelected),
        )
    }
}
