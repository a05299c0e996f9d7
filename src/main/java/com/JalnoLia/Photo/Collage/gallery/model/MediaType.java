/*
 * Lists three media kinds: Gallery, Photo and Video.
 */
package com.JalnoLia.Photo.Collage.gallery.model;

public enum MediaType {
    Gallery, Photo, Video
}
