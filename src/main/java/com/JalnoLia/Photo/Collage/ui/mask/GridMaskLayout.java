/*
 * Builds twelve mask layouts that all use the same single full-frame rectangle with corners (0,
 * 0), (0, h), (w, h) and (w, 0). The first layout has no MaskItem. Each of the other eleven adds
 * one MaskItem at index 0 with its own mask drawable, so the drawable is the only thing that tells
 * these layouts apart. Each MaskArea is appended to maskAreas in order, so its position in the
 * list is its index.
 */
package com.JalnoLia.Photo.Collage.ui.mask;

import android.graphics.PointF;

import com.JalnoLia.Photo.Collage.R;

import java.util.ArrayList;

public class GridMaskLayout extends MaskLayoutBase {
    /**
     * Assigning a new list replaces whatever maskAreas held before. Every polygon below is scaled
     * only by width and height, so for 500 by 500 each one is the same 500 by 500 square.
     */
    public GridMaskLayout(int width, int height) {
        this.maskAreas = new ArrayList();
        ArrayList plainPolygons = new ArrayList();
        float h = (float) height;
        float w = (float) width;
        plainPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        // Area 0 is the plain rectangle with no drawable attached.
        this.maskAreas.add(new MaskArea(plainPolygons));
        ArrayList butterflyPolygons = new ArrayList();
        butterflyPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        // From here on each block follows the same pattern: one full-frame polygon, one MaskItem
        // with index 0 and a drawable, then an append. To add a shape, copy a block and change the
        // drawable.
        MaskArea butterflyArea = new MaskArea(butterflyPolygons);
        butterflyArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_butterfly));
        this.maskAreas.add(butterflyArea);
        ArrayList cloudPolygons = new ArrayList();
        cloudPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea cloudArea = new MaskArea(cloudPolygons);
        cloudArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_cloud));
        this.maskAreas.add(cloudArea);
        ArrayList cloverPolygons = new ArrayList();
        cloverPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea cloverArea = new MaskArea(cloverPolygons);
        cloverArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_clover));
        this.maskAreas.add(cloverArea);
        ArrayList leafPolygons = new ArrayList();
        leafPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea leafArea = new MaskArea(leafPolygons);
        leafArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_leaf));
        this.maskAreas.add(leafArea);
        ArrayList footPolygons = new ArrayList();
        footPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea footArea = new MaskArea(footPolygons);
        footArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_left_foot));
        this.maskAreas.add(footArea);
        ArrayList diamondPolygons = new ArrayList();
        diamondPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea diamondArea = new MaskArea(diamondPolygons);
        diamondArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_diamond));
        this.maskAreas.add(diamondArea);
        ArrayList hexagonPolygons = new ArrayList();
        hexagonPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea hexagonArea = new MaskArea(hexagonPolygons);
        hexagonArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_hexagon));
        this.maskAreas.add(hexagonArea);
        ArrayList heartPolygons = new ArrayList();
        heartPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea heartArea = new MaskArea(heartPolygons);
        heartArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_heart));
        this.maskAreas.add(heartArea);
        ArrayList pawPolygons = new ArrayList();
        pawPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea pawArea = new MaskArea(pawPolygons);
        pawArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_paw));
        this.maskAreas.add(pawArea);
        ArrayList circlePolygons = new ArrayList();
        circlePolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea circleArea = new MaskArea(circlePolygons);
        circleArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_circle));
        this.maskAreas.add(circleArea);
        ArrayList twitterPolygons = new ArrayList();
        twitterPolygons.add(new PointF[]{
                new PointF(0.0f, 0.0f),
                new PointF(0.0f, h),
                new PointF(w, h),
                new PointF(w, 0.0f)
        });
        MaskArea twitterArea = new MaskArea(twitterPolygons);
        // This is the last area added, so it ends up at index 11.
        twitterArea.maskItems.add(new MaskItem(0, R.drawable.ahihi_mask_twitter));
        this.maskAreas.add(twitterArea);
    }
}
