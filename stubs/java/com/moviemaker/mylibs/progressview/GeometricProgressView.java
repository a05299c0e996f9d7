// Replacement for the maker's progress-view library (not served here): a polygon of the set number
// of angles, in the set colour, that turns while the view is shown. TRIANGLE fills it with one
// triangle per side; KITE draws each face as a kite whose tip reaches out between two corners.
package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GeometricProgressView extends View {

    public enum Type {
        TRIANGLE, KITE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int angles = 6;
    private Type type = Type.TRIANGLE;
    private float rotation;

    public GeometricProgressView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int angles) {
        this.angles = Math.max(3, angles);
        invalidate();
    }

    public void setType(Type type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        double step = 2 * Math.PI / angles;
        for (int i = 0; i < angles; i++) {
            double a1 = Math.toRadians(rotation) + i * step;
            double a2 = a1 + step;
            // Alternate faces are lighter, so the turning shape reads as facets.
            paint.setAlpha(i % 2 == 0 ? 255 : 160);
            float corner = type == Type.KITE ? radius * 0.6f : radius;
            path.reset();
            path.moveTo(cx, cy);
            path.lineTo(cx + (float) (corner * Math.cos(a1)), cy + (float) (corner * Math.sin(a1)));
            if (type == Type.KITE) {
                double mid = (a1 + a2) / 2;
                path.lineTo(cx + (float) (radius * Math.cos(mid)), cy + (float) (radius * Math.sin(mid)));
            }
            path.lineTo(cx + (float) (corner * Math.cos(a2)), cy + (float) (corner * Math.sin(a2)));
            path.close();
            canvas.drawPath(path, paint);
        }
        rotation = (rotation + 4) % 360;
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
