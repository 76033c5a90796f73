package com.lornerex.view.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Puts floating views in their own overlay windows, which need the overlay permission. A view
 * keeps its position when it is added again.
 */
public class FloatingViewManager {

    public static class Options {
        /**
         * Height of the icon relative to its width: 1 for a round or square icon.
         */
        public float shape = 1.0f;
    }

    private final WindowManager mWindowManager;
    private final FloatingViewListener mListener;
    private final ArrayList<FloatingView> mFloatingViews = new ArrayList<FloatingView>();
    private final int mScreenHeight;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mListener = listener;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Throws IllegalStateException when the view is already on the screen.
     */
    public void addViewToWindow(FloatingView view, Options options) {
        WindowManager.LayoutParams params;
        if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
            params = (WindowManager.LayoutParams) view.getLayoutParams();
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.y = mScreenHeight / 2;
        }
        view.shape = options.shape;
        mWindowManager.addView(view, params);
        mFloatingViews.add(view);
    }

    public void removeAllViewToWindow() {
        for (FloatingView view : mFloatingViews) {
            mWindowManager.removeView(view);
        }
        mFloatingViews.clear();
        mListener.onFinishFloatingView();
    }

    /**
     * The icon steps aside while the popup is open.
     */
    public void openPopup() {
        for (FloatingView view : mFloatingViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void closePopup() {
        for (FloatingView view : mFloatingViews) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
