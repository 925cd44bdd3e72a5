/*
 * Holds the three overlay colors as packed long color values and gives them value equality,
 * hashing and a readable string. Stroke width and handle radius are static constants, so they add
 * the same term to every hash and never make two instances differ.
 */
package org.raltero.canvas.ui.theme;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

/**
 * Colors and sizes for the crop overlay.
 */
public final class CropOverlayStyle {
    /**
     * The width of the crop rect border, in dp.
     */
    private static final float STROKE_WIDTH = 4.0F;

    /**
     * The radius of the crop rect handles, in dp.
     */
    private static final float HANDLE_RADIUS = 10.0F;

    /**
     * The color used to dim the area outside the crop rect.
     */
    public long dimColor;

    /**
     * The color of the crop rect border.
     */
    public long borderColor;

    /**
     * The color of the crop rect handles.
     */
    public long handleColor;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CropOverlayStyle that)) return false;
        // Colors are compared through Color.equals_impl0 on their packed longs; each Dp term
        // compares a constant with itself.
        return Color.equals_impl0(dimColor, that.dimColor)
               && Color.equals_impl0(borderColor, that.borderColor)
               && Color.equals_impl0(handleColor, that.handleColor)
               && Dp.equals_impl0(STROKE_WIDTH, STROKE_WIDTH)
               && Dp.equals_impl0(HANDLE_RADIUS, HANDLE_RADIUS);
    }

    @Override
    public int hashCode() {
        // Fields are mixed with the multiplier 31 in the same order equals checks them, so styles
        // with equal color longs always hash alike.
        int result = Long.hashCode(dimColor);
        result = 31 * result + Long.hashCode(borderColor);
        result = 31 * result + Long.hashCode(handleColor);
        result = 31 * result + Float.hashCode(STROKE_WIDTH);
        result = 31 * result + Float.hashCode(HANDLE_RADIUS);
        return result;
    }

    @Override
    public String toString() {
        // Color.toString_impl and Dp.toString_impl print the values as color and dp text instead
        // of a raw long and float.
        return "CropOverlayStyle(dimColor=" + Color.toString_impl(dimColor)
                + ", borderColor=" + Color.toString_impl(borderColor)
                + ", handleColor=" + Color.toString_impl(handleColor)
                + ", strokeWidth=" + Dp.toString_impl(STROKE_WIDTH)
                + ", handleRadius=" + Dp.toString_impl(HANDLE_RADIUS) + ")";
    }
}
