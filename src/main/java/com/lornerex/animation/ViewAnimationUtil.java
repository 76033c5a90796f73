package com.lornerex.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shows or hides a popup panel, scaled to or from the cell that was tapped in the 3x3 grid
 * (index -1: the centre). The duration follows the display speed, as the grid animations do.
 */
public class ViewAnimationUtil {

    public static void setViewScaleIn(View view, int displayAnim, int index) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(getScaleAnimation(0f, 1f, displayAnim, index));
    }

    /**
     * A hidden view with a running animation is still drawn until the animation ends.
     */
    public static void setViewScaleOut(View view, int displayAnim, int index) {
        view.startAnimation(getScaleAnimation(1f, 0f, displayAnim, index));
        view.setVisibility(View.GONE);
    }

    private static Animation getScaleAnimation(float from, float to, int displayAnim, int index) {
        float pivotX = index < 0 ? 0.5f : (index % 3 * 2 + 1) / 6f;
        float pivotY = index < 0 ? 0.5f : (index / 3 * 2 + 1) / 6f;
        Animation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(400 - 100 * displayAnim);
        return animation;
    }
}
