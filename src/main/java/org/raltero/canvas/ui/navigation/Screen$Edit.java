/*
 * Navigation destination that carries one EditMode; equality, hashing and the string form all
 * derive from that single field.
 */
package org.raltero.canvas.ui.navigation;

import org.raltero.canvas.models.EditMode;

public final class Screen$Edit implements Screen {
    public EditMode editMode;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Screen$Edit)) {
            return false;
        }
        Screen$Edit edit = (Screen$Edit) o;
        // Reference comparison, so two Screen$Edit values are equal only when they hold the same
        // editMode object.
        return editMode == edit.editMode;
    }

    @Override
    public final int hashCode() {
        return editMode.hashCode();
    }

    @Override
    public final String toString() {
        return "Edit(editMode=" + editMode + ")";
    }
}
