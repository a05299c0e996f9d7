/*
 * Callback that reports a clicked item's view and its position.
 */
package com.JalnoLia.Photo.Collage.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
