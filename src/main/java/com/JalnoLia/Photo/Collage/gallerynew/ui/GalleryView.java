package com.JalnoLia.Photo.Collage.gallerynew.ui;

/**
 * A view that a gallery presenter can be attached to.
 */
public interface GalleryView {
}
