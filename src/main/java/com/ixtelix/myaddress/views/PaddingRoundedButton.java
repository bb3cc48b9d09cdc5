/*
 * Draws a text view over a filled rounded rectangle whose corner radius follows the view's height
 * or width, with vertical padding set to a fixed fraction of the height and text that auto-sizes
 * to fit. The fill color and sizing flags are read once from attributes in the constructor.
 * onSizeChanged recomputes the rectangle, radii, padding and auto-size on each size change, and
 * onDraw paints the fill before the text.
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
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.ixtelix.myaddress.R;

public class PaddingRoundedButton extends AppCompatTextView {

    private float  divideFactor;
    private int fillColor;
    private boolean useWidthCorner, useHeightCorner;


    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mainPath = new Path();
    /**
     * Replaced as a whole on each size change; all zeros until the first one.
     */
    private float[] mainRadii;

    private final RectF mainBgRect = new RectF(0, 0, 0, 0);


    public PaddingRoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mainRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        getAttributes(context, attrs);
        setupPaints();
    }

    private void getAttributes(Context context, AttributeSet attrs){
        // Recycled in finally so the TypedArray is released even when a read throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PaddingRoundedButton, 0, 0);
        try {
            fillColor = a.getColor(R.styleable.PaddingRoundedButton_fillColor2, Color.WHITE);
            useHeightCorner = a.getBoolean(R.styleable.PaddingRoundedButton_useHeightCorner2, true);
            useWidthCorner = a.getBoolean(R.styleable.PaddingRoundedButton_useWidthCorner2, false);
            divideFactor = a.getFloat(R.styleable.PaddingRoundedButton_divideFactor, 2.5f);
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

        // The height is used unless useHeightCorner is false, in which case the width is. With the
        // default divideFactor 2.5 and h = 50, the radius is 20.
        float cornerRadius = (useHeightCorner ? h : w) / divideFactor;
        mainRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        // Only top and bottom are padded, e.g. h = 50 gives (int) 10.5 = 10 px each; horizontal
        // padding is set to 0.
        int padding = (int) (h * 0.21);
        setPadding(0, padding,  0, padding);

        // Text auto-sizes uniformly from 1 to 100 dp in steps of 1. This is reapplied on every size
        // change.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 1, 100, 1, TypedValue.COMPLEX_UNIT_DIP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mainPath.reset();

        mainPath.addRoundRect(mainBgRect, mainRadii, Path.Direction.CW);
        canvas.drawPath(mainPath, mainPaint); // draw rounded background below the text

        // Called after the fill so the text is drawn on top of it.
        super.onDraw(canvas);
    }

}
