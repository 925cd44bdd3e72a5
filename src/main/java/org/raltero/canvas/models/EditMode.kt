package org.raltero.canvas.models

/**
 * The edit modes, each opened from the home toolbar of its [category].
 */
enum class EditMode(val category: Category) {
    CROP(Category.TRANSFORMATION),
    ROTATION(Category.TRANSFORMATION),
    MARKER(Category.DRAWING),
    HIGHLIGHTER(Category.DRAWING),
    TEXT(Category.DRAWING),
    BRIGHTNESS(Category.ADJUSTMENTS),
    CONTRAST(Category.ADJUSTMENTS),
    FILTERS(Category.ADJUSTMENTS),
    ;

    /**
     * The groups of edit modes shown on the home toolbar, in this order.
     */
    enum class Category {
        TRANSFORMATION,
        ADJUSTMENTS,
        DRAWING,
    }
}
