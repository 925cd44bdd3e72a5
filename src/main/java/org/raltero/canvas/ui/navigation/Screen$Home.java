/*
 * Stateless navigation destination exposed through one shared INSTANCE; any two Screen$Home
 * objects compare equal, and the string form is always Home.
 */
package org.raltero.canvas.ui.navigation;

public final class Screen$Home implements Screen {

    public static final Screen$Home INSTANCE;

    static {
        INSTANCE = new Screen$Home();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Screen$Home)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value keeps hashCode consistent with equals, because every instance compares
        // equal.
        return -1352168588;
    }

    @Override
    public final String toString() {
        return "Home";
    }
}
