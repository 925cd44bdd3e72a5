/*
 * Marker type shared by navigation destinations; Screen.Home and Screen.Edit implement it.
 */
package org.raltero.canvas.ui.navigation;

import org.raltero.canvas.models.EditMode;

public interface Screen {

    /*
     * Navigation destination that carries one EditMode; equality, hashing and the string form all
     * derive from that single field.
     */
    final class Edit implements Screen {
        public EditMode editMode;

        public Edit(EditMode editMode) {
            this.editMode = editMode;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Edit)) {
                return false;
            }
            Edit edit = (Edit) o;
            // Reference comparison, so two Screen.Edit values are equal only when they hold the same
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

    /*
     * Stateless navigation destination exposed through one shared INSTANCE; any two Screen.Home
     * objects compare equal, and the string form is always Home.
     */
    final class Home implements Screen {

        public static final Home INSTANCE;

        static {
            INSTANCE = new Home();
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Home)) {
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
}
