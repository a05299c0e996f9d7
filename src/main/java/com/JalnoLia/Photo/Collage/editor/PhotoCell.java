package com.JalnoLia.Photo.Collage.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

/**
 * One photo of the collage, placed in one polygon of a layout and moved onto the view by the
 * offsets. In a collage the photo fills its polygon, clipped to it; in a scrapbook it is a free
 * photo that can be moved, turned and scaled. All coordinates are view coordinates.
 */
public class PhotoCell {
    /** Zoom In enlarges by this factor; Zoom Out shrinks by its inverse. */
    private static final float ZOOM_STEP = 1.1f;

    /** The cell's outline on the view, for hit tests in a collage. */
    public Region hitArea = new Region();
    /** The bounds of the outline once spacing is applied. */
    public RectF rect = new RectF();
    /** Where the cell is placed by its layout, before spacing and the user's changes. */
    public RectF origRect = new RectF();

    private PointF[] polygon;
    private Bitmap bitmap;
    private Bitmap mask;
    private boolean isScrapBook;
    private Bitmap deleteIcon;
    private Bitmap resizeIcon;
    private NinePatchDrawable border;
    private CornerPathEffect cornerEffect;
    private float spacing;
    /**
     * Scale chosen by the last fit; getCurrentScale divides by it, so 1 means the photo is as
     * fitted.
     */
    private float fitScale = 1f;

    /**
     * Maps bitmap pixels to view coordinates; every move, turn, flip and zoom is posted onto it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The offset polygon without spacing; the top cell clears this shape.
     */
    private final Path basePath = new Path();
    /**
     * The inset, possibly rounded, outline the photo is clipped to.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoCell(PointF[] polygon, Bitmap bitmap, int[] indexes, int offsetX, int offsetY, Bitmap mask,
                     boolean isScrapBook, int index, boolean rebuilt, Bitmap deleteIcon, Bitmap resizeIcon, int cellSize) {
        this.bitmap = bitmap;
        this.mask = mask;
        this.isScrapBook = isScrapBook;
        this.deleteIcon = deleteIcon;
        this.resizeIcon = resizeIcon;
        // DST_IN keeps the layer only where the mask is opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // CLEAR erases to transparent wherever it draws.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // DST_OUT erases the destination where the mask is opaque.
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        update(polygon, indexes, offsetX, offsetY, isScrapBook, index, cellSize, cellSize);
    }

    public PhotoCell(PointF[] polygon, Bitmap bitmap, int[] indexes, int offsetX, int offsetY, boolean isScrapBook,
                     int index, boolean rebuilt, Bitmap deleteIcon, Bitmap resizeIcon, int cellSize) {
        this(polygon, bitmap, indexes, offsetX, offsetY, null, isScrapBook, index, rebuilt, deleteIcon, resizeIcon, cellSize);
    }

    /**
     * Places the cell in a new polygon, as when the frame ratio changes, and fits the photo to it
     * again.
     */
    public void update(PointF[] polygon, int[] indexes, int offsetX, int offsetY, boolean isScrapBook, int index, int w, int h) {
        // The points are copied with the offsets added, so the caller's array is never changed.
        this.polygon = new PointF[polygon.length];
        for (int i = 0; i < polygon.length; i++) {
            this.polygon[i] = new PointF(polygon[i].x + offsetX, polygon[i].y + offsetY);
        }
        toPath(this.polygon, basePath);
        // origRect is taken before spacing, so it keeps the cell's layout bounds.
        basePath.computeBounds(origRect, true);
        // Must run before fit(): for a collage cell it sets rect, the area fit() covers.
        rebuildPath();
        fit();
    }

    /**
     * Insets the outline by half the spacing on each side, so neighbouring cells are the spacing
     * apart. The photo keeps its place.
     */
    public void applyScale(float spacing, int w, int h) {
        // Only the outline changes; the matrix stays, so the photo keeps its place.
        this.spacing = spacing;
        rebuildPath();
    }

    public void setCornerEffect(CornerPathEffect cornerEffect) {
        this.cornerEffect = cornerEffect;
        rebuildPath();
    }

    public void setBorder(NinePatchDrawable border) {
        this.border = border;
    }

    /**
     * Replaces the photo. A collage cell fits the new photo to the cell. A scrapbook photo keeps
     * where it is, turned and scaled, unless adaptFrame asks it to be fitted again, as after a crop
     * that changed its shape.
     */
    public void setBitmap(Bitmap bitmap, boolean adaptFrame) {
        Bitmap old = this.bitmap;
        this.bitmap = bitmap;
        if (isScrapBook && !adaptFrame) {
            // preScale acts in bitmap space, before the turns and moves already in the matrix, so
            // the new bitmap covers the old one's area. Example: old 400x300, new 200x150 gives
            // preScale(2, 2).
            matrix.preScale((float) old.getWidth() / bitmap.getWidth(), (float) old.getHeight() / bitmap.getHeight());
        } else {
            fit();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The smaller side of the cell as placed by its layout.
     */
    public float getScore() {
        return Math.min(origRect.width(), origRect.height());
    }

    /**
     * Transforms the photo around the cell's centre: 0 inside, 1 fill, 2 rotate right, 3 rotate
     * left, 4 flip horizontal, 5 flip vertical, 8 zoom in, 9 zoom out.
     */
    public void applyTransform(int action) {
        // Taken before the switch: a scrapbook photo turns around its own centre, a collage photo
        // around the cell's.
        PointF center = getCenter();
        switch (action) {
            case 0:
                // Inside and fill replace the whole matrix, dropping earlier turns, flips and
                // zoom.
                fitTo(rect, false);
                break;
            case 1:
                fitTo(rect, true);
                break;
            case 2:
                matrix.postRotate(90, center.x, center.y);
                break;
            case 3:
                matrix.postRotate(-90, center.x, center.y);
                break;
            case 4:
                matrix.postScale(-1, 1, center.x, center.y);
                break;
            case 5:
                matrix.postScale(1, -1, center.x, center.y);
                break;
            case 8:
                matrix.postScale(ZOOM_STEP, ZOOM_STEP, center.x, center.y);
                break;
            case 9:
                // One zoom in followed by one zoom out returns to the same scale, 1.1 * (1 / 1.1)
                // = 1.
                matrix.postScale(1 / ZOOM_STEP, 1 / ZOOM_STEP, center.x, center.y);
                break;
            default:
                break;
        }
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    /** Scales the photo around its centre. */
    public void scale(float sx, float sy) {
        PointF center = getCenter();
        matrix.postScale(sx, sy, center.x, center.y);
    }

    public void scale(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
    }

    /** Turns the photo around its centre. */
    public void rotate(float degrees) {
        PointF center = getCenter();
        matrix.postRotate(degrees, center.x, center.y);
    }

    public void getMatrixValues(float[] values) {
        matrix.getValues(values);
    }

    /**
     * The photo's scale against its size when it was fitted.
     */
    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The length of the mapped x axis, which ignores rotation and flips. Example: turned 90
        // degrees at scale 2 gives MSCALE_X 0 and MSKEW_Y 2, so 2; with fitScale 0.5 the result is
        // 4.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]) / fitScale;
    }

    /**
     * The photo's centre, then its top-left, top-right, bottom-right and bottom-left corners, as
     * x, y pairs. Turning and scaling act around the centre.
     */
    public float[] getCornerPoints() {
        return cornerPoints(matrix, bitmap);
    }

    /** Whether the point is on the photo, however it is turned or scaled. */
    public boolean containsPoint(float x, float y) {
        return isOnBitmap(matrix, bitmap, x, y);
    }

    /** The centre and the four corners of a bitmap drawn under the matrix. */
    public static float[] cornerPoints(Matrix matrix, Bitmap bitmap) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Indexes: 0-1 centre, 2-3 top-left, 4-5 top-right, 6-7 bottom-right, 8-9 bottom-left.
        float[] points = new float[]{w / 2, h / 2, 0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    /** Whether the point falls on a bitmap drawn under the matrix. */
    public static boolean isOnBitmap(Matrix matrix, Bitmap bitmap, float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, hits nothing.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        // The edges count as on the bitmap.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /** The outline through the four corners of cornerPoints. */
    public static Path frame(float[] points) {
        Path frame = new Path();
        // Starts at index 2, skipping the centre pair.
        frame.moveTo(points[2], points[3]);
        for (int i = 4; i < points.length; i += 2) {
            frame.lineTo(points[i], points[i + 1]);
        }
        frame.close();
        return frame;
    }

    /** Whether the point is on the resize handle, at the bottom-right corner. */
    public boolean isInRotateArea(float x, float y) {
        float[] points = getCornerPoints();
        // Indexes 6 and 7 are the bottom-right corner.
        return isNear(x, y, points[6], points[7], resizeIcon);
    }

    /** Whether the point is on the delete handle, at the top-left corner. */
    public boolean isInDeleteArea(float x, float y) {
        float[] points = getCornerPoints();
        return isNear(x, y, points[2], points[3], deleteIcon);
    }

    /**
     * Draws a collage cell: the photo clipped to the outline, in the mask's shape when it has one.
     * The top cell first clears its place in the caller's layer, so the cell it lies on shows the
     * background around it.
     */
    public void draw(Canvas canvas, int w, int h, int layerSaveCount, boolean isTopCell) {
        if (isTopCell) {
            if (mask != null) {
                // With a mask, only the mask's opaque shape, stretched over the unspaced bounds,
                // is cleared.
                cutPaint.setShader(maskShader(origRect));
                canvas.drawRect(origRect, cutPaint);
            } else {
                canvas.drawPath(basePath, clearPaint);
            }
        }
        // The own layer keeps DST_IN from erasing other cells already drawn; with no mask, layer
        // is not used.
        int layer = mask != null ? canvas.saveLayer(rect, null) : 0;
        // Save and restore so the clip is gone before the mask is painted over the layer.
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
        if (mask != null) {
            maskPaint.setShader(maskShader(rect));
            // drawPaint covers the whole layer, keeping the photo only where the mask is opaque.
            canvas.drawPaint(maskPaint);
            // Composites the masked photo back into the caller's canvas.
            canvas.restoreToCount(layer);
        }
    }

    /**
     * The mask stretched over the target. It is drawn as a shader because an ALPHA_8 bitmap drawn
     * directly leaves the pixels under its transparent parts untouched.
     */
    private BitmapShader maskShader(RectF target) {
        BitmapShader shader = new BitmapShader(mask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix stretch = new Matrix();
        // FILL stretches each axis on its own, so the mask does not keep its aspect ratio.
        stretch.setRectToRect(new RectF(0, 0, mask.getWidth(), mask.getHeight()), target, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(stretch);
        return shader;
    }

    /**
     * Draws a scrapbook photo with its border; a selected one also gets its frame and its delete
     * and resize handles.
     */
    public void draw(Canvas canvas, int w, int h, boolean selected) {
        canvas.save();
        // After concat the border and bitmap are drawn in bitmap pixels, so they turn and scale
        // with the photo.
        canvas.concat(matrix);
        if (border != null) {
            Rect padding = new Rect();
            border.getPadding(padding);
            // The border reaches out by its padding, so the photo sits in the nine-patch's content
            // area.
            border.setBounds(-padding.left, -padding.top, bitmap.getWidth() + padding.right, bitmap.getHeight() + padding.bottom);
            border.draw(canvas);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Restored before the frame and handles, so they are drawn unturned and at their own size.
        canvas.restore();
        if (selected) {
            float[] points = getCornerPoints();
            canvas.drawPath(frame(points), framePaint);
            drawHandle(canvas, deleteIcon, points[2], points[3]);
            drawHandle(canvas, resizeIcon, points[6], points[7]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            // The icon is centred on the corner.
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }

    private boolean isNear(float x, float y, float cx, float cy, Bitmap icon) {
        // With no icon the radius is 0, so only the exact corner point counts.
        float radius = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) / 2f : 0;
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius;
    }

    private PointF getCenter() {
        if (isScrapBook) {
            float[] points = getCornerPoints();
            return new PointF(points[0], points[1]);
        }
        return new PointF(rect.centerX(), rect.centerY());
    }

    /** A collage photo covers its cell; a scrapbook photo fits inside its place. */
    private void fit() {
        if (isScrapBook) {
            fitTo(origRect, false);
        } else {
            fitTo(rect, true);
        }
    }

    /** Scales the photo to cover the target, or to fit inside it, and centres it there. */
    private void fitTo(RectF target, boolean cover) {
        float sx = target.width() / bitmap.getWidth();
        float sy = target.height() / bitmap.getHeight();
        float scale = cover ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap on the target. Example: target 300x200 at (0, 0), bitmap
        // 600x600: cover picks 0.5 and moves by (0, -50); inside picks 0.333 and moves by (50, 0).
        matrix.postTranslate(target.centerX() - bitmap.getWidth() * scale / 2, target.centerY() - bitmap.getHeight() * scale / 2);
        fitScale = scale;
        // For a scrapbook photo rect is the fitted photo's bounds; a collage cell's rect comes
        // from its outline.
        if (isScrapBook) {
            rect.set(target.centerX() - bitmap.getWidth() * scale / 2, target.centerY() - bitmap.getHeight() * scale / 2,
                    target.centerX() + bitmap.getWidth() * scale / 2, target.centerY() + bitmap.getHeight() * scale / 2);
        }
    }

    /** Makes the outline from the polygon inset by the spacing, rounded by the corner effect. */
    private void rebuildPath() {
        Path inset = new Path();
        toPath(inset(polygon, spacing / 2), inset);
        if (cornerEffect != null) {
            Paint corner = new Paint();
            corner.setPathEffect(cornerEffect);
            path.reset();
            // The fill path of the corner effect gives the outline with rounded corners.
            corner.getFillPath(inset, path);
        } else {
            path.set(inset);
        }
        // A scrapbook photo's rect stays the bounds set by fitTo.
        if (!isScrapBook) {
            path.computeBounds(rect, true);
        }
        Rect bounds = new Rect();
        rect.roundOut(bounds);
        // The region is clipped to rect's bounds, rounded outwards to whole pixels.
        hitArea.setPath(path, new Region(bounds));
    }

    /**
     * The polygon needs at least one point.
     */
    private static void toPath(PointF[] points, Path path) {
        path.reset();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
    }

    /**
     * Moves every edge of the polygon inwards by d and joins the moved edges where they meet.
     */
    static PointF[] inset(PointF[] points, float d) {
        int n = points.length;
        // With no spacing the same array comes back, not a copy.
        if (d == 0) {
            return points;
        }
        float area = 0;
        for (int i = 0; i < n; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % n];
            area += a.x * b.y - b.x * a.y;
        }
        // The inside lies to the left of each edge when the signed area is positive.
        float side = area > 0 ? 1 : -1;
        PointF[] result = new PointF[n];
        for (int i = 0; i < n; i++) {
            PointF prev = points[(i + n - 1) % n];
            PointF cur = points[i];
            PointF next = points[(i + 1) % n];
            PointF n1 = normal(prev, cur, side);
            PointF n2 = normal(cur, next, side);
            // The moved vertex is cur + d * (n1 + n2) / (1 + n1 . n2), where the two moved edges
            // cross.
            float dot = n1.x * n2.x + n1.y * n2.y;
            // A dot near -1 means a spike where the edges almost reverse, and 1 + dot near 0 would
            // push the vertex far out; there it moves by d only. Example: a square corner has dot
            // 0, so k = d; a straight vertex has dot 1, so k = d / 2 along a normal sum of length
            // 2.
            float k = dot > -0.99f ? d / (1 + dot) : d;
            result[i] = new PointF(cur.x + (n1.x + n2.x) * k, cur.y + (n1.y + n2.y) * k);
        }
        return result;
    }

    private static PointF normal(PointF a, PointF b, float side) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float length = (float) Math.hypot(dx, dy);
        // A zero-length edge, from repeated points, gives a zero normal instead of dividing by
        // zero.
        if (length == 0) {
            return new PointF(0, 0);
        }
        // The left-hand unit normal (-dy, dx), flipped by side so it points inside.
        return new PointF(-dy / length * side, dx / length * side);
    }
}
