package com.JalnoLia.Photo.Collage.ui.mask;

import android.graphics.PointF;

import com.JalnoLia.Photo.Collage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout styles for a number of photos. Layouts for one and two photos have their own classes;
 * for three to nine photos there are columns, rows and a grid, and a scrapbook spreads the photos
 * over the frame.
 */
public class MaskLayoutBase {
    /** Thumbnails of the layouts for 1 to 9 photos, in the order of their layouts. */
    public static int[][] styles = new int[][]{
            {R.drawable.style_1_1, R.drawable.style_1_2, R.drawable.style_1_3, R.drawable.style_1_4,
                    R.drawable.style_1_5, R.drawable.style_1_6, R.drawable.style_1_7, R.drawable.style_1_8,
                    R.drawable.style_1_9, R.drawable.style_1_10, R.drawable.style_1_11, R.drawable.style_1_12},
            {R.drawable.style_2_1, R.drawable.style_2_2, R.drawable.style_2_3, R.drawable.style_2_4,
                    R.drawable.style_2_5, R.drawable.style_2_6, R.drawable.style_2_7, R.drawable.style_2_8,
                    R.drawable.style_2_9, R.drawable.style_2_10, R.drawable.style_2_11, R.drawable.style_2_12,
                    R.drawable.style_2_13, R.drawable.style_2_14, R.drawable.style_2_15, R.drawable.style_2_16},
            {R.drawable.style_3_1, R.drawable.style_3_2, R.drawable.style_3_3},
            {R.drawable.style_4_1, R.drawable.style_4_2, R.drawable.style_4_3},
            {R.drawable.style_5_1, R.drawable.style_5_2, R.drawable.style_5_3},
            {R.drawable.style_6_1, R.drawable.style_6_2, R.drawable.style_6_3},
            {R.drawable.style_7_1, R.drawable.style_7_2, R.drawable.style_7_3},
            {R.drawable.style_8_1, R.drawable.style_8_2, R.drawable.style_8_3},
            {R.drawable.style_9_1, R.drawable.style_9_2, R.drawable.style_9_3}
    };

    protected List<MaskArea> maskAreas;
    /** The same list as maskAreas. */
    public List<MaskArea> layouts;

    /**
     * Returns the layouts for the given number of photos in a width by height frame, or null when
     * there are none for that number.
     */
    public static MaskLayoutBase create(int photoCount, int width, int height, boolean isScrapBook) {
        MaskLayoutBase layout;
        // Scrapbook is checked first, so it applies to every count, one included, with a single
        // arrangement.
        if (isScrapBook) {
            layout = new MaskLayoutBase();
            layout.maskAreas = new ArrayList<>();
            layout.maskAreas.add(spread(photoCount, width, height));
        } else if (photoCount == 1) {
            layout = new GridMaskLayout(width, height);
        } else if (photoCount == 2) {
            layout = new BandMaskLayout(width, height);
        } else if (photoCount >= 3 && photoCount <= 9) {
            layout = new MaskLayoutBase();
            layout.maskAreas = new ArrayList<>();
            // One column, so the photos stack as full-width rows.
            layout.maskAreas.add(grid(photoCount, 1, width, height, 1f));
            // As many columns as photos, so they sit side by side in one row.
            layout.maskAreas.add(grid(photoCount, photoCount, width, height, 1f));
            // Uses ceil(sqrt(n)) columns: 5 photos give 3 columns and 2 rows, and the last row's 2
            // cells are each half the width.
            layout.maskAreas.add(grid(photoCount, (int) Math.ceil(Math.sqrt(photoCount)), width, height, 1f));
        } else {
            return null;
        }
        // layouts is set only here, once maskAreas is filled, so both fields name the same list.
        // For one and two photos, it takes whatever maskAreas the subclass constructor set.
        layout.layouts = layout.maskAreas;
        return layout;
    }

    /**
     * Cells in rows of the given number of columns, filled row by row; the last row's cells share
     * the whole width. Each cell is scaled by cellScale around its centre.
     */
    private static MaskArea grid(int count, int columns, int width, int height, float cellScale) {
        // Ceiling division: 7 photos in 3 columns make 3 rows.
        int rows = (count + columns - 1) / columns;
        List<PointF[]> cells = new ArrayList<>();
        float cellHeight = (float) height / rows;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // Only the last row can hold fewer cells. With 7 photos in 3 columns it holds 1, which
            // spans the whole width.
            int inRow = row == rows - 1 ? count - columns * row : columns;
            float cellWidth = (float) width / inRow;
            // i % columns is the place in the row, and this holds in a short last row too, since
            // every earlier row is full.
            float cx = cellWidth * (i % columns + 0.5f);
            float cy = cellHeight * (row + 0.5f);
            float halfWidth = cellWidth * cellScale / 2;
            float halfHeight = cellHeight * cellScale / 2;
            // The corners run top-left, bottom-left, bottom-right, top-right.
            cells.add(new PointF[]{
                    new PointF(cx - halfWidth, cy - halfHeight),
                    new PointF(cx - halfWidth, cy + halfHeight),
                    new PointF(cx + halfWidth, cy + halfHeight),
                    new PointF(cx + halfWidth, cy - halfHeight)
            });
        }
        return new MaskArea(cells);
    }

    /**
     * The scrapbook arrangement: each photo gets most of its own part of a grid, so the photos
     * spread over the frame.
     */
    private static MaskArea spread(int count, int width, int height) {
        // At 0.8, each photo keeps 80% of its part's width and height, leaving 10% free on each
        // side.
        return grid(count, (int) Math.ceil(Math.sqrt(count)), width, height, 0.8f);
    }
}
