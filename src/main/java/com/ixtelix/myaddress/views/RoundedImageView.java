/*
 * Draws an image over a filled rounded rectangle whose corner radius follows the view's height or
 * width. The fill color and sizing flags are read from attributes in the constructor.
 * onSizeChanged rebuilds the rectangle and the eight radii, and onDraw paints the fill before the
 * image.
 */
package com.ixtelix.myaddress.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixtelix.myaddress.R;

public class RoundedImageView extends AppCompatImageView {

    private float  divideFactor;
    private int fillColor;
    private boolean useWidthCorner, useHeightCorner;


    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mainPath = new Path();
    private float[] mainRadii;

    private final RectF mainBgRect = new RectF(0, 0, 0, 0);


    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mainRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        getAttributes(context, attrs);
        // The view background is made transparent so that no square corners show around the
        // rounded fill behind the image.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        setupPaints();
    }

    private void getAttributes(Context context, AttributeSet attrs){
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0);
        try {
            fillColor = a.getColor(R.styleable.RoundedImageView_fillColor3, Color.WHITE);
            useHeightCorner = a.getBoolean(R.styleable.RoundedImageView_useHeightCorner3, true);
            useWidthCorner = a.getBoolean(R.styleable.RoundedImageView_useWidthCorner3, false);
            divideFactor = a.getFloat(R.styleable.RoundedImageView_divideFactor, 2.5f);
        } finally {
            a.recycle();
        }
    }

    private void setupPaints() {
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setColor(fillColor);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mainBgRect.left = 0;
        mainBgRect.top = 0;
        mainBgRect.right = w;
        mainBgRect.bottom = h;

        // The height is divided unless useHeightCorner is false; e.g. h = 80 with the default 2.5
        // gives a 32 px radius on every corner.
        float cornerRadius = (useHeightCorner ? h : w) / divideFactor;
        // A new array each time; onDraw reads whichever was set last, all zeros before the first
        // size change.
        mainRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

    }

    @Override
    protected void onDraw(Canvas canvas) {
        mainPath.reset();
        mainPath.addRoundRect(mainBgRect, mainRadii, Path.Direction.CW);
        canvas.drawPath(mainPath, mainPaint); // draw rounded background below the image

        // Drawn after the fill so the image sits on top of it.
        super.onDraw(canvas);
    }

}
