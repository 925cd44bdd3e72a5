/*
 * Holds the three overlay colors as packed long color values and gives them value equality,
 * hashing and a readable string. Stroke width and handle radius are static constants, so they add
 * the same term to every hash and never make two instances differ.
 */
package org.raltero.canvas.ui.theme;

import android.graphics.Color;

/**
 * Colors and sizes for the crop overlay.
 */
public final class CropOverlayStyle {
    /**
     * The width of the crop rect border, in dp.
     */
    public static final float STROKE_WIDTH = 4.0F;

    /**
     * The radius of the crop rect handles, in dp.
     */
    public static final float HANDLE_RADIUS = 10.0F;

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
        // Colors are compared on their packed longs, as Color's equals does; the dp sizes are
        // constants, alike in every instance.
        return dimColor == that.dimColor
               && borderColor == that.borderColor
               && handleColor == that.handleColor;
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
        // The packed longs share Android's color long layout, so Color.valueOf prints them as
        // color text, and the dp values get Dp's suffix, instead of a raw long and float.
        return "CropOverlayStyle(dimColor=" + Color.valueOf(dimColor)
                + ", borderColor=" + Color.valueOf(borderColor)
                + ", handleColor=" + Color.valueOf(handleColor)
                + ", strokeWidth=" + STROKE_WIDTH + ".dp"
                + ", handleRadius=" + HANDLE_RADIUS + ".dp)";
    }
}
