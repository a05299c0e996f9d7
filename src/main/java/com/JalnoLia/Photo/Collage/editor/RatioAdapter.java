/*
 * Shows each string of listRatio as a label in a square cell whose width and height are both set
 * to itemSize pixels.
 */
package com.JalnoLia.Photo.Collage.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.Photo.Collage.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

    /**
     * Edge length in pixels of every cell.
     */
    private int itemSize;
    private String[] listRatio;

    public RatioAdapter(Context context, String[] listRatio, int itemSize) {
        this.itemSize = 0;
        this.listRatio = listRatio;
        this.itemSize = itemSize;
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        String ratio = this.listRatio[position];
        // Overrides the layout's own size by changing the params in place, so every cell becomes
        // an itemSize square before it is laid out.
        holder.containerLayout.getLayoutParams().width = this.itemSize;
        holder.containerLayout.getLayoutParams().height = this.itemSize;
        holder.nameView.setText(ratio);
    }

    @Override
    public int getItemCount() {
        // One cell for each string in the array.
        return this.listRatio.length;
    }

    class RatioViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;
        private TextView nameView;

        RatioViewHolder(View itemView) {
            super(itemView);
            this.containerLayout = (LinearLayout) itemView.findViewById(R.id.llMainAds);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

}
