/*
 * Static helpers that fade a single view, or every view referenced by a ConstraintLayout Group, in
 * or out with a linear alpha animation. Fade-in makes a view VISIBLE as the animation starts so
 * the rise in alpha is seen; fade-out sets GONE only when the animation ends, so the view vanishes
 * after it is transparent. Each call replaces the view's animator listener, and
 * ViewPropertyAnimator starts the animation without an explicit start call.
 */
package com.ixtelix.myaddress.helpers;

import android.animation.Animator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.Group;

public class AnimationHelpers {

    /**
     * Alpha goes to 1 from its current value, so a view already at alpha 1 simply becomes visible
     * with no fade.
     */
    public static void fadeIn(final View view,int durationMillis){
        view.animate().alpha(1f).setDuration(durationMillis).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        }).setInterpolator(new LinearInterpolator());
    }
    
    public static void fadeOut(final View view,int durationMillis) {
        view.animate().alpha(0.0f).setDuration(durationMillis).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setInterpolator(new LinearInterpolator());
    }

    /**
     * A Group is not animated itself, so each referenced id is looked up from the root view and
     * animated on its own; every id must resolve to a view under that root, and it is looked up
     * again inside the callback.
     */
    public static void fadeIn(final Group view, int durationMillis){
        for (int id:view.getReferencedIds()){
            view.getRootView().findViewById(id).animate().alpha(1f).setDuration(durationMillis).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.getRootView().findViewById(id).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            }).setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Same per-id lookup as the Group fadeIn; each member turns GONE at the end of its own
     * animation.
     */
    public static void fadeOut(final Group view,int durationMillis) {
        for (int id:view.getReferencedIds()) {
            view.getRootView().findViewById(id).animate().alpha(0.0f).setDuration(durationMillis).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.getRootView().findViewById(id).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setInterpolator(new LinearInterpolator());
        }
    }

}
