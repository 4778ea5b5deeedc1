// Small replacement for the multitouch move-gesture detector, written for this project because the
// library is not served here: follows the focus point (mean of the pointers) across moves.
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private float lastX;
    private float lastY;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    // On each move, focusDelta is how far the focus went since the previous event; a pointer going
    // down or up only moves the reference point, so the focus does not jump.
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        float x = sumX / count;
        float y = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            focusDelta.set(x - lastX, y - lastY);
        }
        lastX = x;
        lastY = y;
        return action != MotionEvent.ACTION_MOVE || listener.onMove(this);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
