/*
 * Turns two-finger touch input into a rotation angle. The first finger down and a later second
 * finger are tracked by pointer id, and their positions are captured when the second finger lands.
 * On each move, the angle between that starting finger-to-finger line and the current one is
 * stored and reported to the listener. Callers pass every MotionEvent to onTouchEvent and read
 * getAngle inside onRotate. The angle is measured from the pose at the second finger's landing,
 * not added up between moves.
 */
package com.JalnoLia.Photo.Collage.editor;

import android.view.MotionEvent;

public class RotationDetector {

    /**
     * Last computed rotation in degrees, within -180..180. It keeps its value after the fingers
     * lift.
     */
    private float angle;
    private RotationListener listener;
    /**
     * -1 means the pointer is not tracked. Moves are ignored until both ids are set.
     */
    private int pointerId1;
    private int pointerId2;
    private float startX1;
    private float startX2;
    private float startY1;
    private float startY2;

    public interface RotationListener {
        void onRotate(RotationDetector rotationDetector);
    }

    public RotationDetector(RotationListener listener) {
        this.pointerId1 = -1;
        this.pointerId2 = -1;
        this.listener = listener;
    }

    // Difference between the angles of the two lines, mapped to (-180, 180].
    private float computeAngle(float pivotPointX1, float pivotPointY1, float pointX1, float pointY1, float pivotPointX2, float pivotPointY2, float pointX2, float pointY2) {
        // The atan2 difference, converted to degrees and taken % 360, keeps its sign and so lies
        // in -360..360 before folding. For example, 270 becomes -90 and -270 becomes 90.
        float angle = ((float) Math.toDegrees((float) Math.atan2(pivotPointY1 - pointY1, pivotPointX1 - pointX1) - (float) Math.atan2(pivotPointY2 - pointY2, pivotPointX2 - pointX2))) % 360.0f;
        float mappedAngle = angle;
        if (angle < -180.0f) {
            mappedAngle = angle + 360.0f;
        }
        if (mappedAngle > 180.0f) {
            return mappedAngle - 360.0f;
        }
        return mappedAngle;
    }

    public float getAngle() {
        return this.angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN only ever carries the first finger, so it sets pointer one.
                this.pointerId1 = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_UP:
                this.pointerId1 = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.pointerId1 = -1;
                // falls through: cancel also clears the second pointer
            case MotionEvent.ACTION_POINTER_UP:
                // Any pointer lifting while others stay down clears the second id, whichever
                // finger it was.
                this.pointerId2 = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!(this.pointerId1 == -1 || this.pointerId2 == -1)) {
                    int pointerIndex1 = event.findPointerIndex(this.pointerId1);
                    int pointerIndex2 = event.findPointerIndex(this.pointerId2);
                    int count = event.getPointerCount();
                    // Both indices must be valid in this event. Otherwise the move is skipped and
                    // the old angle kept.
                    if (pointerIndex1 >= 0 && pointerIndex1 < count && pointerIndex2 >= 0 && pointerIndex2 < count) {
                        // Compares the start line with the current line, each running from finger
                        // two to finger one. For example, starts at (0,0) and (100,0) with current
                        // points (0,0) and (0,100) give 0 - 90 = -90.
                        this.angle = computeAngle(this.startX2, this.startY2, this.startX1, this.startY1, event.getX(event.findPointerIndex(this.pointerId2)), event.getY(event.findPointerIndex(this.pointerId2)), event.getX(event.findPointerIndex(this.pointerId1)), event.getY(event.findPointerIndex(this.pointerId1)));
                        if (this.listener != null) {
                            this.listener.onRotate(this);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Every further finger down replaces pointer two and restarts the reference line
                // from the current positions.
                this.pointerId2 = event.getPointerId(event.getActionIndex());
                int pointerIndex1 = event.findPointerIndex(this.pointerId1);
                int pointerIndex2 = event.findPointerIndex(this.pointerId2);
                int count = event.getPointerCount();
                // If pointer one is unset or missing from the event, the start points keep their
                // earlier values.
                if (pointerIndex1 >= 0 && pointerIndex1 < count && pointerIndex2 >= 0 && pointerIndex2 < count) {
                    this.startX1 = event.getX(pointerIndex1);
                    this.startY1 = event.getY(pointerIndex1);
                    this.startX2 = event.getX(pointerIndex2);
                    this.startY2 = event.getY(pointerIndex2);
                    break;
                }
        }
        // Returns true for every event, so the caller always sees it as handled.
        return true;
    }
}
