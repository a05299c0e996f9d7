/*
 * Holds a palette and a selected colour value. onDraw splits the width evenly among the colours,
 * and onTouchEvent maps x back to an index with the same split, so what is drawn and what is hit
 * agree. The selection is tracked by colour value, not by index.
 */
package com.JalnoLia.Photo.Collage.photosquare.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of equal colour swatches. Touching or dragging over it selects the swatch under the
 * finger, which is drawn full height while the others are inset.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[]{Color.WHITE};
    private int selectedColor = Color.WHITE;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /** Selects the colour without telling the listener. */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float swatchWidth = (float) getWidth() / colors.length;
        // Unselected swatches are inset by a fifth of the height at the top and bottom. On a 500
        // px wide view with 5 colours, each swatch is 100 px wide.
        float inset = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // The comparison is by value, so a colour listed twice highlights both of its
            // swatches.
            float top = colors[i] == selectedColor ? 0 : inset;
            canvas.drawRect(i * swatchWidth, top, (i + 1) * swatchWidth, getHeight() - top, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 500 px view with 5 colours, x = 250 gives 250 * 5 / 500 = 2, the third swatch. A
        // drag beyond either end is clamped to the first or last swatch on the next line.
        int index = (int) (event.getX() * colors.length / getWidth());
        int color = colors[Math.max(0, Math.min(colors.length - 1, index))];
        // The listener fires only on a change, so dragging within one swatch reports once.
        if (color != selectedColor) {
            selectedColor = color;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }
        // Claiming every event keeps the move events of the drag coming.
        return true;
    }
}
