package com.JalnoLia.Photo.Collage.ui.mask;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout style: the polygon of each cell, in cell order, the cells' mask shapes, and the cell
 * drawn on top of the others.
 */
public class MaskArea {
    /**
     * Coordinates are in the frame's pixels, the width and height passed to MaskLayoutBase.create.
     */
    public List<PointF[]> points;
    public List<MaskItem> maskItems = new ArrayList<>();
    /** The same list as maskItems. */
    public List<MaskItem> masks = maskItems;
    private int topIndex = -1;

    public MaskArea(List<PointF[]> points) {
        this.points = points;
    }

    /**
     * Pass -1 to have no cell on top.
     */
    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    /**
     * The cell drawn on top of the others, or -1 when none is.
     */
    public int getOrder() {
        return topIndex;
    }

    /**
     * Extra vertex data for a cell; these layouts have none, so every cell's outline is inset
     * evenly.
     */
    public int[] getIndexes(int cell) {
        // Returns null for every cell, so callers must accept null.
        return null;
    }
}
