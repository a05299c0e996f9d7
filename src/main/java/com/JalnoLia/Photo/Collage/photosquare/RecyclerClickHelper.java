/*
 * attach finds the helper stored in a tag on the RecyclerView, or creates one. The helper gives
 * each child one shared click listener as the child attaches to the window. On a tap, that
 * listener looks up the child's adapter position and forwards it to whatever OnItemClickListener
 * is set at that moment.
 */
package com.JalnoLia.Photo.Collage.photosquare;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.R;

/**
 * Reports taps on the items of a RecyclerView with their adapter position. One helper is kept per
 * RecyclerView, so attaching again only replaces the listener.
 */
public class RecyclerClickHelper {
    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than fixed when the child attaches, so it
            // stays right after items move. NO_POSITION, as for a view being removed, is ignored.
            int position = recyclerView.getChildAdapterPosition(v);
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(recyclerView, position, v);
            }
        }
    };

    private RecyclerClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // attach uses this tag to return the existing helper. Without it, each attach would
        // register another attach-state listener.
        recyclerView.setTag(R.id.recycler_click_helper, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener the child view already had.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerClickHelper attach(RecyclerView recyclerView) {
        RecyclerClickHelper helper = (RecyclerClickHelper) recyclerView.getTag(R.id.recycler_click_helper);
        return helper != null ? helper : new RecyclerClickHelper(recyclerView);
    }

    /**
     * Returns this, so the call can be chained after attach. Passing null stops the reports.
     */
    public RecyclerClickHelper setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
