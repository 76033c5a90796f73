package com.lornerex.datamodel;

import com.lornerex.view.floatingview.FloatingView;

/**
 * Taps on the floating view: a single tap once it is clear that no second tap follows.
 */
public interface GestureListener {
    void onViewClick(FloatingView view);

    void onViewDoubleClick(FloatingView view);
}
