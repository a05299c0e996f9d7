/*
 * Works through getItemOffsets, which RecyclerView calls for each child during layout. The
 * decoration keeps only the two values given to its constructor.
 */
package com.JalnoLia.Photo.Collage.gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given size after every item but the last, along the list's orientation.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int orientation;

    public SpacingItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For the last adapter item the offset is left empty. With zero items the last index is
        // -1, which equals the NO_POSITION value a removed view reports.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        // Any orientation other than HORIZONTAL is treated as vertical, so the gap goes below the
        // item.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
