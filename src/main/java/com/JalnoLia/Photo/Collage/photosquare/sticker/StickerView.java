package com.JalnoLia.Photo.Collage.photosquare.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.JalnoLia.Photo.Collage.R;
import com.JalnoLia.Photo.Collage.editor.PhotoCell;

/**
 * A sticker over the collage, as a view that covers it. Dragging the sticker moves it; while it is
 * in edit, its frame shows a delete handle at the top-left corner and a handle at the bottom-right
 * corner that turns and scales it. Touches beside the sticker go to the views beneath.
 */
public class StickerView extends View {
    /**
     * These are the states of the gesture under way, set on ACTION_DOWN and cleared when the
     * gesture ends.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2, DELETE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX, lastY;
    private StickerOperationListener listener;

    public interface StickerOperationListener {
        void onDelete();

        void onSelect(StickerView view);

        void onReplace(StickerView view);
    }

    public StickerView(Context context) {
        this(context, true);
    }

    /**
     * @param inEdit whether the sticker starts with its frame and handles shown
     */
    public StickerView(Context context, boolean inEdit) {
        super(context);
        this.inEdit = inEdit;
        // The handle icons are decoded once for each view.
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is centred again on the next draw, because placing it needs the view's
        // size.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /** Centres the sticker, shrunk to half the view if it is bigger than that. */
    private void place() {
        // A 600x400 bitmap in a 1000x800 view gets scale 400 / 600 = 0.67. A 100x100 bitmap keeps
        // scale 1.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The centre of the sticker, then its top-left, top-right, bottom-right and bottom-left corners. */
    private float[] points() {
        return PhotoCell.cornerPoints(matrix, bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before layout, since place needs the view's width and height.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        if (!placed) {
            place();
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] points = points();
            canvas.drawPath(PhotoCell.frame(points), framePaint);
            // The delete icon is centred on the top-left corner (points 2 and 3), and the resize
            // icon on the bottom-right corner (points 6 and 7).
            canvas.drawBitmap(deleteIcon, points[2] - deleteIcon.getWidth() / 2f, points[3] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(resizeIcon, points[6] - resizeIcon.getWidth() / 2f, points[7] - resizeIcon.getHeight() / 2f, null);
        }
    }

    private boolean isOn(float x, float y, float cx, float cy, Bitmap icon) {
        // The hit area is a circle around the corner, its radius half the icon's larger side.
        return Math.hypot(x - cx, y - cy) <= Math.max(icon.getWidth(), icon.getHeight()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the first draw has placed the sticker, touches fall through to the views beneath.
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] points = points();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles respond only while in edit. Delete is checked before resize, and both
                // before the sticker body.
                if (inEdit && isOn(x, y, points[2], points[3], deleteIcon)) {
                    mode = DELETE;
                } else if (inEdit && isOn(x, y, points[6], points[7], resizeIcon)) {
                    mode = RESIZE;
                } else if (PhotoCell.isOnBitmap(matrix, bitmap, x, y)) {
                    mode = MOVE;
                    // Touching a sticker that is not in edit asks the listener to select it, and
                    // the move still starts.
                    if (!inEdit && listener != null) {
                        listener.onSelect(this);
                    }
                } else {
                    // Returning false on the down passes the whole gesture to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Turns by the change of the finger's angle around the centre and scales by
                    // the change of its distance from it.
                    float cx = points[0], cy = points[1];
                    // A finger going from 100 px right of the centre to 100 px below it turns the
                    // sticker 90 degrees. Going from 100 to 150 px away scales it by 1.5.
                    double angle = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    double lastDistance = Math.hypot(lastX - cx, lastY - cy);
                    // A previous touch exactly on the centre gives distance 0, so the scale stays
                    // 1 instead of dividing by zero.
                    float scale = lastDistance > 0 ? (float) (Math.hypot(x - cx, y - cy) / lastDistance) : 1f;
                    matrix.postRotate((float) Math.toDegrees(angle), cx, cy);
                    matrix.postScale(scale, scale, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Delete fires only if the finger is still on the icon when it lifts, so sliding
                // off cancels. The reorder below is asked for only when this sticker is not
                // already its parent's last child.
                if (mode == DELETE && isOn(x, y, points[2], points[3], deleteIcon) && listener != null) {
                    listener.onDelete();
                } else if (mode == MOVE && listener != null && getParent() instanceof ViewGroup
                        && ((ViewGroup) getParent()).indexOfChild(this) != ((ViewGroup) getParent()).getChildCount() - 1) {
                    // A sticker that was handled comes in front of the others, once this touch is over.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReplace(StickerView.this);
                        }
                    });
                }
                mode = NONE;
                break;
            default:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        // Once the down is taken, every later event of that gesture is consumed here.
        return true;
    }
}
