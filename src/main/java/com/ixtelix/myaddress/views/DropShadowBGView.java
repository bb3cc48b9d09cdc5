/*
 * Draws a filled rounded rectangle with a blurred drop shadow behind it as a view background. XML
 * attributes are read once in the constructor and the two paints are set up from them;
 * onSizeChanged then works out the corner radius, the per-corner radii and the two rectangles, and
 * onDraw paints the shadow first and the fill over it. Only the fill color can change after
 * construction.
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
import android.view.View;

import com.ixtelix.myaddress.R;

public class DropShadowBGView extends View {

    // Flags
    private boolean topRightCorner;
    private boolean topLeftCorner;
    private boolean bottomRightCorner;
    private boolean bottomLeftCorner;
    private boolean useWidthCorner;
    private boolean useHeightCorner;

    // Attributes
    private float cornerRadius;
    /**
     * The width or height is divided by this value when a size-based radius is chosen; the default
     * is 4.
     */
    private float divideFactor;
    private int fillColor;
    private int shadowColor;
    /**
     * Alpha for the shadow paint, in the range 0 to 255.
     */
    private int shadowOpacity;

    // Helpers
    private final Paint mainPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private final Path mainPath = new Path();
    private final Path shadowPath = new Path();
    /**
     * Eight values, an x and y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects; corners that are turned off keep 0.
     */
    private final float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private final RectF bgRect = new RectF(0, 0, 0, 0);
    private final RectF bgRect2 = new RectF(0, 0, 0, 0);

    public DropShadowBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributes(context, attrs);
        setupPaints();
    }

    /**
     * The TypedArray is recycled in finally so it is returned even if reading an attribute throws.
     */
    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DropShadowBGView,
                0, 0);
        try {
            cornerRadius = a.getDimension(R.styleable.DropShadowBGView_cornerRadius, 0);
            useHeightCorner = a.getBoolean(R.styleable.DropShadowBGView_cornerRadiusUseHeight, false);
            useWidthCorner = a.getBoolean(R.styleable.DropShadowBGView_cornerRadiusUseWidth, false);
            divideFactor = a.getFloat(R.styleable.DropShadowBGView_cornerRadiusDivideFactor, 4);
            fillColor = a.getColor(R.styleable.DropShadowBGView_fillColor, Color.WHITE);
            shadowColor = a.getColor(R.styleable.DropShadowBGView_shadowColor, Color.BLACK);
            // The attribute is a fraction scaled to 0–255 and truncated; the default 0.13 gives
            // (int) 33.15 = 33.
            shadowOpacity = (int) (0xff * a.getFloat(R.styleable.DropShadowBGView_shadowOpacity, 0.13f));
            topRightCorner = a.getBoolean(R.styleable.DropShadowBGView_topRightCornerRound, true);
            topLeftCorner = a.getBoolean(R.styleable.DropShadowBGView_topLeftCornerRound, true);
            bottomRightCorner = a.getBoolean(R.styleable.DropShadowBGView_bottomRightCornerRound, true);
            bottomLeftCorner = a.getBoolean(R.styleable.DropShadowBGView_bottomLeftCornerRound, true);
        } finally {
            a.recycle();
        }
    }

    private void setupPaints() {
        // The blur radius comes from a dimension resource and the paints are built once, so later
        // changes to the shadow fields would not reach them.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(getResources().getDimension(R.dimen.dropShadowBlur), BlurMaskFilter.Blur.NORMAL);
        shadowPaint.setMaskFilter(blurMaskFilter);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAlpha(shadowOpacity);
        mainPaint.setColor(fillColor);
        mainPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius;
        float shadowMargin = getContext().getResources().getDimension(R.dimen.shadowSpace);
        // Width wins when both flags are set; for example w = 400 with divideFactor 4 gives a
        // radius of 100 px, and with neither flag the fixed cornerRadius is used.
        if (useWidthCorner || useHeightCorner) radius = (useWidthCorner ? w : h) / divideFactor;
        else radius = cornerRadius;
        if (topLeftCorner) radii[0] = radii[1] = radius;
        if (topRightCorner) radii[2] = radii[3] = radius;
        if (bottomRightCorner) radii[4] = radii[5] = radius;
        if (bottomLeftCorner) radii[6] = radii[7] = radius;
        // The shadow rectangle has the view's size but is shifted right and down by shadowMargin,
        // so it lies partly past the view's own w by h area.
        bgRect.left = shadowMargin;
        bgRect.top = shadowMargin;
        bgRect.right = bgRect.left + w;
        bgRect.bottom = bgRect.top + h;
        // The fill rectangle covers exactly the view's bounds.
        bgRect2.left = 0;
        bgRect2.top = 0;
        bgRect2.right = w;
        bgRect2.bottom = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shadow is drawn before the fill, so only its offset part and blurred edge show
        // around the fill.
        shadowPath.reset();
        shadowPath.addRoundRect(bgRect, radii, Path.Direction.CW);
        canvas.drawPath(shadowPath, shadowPaint);

        mainPath.reset();
        mainPath.addRoundRect(bgRect2, radii, Path.Direction.CW);
        canvas.drawPath(mainPath, mainPaint);
        super.onDraw(canvas);
    }

    /**
     * The paint is updated directly because setupPaints runs only in the constructor; invalidate
     * schedules a redraw with the new color.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        mainPaint.setColor(fillColor);
        invalidate();
    }
}
