package com.JalnoLia.Photo.Collage.editor;

/**
 * Per-photo data kept index-aligned with the loaded bitmaps while photos are reordered or swapped.
 */
public class PhotoInfo {
}
