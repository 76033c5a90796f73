/*
 * Drives a rocket image alongside a view animation. At the start it levels the image, runs its
 * frame animation if it has one and hides the text. At the end it dismisses the dialog, tilts the
 * image back and stops the frames. setView must be called before the animation starts, because
 * both callbacks use these views.
 */
package com.lornerex.animation;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class RocketAnimationListener implements Animation.AnimationListener {

    ImageView imageView;
    Dialog popupTouch;
    TextView textView;

    @Override
    public void onAnimationStart(Animation animation) {

        imageView.setRotation(0f);
        // Drawables that are not an AnimationDrawable are skipped, so the rest of the callback
        // still runs.
        try{
            ((AnimationDrawable) imageView.getDrawable()).start();
        }catch (ClassCastException cce){
        }
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        popupTouch.dismiss();
        imageView.setRotation(-45f);
        try{
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }catch (ClassCastException cce){
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }



    public void setView(ImageView imageView,TextView textView,Dialog popupTouch) {
        this.imageView = imageView;
        this.textView = textView;
        this.popupTouch = popupTouch;
    }
}
