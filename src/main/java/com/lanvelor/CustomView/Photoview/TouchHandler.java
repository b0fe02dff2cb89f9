/*
 * Turns a view's touch events into drag, scale and fling calls on an OnGestureListener.
 * onTouchEvent passes each event to a ScaleGestureDetector for pinch steps and then to
 * handleTouch, which follows one active pointer. handleTouch reports moves as drags once they pass
 * the touch slop and, on lift, reports a fling for a dragged gesture whose tracked speed reaches
 * the system minimum. The pointer, the last position and the velocity tracker persist between
 * calls, so events must arrive in order from down to up or cancel.
 */
package com.lanvelor.CustomView.Photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchHandler {

    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    /**
     * Set to true once a gesture passes the touch slop and reset only on the next ACTION_DOWN, so
     * isDragging stays true after the finger lifts.
     */
    private boolean dragging;
    private float lastTouchX;
    private float lastTouchY;
    private final float touchSlop;
    private final float minimumFlingVelocity;
    /**
     * Id, not index, of the tracked pointer; ids stay fixed while indices shift as other pointers
     * go down and up.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;
    private OnGestureListener listener;

    TouchHandler(Context context, OnGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // Dropped factors return false, which makes the detector keep accumulating from
                // its previous span instead of starting a new step.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                if (scaleFactor >= 0) {
                    TouchHandler.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Falls back to the first pointer when the stored index does not fit this event, for example
     * -1 from findPointerIndex.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                lastTouchX = getActiveX(event);
                lastTouchY = getActiveY(event);
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastTouchX, dy = y - lastTouchY;

                if (!dragging) {
                    // Compares straight-line distance from the last point. With a slop of 8 px, a
                    // move of dx 6 and dy 6 gives about 8.49, so dragging starts and that whole 6,
                    // 6 step is reported.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER_ID;

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;

                if (dragging) {
                    if (null != velocityTracker) {
                        lastTouchX = getActiveX(event);
                        lastTouchY = getActiveY(event);

                        velocityTracker.addMovement(event);

                        // An argument of 1000 gives velocities in pixels per second, the unit of
                        // the scaled minimum fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            // The velocities are negated before being passed on, with the lift
                            // point as the start.
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                // If the active pointer went up, continue tracking with the other one
                final int pointerIndex = Util.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // With two pointers, the other one is at index 1 or 0. Tracking resumes from
                    // its current position, so the next move causes no jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
        }

        // Maps the id back to an index in this event, using id 0 once no pointer is active. A
        // result of -1 is handled by the fallback in getActiveX and getActiveY.
        activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            scaleDetector.onTouchEvent(event);
            return handleTouch(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

}
