/*
 * Turns raw touches on the overlay icon into window moves and gesture callbacks. Each event goes
 * first to a GestureDetector, which reports taps and long presses, then to the drag logic, which
 * compares the finger's raw screen position with where it went down and moves the window once the
 * touch slop is passed. The drag state set on ACTION_DOWN is read by later moves and by the
 * long-press check. updateDisplay sizes the children from shape, which FloatingViewManager sets
 * before adding the view.
 */
package com.lornerex.view.floatingview;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lornerex.datamodel.GestureListener;

/**
 * The floating icon's window content. A drag moves the window; a tap, double tap or long press
 * that stays in place goes to the listeners. Touches are ignored while the popup is open.
 */
public class FloatingView extends FrameLayout {

    /**
     * Kept separate from GestureListener; a long press is dropped once a drag has begun.
     */
    public interface OnLongPressListener {
        void onLongPress(FloatingView view);
    }

    /**
     * Height of the icon relative to its width, from FloatingViewManager.Options.
     */
    float shape = 1.0f;

    private final WindowManager windowManager;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private GestureListener gestureListener;
    private OnLongPressListener onLongPressListener;
    private Dialog popup;
    /**
     * Finger position and window position at ACTION_DOWN; moves are applied as offsets from these.
     */
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean isDragging;

    public FloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Smallest distance, in pixels for this display, that counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onViewClick(FloatingView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onViewDoubleClick(FloatingView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongPressListener != null && !isDragging) {
                    onLongPressListener.onLongPress(FloatingView.this);
                }
            }
        });
    }

    public void setOnClickListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        onLongPressListener = listener;
    }

    public void setPopup(Dialog popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (popup != null && popup.isShowing()) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        // Outside an overlay window there is nothing to move, so only the gesture detector sees
        // the event.
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return true;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // dx and dy are computed before the switch; on ACTION_DOWN they are measured from the
        // previous press and go unused.
        float dx = event.getRawX() - downRawX;
        float dy = event.getRawY() - downRawY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once isDragging is set, every later move follows the finger, even back inside
                // the slop; for example, with a slop of 16, a finger 20 px right of the start
                // moves the window from x 100 to 120.
                if (isDragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                break;
        }
        return true;
    }

    /**
     * The icon shrinks away; setScale(1.0f) brings it back when the view is shown again.
     */
    public void hidenIconToNotification() {
        setScale(0f);
    }

    /**
     * size is the icon's width in pixels.
     */
    public void updateDisplay(int size, float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            // Example: size 60 with shape 1.5 makes each child 60 by 90 pixels.
            getChildAt(i).setLayoutParams(new LayoutParams(size, (int) (size * shape)));
        }
        setAlpha(alpha);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
