/*
 * Immutable pairing of a FilterChoice with a float amount that compares and hashes by value over
 * both fields.
 */
package org.raltero.canvas.ui.screens;

import java.util.Objects;

/**
 * A filter plus its current amount.
 */
public final class FilterSelection {
    public final FilterChoice filter;
    public final float amount;

    public FilterSelection(FilterChoice filter, float amount) {
        this.filter = Objects.requireNonNull(filter);
        this.amount = amount;
    }

    public FilterSelection(FilterChoice filter) {
        // Uses 0 when the filter reports no default amount; getDefaultAmount is called once to
        // test it and again to unbox it.
        this(filter, filter.getDefaultAmount() != null ? filter.getDefaultAmount() : 0f);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FilterSelection that)) return false;
        // The filter is compared by identity, not with equals.
        if (filter != that.filter) return false;
        // Float.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0, which matches how
        // Float.hashCode treats amounts.
        return Float.compare(amount, that.amount) == 0;
    }

    @Override
    public int hashCode() {
        int result = filter.hashCode();
        result = 31 * result + Float.hashCode(amount);
        return result;
    }

    @Override
    public String toString() {
        return "FilterSelection(filter=" + filter + ", amount=" + amount + ")";
    }
}
