/*
 * Builds a fixed set of split and inset mask layouts for a frame of the given pixel size. Each
 * layout is a list of PointF polygons whose corners are fractions of width and height. Each list
 * is wrapped in a MaskArea and appended to maskAreas, so the order of the blocks below sets each
 * layout's index. Some areas also receive MaskItem entries that pair an index with a mask
 * drawable, and a setTopIndex(1) call. The constructor only fills the list; everything that reads
 * it lives in the base class and its callers.
 */
package com.JalnoLia.Photo.Collage.ui.mask;

import android.graphics.PointF;

import com.JalnoLia.Photo.Collage.R;

import java.util.ArrayList;

public class BandMaskLayout extends MaskLayoutBase {
    /**
     * Sixteen areas are added. All coordinates scale with the arguments: for width 600 and height
     * 900, halfWidth is 300, thirdHeight is 300 and twoThirdsHeight is 600. A zero width or height
     * collapses every polygon to a line or a point. Assigning a new list replaces anything
     * maskAreas held before.
     */
    public BandMaskLayout(int width, int height) {
        this.maskAreas = new ArrayList();
        // Area 0 splits the frame at x = halfWidth into two rectangles that share the edge from
        // (halfWidth, 0) to (halfWidth, h).
        ArrayList verticalHalves = new ArrayList();
        float w = (float) width;
        float halfWidth = 0.5f * w;
        float h = (float) height;
        verticalHalves.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(halfWidth, h),
                new PointF(halfWidth, 0.0f),
                new PointF(0.0f, 0.0f)
        });
        verticalHalves.add(new PointF[]{
                new PointF(halfWidth, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h),
                new PointF(halfWidth, h)
        });
        this.maskAreas.add(new MaskArea(verticalHalves));
        ArrayList horizontalHalves = new ArrayList();
        // halfHeight is also used by the slanted split further down, so it must stay declared
        // before that block.
        float halfHeight = 0.5f * h;
        horizontalHalves.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, halfHeight),
                new PointF(w, halfHeight),
                new PointF(w, h)
        });
        horizontalHalves.add(new PointF[]{
                new PointF(0.0f, halfHeight),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, halfHeight)
        });
        this.maskAreas.add(new MaskArea(horizontalHalves));
        // The two rectangles overlap: the first spans x from 0 to 0.6w and the second from 0.4w to
        // w. For w = 1000 both cover the strip from 400 to 600.
        ArrayList overlappingHalves = new ArrayList();
        overlappingHalves.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.6f * w, h),
                new PointF(w * 0.6f, 0.0f),
                new PointF(0.0f, 0.0f)
        });
        overlappingHalves.add(new PointF[]{
                new PointF(w * 0.4f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h),
                new PointF(w * 0.4f, h)
        });
        MaskArea heartsArea = new MaskArea(overlappingHalves);
        // Each polygon of this area gets the same heart drawable, with index 0 and index 1, the
        // same numbers as the polygons' positions in the list.
        heartsArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_heart));
        heartsArea.maskItems.add(new MaskItem(1, R.drawable.ahihi_mask_heart));
        heartsArea.setTopIndex(1);
        this.maskAreas.add(heartsArea);
        // The first polygon is the whole frame, and the second is an inner rectangle from 13% to
        // 87% of each side. For w = 1000 and h = 800, that is x 130 to 870 and y 104 to 696.
        ArrayList heartInset = new ArrayList();
        heartInset.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h)
        });
        heartInset.add(new PointF[]{
                new PointF(w * 0.13f, 0.13f * h),
                new PointF(w * 0.13f, 0.87f * h),
                new PointF(0.87f * w, 0.87f * h),
                new PointF(0.87f * w, 0.13f * h)
        });
        MaskArea heartFrameArea = new MaskArea(heartInset);
        heartFrameArea.maskItems.add(new MaskItem(1, R.drawable.ahihi_mask_heart));
        heartFrameArea.setTopIndex(1);
        this.maskAreas.add(heartFrameArea);
        ArrayList thirdSplit = new ArrayList();
        // 0.33333334f is the float closest to one third. thirdHeight is reused by the slanted and
        // diagonal splits below.
        float thirdHeight = 0.33333334f * h;
        thirdSplit.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, thirdHeight),
                new PointF(w, thirdHeight),
                new PointF(w, h)
        });
        thirdSplit.add(new PointF[]{
                new PointF(0.0f, thirdHeight),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, thirdHeight)
        });
        this.maskAreas.add(new MaskArea(thirdSplit));
        // Same full-frame-plus-inner-rectangle geometry as the heart inset. Only the drawable
        // differs.
        ArrayList cloudInset = new ArrayList();
        cloudInset.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h)
        });
        cloudInset.add(new PointF[]{
                new PointF(0.13f * w, 0.13f * h),
                new PointF(w * 0.13f, 0.87f * h),
                new PointF(0.87f * w, 0.87f * h),
                new PointF(0.87f * w, 0.13f * h)
        });
        MaskArea cloudFrameArea = new MaskArea(cloudInset);
        cloudFrameArea.maskItems.add(new MaskItem(1, R.drawable.ahihi_mask_cloud));
        cloudFrameArea.setTopIndex(1);
        this.maskAreas.add(cloudFrameArea);
        // two bands split by a zigzag line
        ArrayList zigzagSplit = new ArrayList();
        // Zigzag corners sit at sixths of the width and alternate between two heights. With w =
        // 600 and h = 1200, x runs 100.02, 199.8, 300, 400.02 and 499.98, and y alternates between
        // 500.004 and 699.96.
        float zigzagX1 = 0.1667f * w;
        float zigzagUpperY = 0.41667f * h;
        float zigzagX2 = 0.333f * w;
        float zigzagLowerY = 0.5833f * h;
        float zigzagX4 = 0.6667f * w;
        float zigzagX5 = 0.83330f * w;
        float zigzagRight = width * 1;
        float zigzagLeft = width * 0;
        float zigzagTop = height * 0;
        // This polygon starts at (0, h), climbs the left edge to the lower zigzag height, zigzags
        // left to right across the width, and closes down the right edge to (w, h).
        zigzagSplit.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.58330f * h),
                new PointF(0.1667f * w, 0.41667f * h),
                new PointF(0.333f * w, 0.5833f * h),
                new PointF(w * 0.5f, 0.41667f * h),
                new PointF(w * 0.6667f, 0.5833f * h),
                new PointF(w * 0.8333f, 0.41667f * h),
                new PointF(w * 1.0f, 0.5833f * h),
                new PointF(w * 1.0f, h * 1)
        });
        // This polygon covers the part from y = 0 down to the zigzag. It walks the same zigzag
        // right to left with the same values, so the two polygons share one edge with no gap.
        zigzagSplit.add(new PointF[]{
                new PointF(zigzagLeft, zigzagLowerY),
                new PointF(zigzagLeft, zigzagTop),
                new PointF(zigzagRight, zigzagTop),
                new PointF(zigzagRight, zigzagLowerY),
                new PointF(zigzagX5, zigzagUpperY),
                new PointF(zigzagX4, zigzagLowerY),
                new PointF(halfWidth, zigzagUpperY),
                new PointF(zigzagX2, zigzagLowerY),
                new PointF(zigzagX1, zigzagUpperY)
        });
        this.maskAreas.add(new MaskArea(zigzagSplit));
        // This area has the same geometry as the heart and cloud insets, with a hexagon drawable
        // on the inner polygon.
        ArrayList hexagonInset = new ArrayList();
        hexagonInset.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h)
        });
        hexagonInset.add(new PointF[]{
                new PointF(0.13f * w, 0.13f * h),
                new PointF(w * 0.13f, 0.87f * h),
                new PointF(0.87f * w, 0.87f * h),
                new PointF(0.87f * w, 0.13f * h)
        });
        MaskArea hexagonFrameArea = new MaskArea(hexagonInset);
        hexagonFrameArea.maskItems.add(new MaskItem(1, R.drawable.ahihi_mask_hexagon));
        hexagonFrameArea.setTopIndex(1);
        this.maskAreas.add(hexagonFrameArea);
        ArrayList slantedSplit = new ArrayList();
        // The dividing edge runs from (0, halfHeight) to (w, thirdHeight). For h = 900 it slopes
        // from y 450 to y 300.
        slantedSplit.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, halfHeight),
                new PointF(w, thirdHeight),
                new PointF(w, h)
        });
        slantedSplit.add(new PointF[]{
                new PointF(0.0f, halfHeight),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, thirdHeight)
        });
        this.maskAreas.add(new MaskArea(slantedSplit));
        ArrayList twoThirdsSplit = new ArrayList();
        // Split at two thirds of the height. For h = 900 the edge lies at y = 600.
        float twoThirdsHeight = 0.6666667f * h;
        twoThirdsSplit.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, twoThirdsHeight),
                new PointF(w, twoThirdsHeight),
                new PointF(w, h)
        });
        twoThirdsSplit.add(new PointF[]{
                new PointF(0.0f, twoThirdsHeight),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, twoThirdsHeight)
        });
        this.maskAreas.add(new MaskArea(twoThirdsSplit));
        ArrayList diagonalSplit = new ArrayList();
        // The dividing edge runs from (0, thirdHeight) to (w, twoThirdsHeight). For h = 900 it
        // goes from y 300 to y 600.
        diagonalSplit.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, thirdHeight),
                new PointF(w, twoThirdsHeight),
                new PointF(w, h)
        });
        diagonalSplit.add(new PointF[]{
                new PointF(0.0f, thirdHeight),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, twoThirdsHeight)
        });
        this.maskAreas.add(new MaskArea(diagonalSplit));
        ArrayList cornerInset = new ArrayList();
        cornerInset.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h)
        });
        // The inner rectangle spans 0.6 to 0.9333333 of each side. For w = 600 and h = 900 that is
        // x 360 to 560 and y 540 to 840.
        float insetTop = 0.6f * h;
        float insetLeft = 0.6f * w;
        cornerInset.add(new PointF[]{
                new PointF(insetLeft, insetTop),
                new PointF(insetLeft, h * 0.9333333f),
                new PointF(w * 0.9333333f, h * 0.9333333f),
                new PointF(w * 0.9333333f, insetTop)
        });
        // Unlike the drawable insets, this area gets no MaskItem, only the setTopIndex(1) call.
        MaskArea insetArea = new MaskArea(cornerInset);
        insetArea.setTopIndex(1);
        this.maskAreas.add(insetArea);
        ArrayList leftThirdSplit = new ArrayList();
        // thirdWidth and twoThirdsWidth are shared by the four column layouts that follow.
        float thirdWidth = 0.33333334f * w;
        leftThirdSplit.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(thirdWidth, 0.0f),
                new PointF(thirdWidth, h)
        });
        leftThirdSplit.add(new PointF[]{
                new PointF(thirdWidth, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h),
                new PointF(thirdWidth, h)
        });
        this.maskAreas.add(new MaskArea(leftThirdSplit));
        ArrayList slantedColumns = new ArrayList();
        float twoThirdsWidth = 0.6666667f * w;
        // The first polygon is a trapezoid whose right edge runs from (thirdWidth, 0) to
        // (twoThirdsWidth, h). The second polygon uses the same two points, so they meet along
        // that slanted line.
        slantedColumns.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(thirdWidth, 0.0f),
                new PointF(twoThirdsWidth, h)
        });
        slantedColumns.add(new PointF[]{
                new PointF(thirdWidth, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h),
                new PointF(twoThirdsWidth, h)
        });
        this.maskAreas.add(new MaskArea(slantedColumns));
        ArrayList rightThirdSplit = new ArrayList();
        // Split at two thirds of the width. For w = 600 the edge lies at x = 400.
        rightThirdSplit.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(twoThirdsWidth, 0.0f),
                new PointF(twoThirdsWidth, h)
        });
        rightThirdSplit.add(new PointF[]{
                new PointF(twoThirdsWidth, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h),
                new PointF(twoThirdsWidth, h)
        });
        this.maskAreas.add(new MaskArea(rightThirdSplit));
        ArrayList reverseSlantedColumns = new ArrayList();
        // This mirrors the slanted columns: the shared edge runs from (twoThirdsWidth, 0) to
        // (thirdWidth, h).
        reverseSlantedColumns.add(new PointF[]{
                new PointF(0.0f, h),
                new PointF(0.0f, 0.0f),
                new PointF(twoThirdsWidth, 0.0f),
                new PointF(thirdWidth, h)
        });
        reverseSlantedColumns.add(new PointF[]{
                new PointF(twoThirdsWidth, 0.0f),
                new PointF(w, 0.0f),
                new PointF(w, h),
                new PointF(thirdWidth, h)
        });
        this.maskAreas.add(new MaskArea(reverseSlantedColumns));
    }
}
