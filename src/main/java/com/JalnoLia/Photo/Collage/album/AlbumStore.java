package com.JalnoLia.Photo.Collage.album;

import java.util.List;

public class AlbumStore {

    /**
     * The album list last loaded, newest first; shared so other screens see the same entries.
     */
    public static List<Object> photos;

    public static void setPhotos(List<Object> photoList) {
        sortByDate(photoList);
        photos = photoList;
    }

    // Bubble sort, newest first.
    public static void sortByDate(List<Object> objectList) {
        if (objectList == null || objectList.size() == 0) {
            return;
        }
        // Every element is cast to PhotoItem, so the list must hold only PhotoItems. Equal dates
        // are never swapped, so their relative order is kept.
        for (int j = 0; j < objectList.size(); j++) {
            for (int i = 1; i < objectList.size() - j; i++) {
                if (((PhotoItem) objectList.get(i - 1)).getDate() < ((PhotoItem) objectList.get(i)).getDate()) {
                    PhotoItem item = (PhotoItem) objectList.get(i - 1);
                    objectList.set(i - 1, objectList.get(i));
                    objectList.set(i, item);
                }
            }
        }
    }

}
