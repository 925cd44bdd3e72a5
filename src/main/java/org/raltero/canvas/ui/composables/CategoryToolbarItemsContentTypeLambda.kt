/*
 * Content-type provider for lazy list items that gives every index the same null type.
 */
package org.raltero.canvas.ui.composables

/** Content type for [CategoryToolbar]'s items; always the default null. */
internal class CategoryToolbarItemsContentTypeLambda(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index before null is returned.
        items[index]
        return null
    }
}
