// Stand-in for the CamomileSpinner of the iOS-dialog library (not served by a registry here): a
// round spinner view that turns while started.
package com.gmail.samehadar.iosdialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CamomileSpinner extends View {
    private final ObjectAnimator spin = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);

    public CamomileSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke((int) (4 * getResources().getDisplayMetrics().density), 0xFF1B7F5B, 12, 8);
        setBackground(ring);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        if (!spin.isStarted()) spin.start();
    }

    public void stop() {
        spin.cancel();
    }
}
