/*
 * Builds one lazy row item by reading items at index and drawing either an edit mode button or a
 * category button, chosen by itemKind.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.raltero.canvas.models.EditMode

/** Item content for [CategoryToolbar]'s lazy rows. */
internal class CategoryToolbarItemsContentLambda<T>(
    private val itemKind: Int,
    private val items: List<T>,
    private val onEditModeSelected: (T) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // itemKind 0 casts the item to EditMode, and any other value casts it to EditMode.Category,
        // so a list of the wrong element type throws ClassCastException. Both branches pass the
        // same selection callback and the default Modifier.
        when (itemKind) {
            0 -> EditModeButton(items[index] as EditMode, { onEditModeSelected(items[index]) }, Modifier)
            else -> CategoryButton(
                items[index] as EditMode.Category,
                { onEditModeSelected(items[index]) },
                Modifier
            )
        }
    }
}
