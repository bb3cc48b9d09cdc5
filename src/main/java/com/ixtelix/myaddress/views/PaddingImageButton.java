/*
 * Draws an image button on a filled rounded rectangle, with an optional blurred copy of the same
 * shape beneath it as a drop shadow, and pads the image by a fraction of the view's height. Layout
 * attributes are read once in the constructor and turned into the two paints. onSizeChanged then
 * derives the padding, corner radii and both rectangles from the new size. onDraw paints the
 * shadow, then the fill, then the image, in that order.
 */
package com.ixtelix.myaddress.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.ixtelix.myaddress.R;

/**
 * Image button drawn over a rounded, filled background with an optional blurred drop shadow.
 * The image padding is a fraction of the view height.
 */
public class PaddingImageButton extends AppCompatImageButton {


    /**
     * Fraction of the view height applied as padding on every side; the value read from attributes
     * replaces this initial one.
     */
    private float paddingFactor = 0.31f;

    /**
     * cornerRadius is the fixed radius in pixels; divideFactor divides the width or height when
     * the radius follows the view size instead.
     */
    private float cornerRadius, divideFactor;
    /**
     * shadowOpacity is an alpha from 0 to 255, converted from the 0 to 1 attribute value.
     */
    private int fillColor, shadowColor, shadowOpacity;
    private boolean  topRightCorner, topLeftCorner, bottomRightCorner, bottomLeftCorner, useWidthCorner, useHeightCorner;
    private boolean shadowEnabled;

    private final Paint mainPaint = new Paint();
    private final Paint shadowPaint = new Paint();

    private final Path mainPath = new Path();
    private final Path shadowPath = new Path();

    /**
     * Eight values in x, y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, the order Path.addRoundRect expects; corners turned off keep their initial 0 and
     * stay square.
     */
    private final float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * bgRect holds the shadow shape and bgRect2 the filled shape over the view bounds; both are
     * set in onSizeChanged.
     */
    private final RectF bgRect = new RectF(0, 0, 0, 0);
    private final RectF bgRect2 = new RectF(0, 0, 0, 0);


    public PaddingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before setupPaints, which copies the colors and opacity into the
        // paints.
        getAttributes(context, attrs);
        setupPaints();
    }

    private void getAttributes(Context context, AttributeSet attrs){
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PaddingImageButton, 0, 0);
        try {
            cornerRadius = a.getDimension(R.styleable.PaddingImageButton_cornerRadius, 0);
            useHeightCorner = a.getBoolean(R.styleable.PaddingImageButton_useHeightCorner, false);
            useWidthCorner = a.getBoolean(R.styleable.PaddingImageButton_useWidthCorner, false);
            divideFactor = a.getFloat(R.styleable.PaddingImageButton_divideFactor, 4f);
            fillColor = a.getColor(R.styleable.PaddingImageButton_fillColor, Color.WHITE);
            shadowColor = a.getColor(R.styleable.PaddingImageButton_shadowColor, Color.BLACK);
            shadowEnabled = a.getBoolean(R.styleable.PaddingImageButton_shadowEnabled, true);
            // The attribute is a fraction; the default .13 gives (int) 33.15 = 33.
            shadowOpacity = (int) (a.getFloat(R.styleable.PaddingImageButton_shadowOpacity, .13f) * 255);

            topRightCorner = a.getBoolean(R.styleable.PaddingImageButton_topRightCorner, true);
            topLeftCorner = a.getBoolean(R.styleable.PaddingImageButton_topLeftCorner, true);
            bottomRightCorner = a.getBoolean(R.styleable.PaddingImageButton_bottomRightCorner, true);
            bottomLeftCorner = a.getBoolean(R.styleable.PaddingImageButton_bottomLeftCorner, true);
            paddingFactor = a.getFloat(R.styleable.PaddingImageButton_paddingFactor, 0.31f);
        } finally {
            // Recycled in finally so the TypedArray is released even when a read throws.
            a.recycle();
        }
    }

    private void setupPaints() {
        // The blur radius comes from a dimension resource and is fixed for the life of the view.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(getResources().getDimension(R.dimen.dropShadowBlur), BlurMaskFilter.Blur.NORMAL);

        shadowPaint.setMaskFilter(blurMaskFilter);
        shadowPaint.setColor(shadowColor); // default is BLACK
        shadowPaint.setStyle(Paint.Style.FILL);
        // setAlpha must come after setColor, because setColor also sets the alpha from the color
        // and would discard the opacity.
        shadowPaint.setAlpha(shadowOpacity);

        mainPaint.setColor(fillColor);
        mainPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Truncated to whole pixels: with the default factor, h = 100 gives 31 px on each side,
        // leaving 38 px of height for the image.
        int padding = (int) (h * paddingFactor);
        setPadding(padding, padding, padding, padding);

        float dropShadowPadding = getContext().getResources().getDimension(R.dimen.shadowSpace);
        // Width wins when both flags are set; with neither, the fixed attribute radius is used.
        // E.g. h = 100, useHeightCorner and divideFactor 4 give a 25 px radius.
        float cornerRadius = (useWidthCorner || useHeightCorner) ? (useWidthCorner ? w : h) / divideFactor : this.cornerRadius;
        if (this.topLeftCorner) {
            radii[0] = cornerRadius;
            radii[1] = cornerRadius;
        }

        if (this.topRightCorner) {
            radii[2] = cornerRadius;
            radii[3] = cornerRadius;
        }

        if (this.bottomRightCorner) {
            radii[4] = cornerRadius;
            radii[5] = cornerRadius;
        }

        if (this.bottomLeftCorner) {
            radii[6] = cornerRadius;
            radii[7] = cornerRadius;
        }

        // shadow rect is offset by the shadow space
        bgRect.left = dropShadowPadding;
        bgRect.top = dropShadowPadding;
        // The shadow keeps the view's size, so it reaches dropShadowPadding past the right and
        // bottom edges of the filled shape.
        bgRect.right = bgRect.left + w;
        bgRect.bottom = bgRect.top + h;

        bgRect2.left = 0;
        bgRect2.top = 0;
        bgRect2.right = w;
        bgRect2.bottom = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(shadowEnabled){
            // Paths are rebuilt on every draw from the rectangles and radii set in onSizeChanged.
            shadowPath.reset();
            shadowPath.addRoundRect(bgRect, radii, Path.Direction.CW);
            canvas.drawPath(shadowPath, shadowPaint);
        }

        mainPath.reset();
        mainPath.addRoundRect(bgRect2, radii, Path.Direction.CW);
        canvas.drawPath(mainPath, mainPaint); // draw main rect on top of shadow

        // Called last so the image is drawn on top of the shadow and fill.
        super.onDraw(canvas);
    }


    /**
     * Changes only the main fill; the shadow keeps the color from attributes.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;

        mainPaint.setColor(this.fillColor);
        invalidate();
    }

    /**
     * Uses the current height, so before the first layout (height 0) this gives padding 0 until
     * onSizeChanged recomputes it.
     */
    public void setPaddingFactor(float paddingFactor) {
        this.paddingFactor = paddingFactor;
        // onSizeChanged does not run again while the size stays, so the padding is set here too.
        int padding = (int) (getHeight() * paddingFactor);
        setPadding(padding, padding, padding, padding);
    }

}
