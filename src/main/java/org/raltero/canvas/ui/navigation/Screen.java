/*
 * Marker type shared by navigation destinations; Screen$Home and Screen$Edit implement it.
 */
package org.raltero.canvas.ui.navigation;

public interface Screen {}
