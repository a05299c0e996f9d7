package com.JalnoLia.Photo.Collage.photosquare.color;

/**
 * LineColorPicker calls this with the newly chosen colour, but only when a touch changes its
 * selection.
 */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
