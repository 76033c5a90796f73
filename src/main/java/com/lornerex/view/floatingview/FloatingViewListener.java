package com.lornerex.view.floatingview;

/**
 * Told when FloatingViewManager has taken its views off the screen.
 */
public interface FloatingViewListener {
    void onFinishFloatingView();
}
