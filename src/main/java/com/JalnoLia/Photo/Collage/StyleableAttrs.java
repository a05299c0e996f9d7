package com.JalnoLia.Photo.Collage;

/**
 * The attribute arrays of the app's own views; index 0 of CustomTextView is its font name.
 */
public class StyleableAttrs {
    public static final int[] CustomTextView = R.styleable.CustomTextView;
}
