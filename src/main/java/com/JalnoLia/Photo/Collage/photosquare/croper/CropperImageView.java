/*
 * The frame is kept in view coordinates. onDraw maps the bitmap's bounds through the image matrix
 * into imageBounds. On the first draw after a new bitmap, it sets the frame to those bounds inset
 * by a tenth of their width and height on each side. A touch-down picks a corner or the frame's
 * inside, and moves then resize or shift the frame within imageBounds. getCroppedBitmap maps the
 * frame back into bitmap pixels.
 */
package com.JalnoLia.Photo.Collage.photosquare.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a photo with a crop frame over it. Dragging inside the frame moves it, dragging a corner
 * resizes it; the frame stays on the photo.
 */
public class CropperImageView extends AppCompatImageView {
    /**
     * A corner drag stores the corner's index 0 to 3 as its mode, so NONE and MOVE take values
     * outside that range.
     */
    private static final int NONE = -1, MOVE = 4;

    private final RectF frame = new RectF();
    private final RectF imageBounds = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private Bitmap bitmap;
    private int dragging = NONE;
    private float lastX, lastY;
    /**
     * This is 24 dp in pixels. A touch this close to a corner grabs it, handles are drawn at a
     * third of this size, and the frame cannot shrink below twice it.
     */
    private float handleRadius;

    public CropperImageView(Context context) {
        this(context, null);
    }

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
        handleRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // An empty frame makes the next onDraw set a default frame for the new image.
        frame.setEmpty();
        super.setImageBitmap(bitmap);
    }

    /**
     * The part of the photo inside the frame, at the photo's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        // Until the first draw the frame is empty, so the whole bitmap is returned.
        if (frame.isEmpty()) {
            return bitmap;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF crop = new RectF();
        // The inverse matrix turns view pixels into bitmap pixels. For example, with a scale of
        // 0.5 and no offset, a frame spanning 100 to 300 becomes 200 to 600.
        inverse.mapRect(crop, frame);
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int right = Math.min(bitmap.getWidth(), Math.round(crop.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(crop.bottom));
        // The edges are clamped to the bitmap and the size is kept at least 1, because
        // createBitmap throws for a region outside the source or of zero size.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Recomputed on every draw, since the image matrix follows the view's size.
        imageBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(imageBounds);
        if (frame.isEmpty()) {
            frame.set(imageBounds);
            frame.inset(imageBounds.width() / 10, imageBounds.height() / 10);
        }
        Path outside = new Path();
        outside.addRect(imageBounds, Path.Direction.CW);
        // The outer rectangle is clockwise and the frame counter-clockwise, so under the default
        // winding fill the frame is a hole. Only the photo outside the frame is dimmed.
        outside.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
        float[] corners = corners();
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(corners[i * 2], corners[i * 2 + 1], handleRadius / 3, framePaint);
        }
    }

    /** The frame's corners: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        return new float[]{frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = NONE;
                float[] corners = corners();
                // No loop break, so when a small frame puts several handles within reach, the
                // highest index that is hit wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) <= handleRadius) {
                        dragging = i;
                    }
                }
                // Corner handles take priority over moving the frame.
                if (dragging == NONE && frame.contains(x, y)) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // The delta is clamped so the frame stays on the photo. For example, with
                    // imageBounds.left at 0 and frame.left at 10, dx cannot go below -10.
                    float dx = Math.max(imageBounds.left - frame.left, Math.min(imageBounds.right - frame.right, x - lastX));
                    float dy = Math.max(imageBounds.top - frame.top, Math.min(imageBounds.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (dragging != NONE) {
                    resizeCorner(dragging, x, y);
                }
                invalidate();
                break;
            // Up, cancel and any other action end the drag.
            default:
                dragging = NONE;
                break;
        }
        // Updated on every event, including the touch-down, so the first move's delta starts from
        // the touch-down point.
        lastX = x;
        lastY = y;
        // A touch-down outside the frame and its handles returns false, which lets the touch pass
        // on.
        return dragging != NONE;
    }

    private void resizeCorner(int corner, float x, float y) {
        float min = handleRadius * 2;
        // The corner follows the finger but stays within imageBounds.
        x = Math.max(imageBounds.left, Math.min(imageBounds.right, x));
        y = Math.max(imageBounds.top, Math.min(imageBounds.bottom, y));
        // Corners 0 and 3 are on the left edge and 0 and 1 on the top, following the order of
        // corners(). Each edge stays at least min from the opposite edge. For example, with
        // handleRadius 48 and the right edge at 400, the left edge stays at or below 304.
        if (corner == 0 || corner == 3) {
            frame.left = Math.min(x, frame.right - min);
        } else {
            frame.right = Math.max(x, frame.left + min);
        }
        if (corner == 0 || corner == 1) {
            frame.top = Math.min(y, frame.bottom - min);
        } else {
            frame.bottom = Math.max(y, frame.top + min);
        }
    }
}
