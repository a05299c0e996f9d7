/*
 * Holds one attached view of type T; after detachView, getView returns null, so callers check
 * isViewAttached before using the view.
 */
package com.JalnoLia.Photo.Collage.gallery.data;

import com.JalnoLia.Photo.Collage.gallerynew.ui.GalleryView;

public class BasePresenter<T extends GalleryView> {

    private T view;

    public void detachView() {
        view = null;
    }

    public void attachView(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    protected boolean isViewAttached() {
        return view != null;
    }
}
