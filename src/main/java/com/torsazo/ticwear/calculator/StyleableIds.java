/*
 * Holds the attribute array from which SmallImageView reads its foreground drawable; the class has
 * no instances.
 */
package com.torsazo.ticwear.calculator;

/**
 * Attribute arrays read by the widgets with obtainStyledAttributes.
 */
public final class StyleableIds {
    /**
     * SmallImageView: index 0 is the foreground drawable.
     */
    public static final int[] SMALL_IMAGE_VIEW = {android.R.attr.foreground};

    private StyleableIds() {
    }
}
