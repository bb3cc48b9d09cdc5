/*
 * Wraps an AppCompatEditText in a FrameLayout that paints a rounded background, with an optional
 * blurred shadow, behind it. The constructor creates the inner edit text from the same XML
 * attributes, reads this view's own attributes and sets up the paints; onSizeChanged then scales
 * the side padding, corner radius and text size to the height. Focus, editor-action and enabled
 * calls, and text reads, go to the inner edit text, which is the only input the wrapper holds.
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
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixtelix.myaddress.R;

public class PaddingEditText extends FrameLayout {


    // Flags
    private boolean topRightCorner;
    private boolean topLeftCorner;
    private boolean bottomRightCorner;
    private boolean bottomLeftCorner;
    /**
     * When true, the default, the radius is the height divided by divideFactor; when false the
     * fixed cornerRadius is used.
     */
    private boolean cornerRadiusFactorEnabled;

    // Attributes
    private float cornerRadius;
    private float divideFactor;
    private int fillColor;
    private int shadowColor;
    private boolean shadowEnabled;
    private int shadowOpacity;
    /**
     * This initial value is always replaced in getAttributes, whose default is 0.35.
     */
    private float paddingFactor = 0.31f;

    // Helpers
    private final Paint mainPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private final Path mainPath = new Path();
    private final Path shadowPath = new Path();
    private final float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private final RectF bgRect = new RectF(0, 0, 0, 0);
    private final RectF bgRect2 = new RectF(0, 0, 0, 0);
    /**
     * Created in the constructor and fills the whole layout; every text-related call goes to it.
     */
    private final AppCompatEditText editText;

    public PaddingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The same attribute set is passed so the inner edit text also applies the standard
        // attributes from the XML tag.
        editText = new AppCompatEditText(context, attrs);
        // A transparent background lets the shape drawn by this layout show through.
        editText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(params);
        this.addView(editText);

        getAttributes(context, attrs);
        // A background, even a transparent one, makes the framework call onDraw for this
        // FrameLayout, which it otherwise skips for a layout with no background.
        this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setupPaints();
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PaddingEditText,
                0, 0);
        try {
            cornerRadius = a.getDimension(R.styleable.PaddingEditText_cornerRadiusPE, 0);
            divideFactor = a.getFloat(R.styleable.PaddingEditText_cornerRadiusDivideFactorPE, 4);
            fillColor = a.getColor(R.styleable.PaddingEditText_fillColorPE, Color.WHITE);
            shadowColor = a.getColor(R.styleable.PaddingEditText_shadowColorPE, Color.BLACK);
            shadowEnabled = a.getBoolean(R.styleable.PaddingEditText_shadowEnabledPE, true);
            cornerRadiusFactorEnabled = a.getBoolean(R.styleable.PaddingEditText_cornerRadiusFactorPE, true);
            // A fraction scaled to 0–255; the default 0.13 gives 33.
            shadowOpacity = (int) (0xff * a.getFloat(R.styleable.PaddingEditText_shadowOpacityPE, 0.13f));
            topRightCorner = a.getBoolean(R.styleable.PaddingEditText_topRightCornerRoundPE, true);
            topLeftCorner = a.getBoolean(R.styleable.PaddingEditText_topLeftCornerRoundPE, true);
            bottomRightCorner = a.getBoolean(R.styleable.PaddingEditText_bottomRightCornerRoundPE, true);
            bottomLeftCorner = a.getBoolean(R.styleable.PaddingEditText_bottomLeftCornerRoundPE, true);
            paddingFactor = a.getFloat(R.styleable.PaddingEditText_paddingFactor, 0.35f);
        } finally {
            a.recycle();
        }
    }

    private void setupPaints() {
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
        // Only left and right padding scale with height; for example h = 120 with factor 0.35
        // gives (int) 42.0 = 42 px on each side.
        int pad = (int) (paddingFactor * h);
        editText.setPadding(pad, 0, pad, 0);
        float shadowMargin = getContext().getResources().getDimension(R.dimen.shadowSpace);

        // With the defaults and h = 120, the radius is 120 / 4 = 30 px.
        if (!cornerRadiusFactorEnabled) radius = cornerRadius;
        else radius = h / divideFactor;

        if (topLeftCorner) radii[0] = radii[1] = radius;
        if (topRightCorner) radii[2] = radii[3] = radius;
        if (bottomRightCorner) radii[4] = radii[5] = radius;
        if (bottomLeftCorner) radii[6] = radii[7] = radius;

        // The shadow rectangle is the layout's size shifted right and down by shadowMargin, while
        // the fill rectangle matches the bounds.
        bgRect.left = shadowMargin;
        bgRect.top = shadowMargin;
        bgRect.right = bgRect.left + w;
        bgRect.bottom = bgRect.top + h;
        bgRect2.left = 0;
        bgRect2.top = 0;
        bgRect2.right = w;
        bgRect2.bottom = h;
        // The text size is a quarter of the height in pixels, so h = 120 gives 30 px.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.25f*h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With the shadow turned off only the fill is drawn.
        if (shadowEnabled) {
            shadowPath.reset();
            shadowPath.addRoundRect(bgRect, radii, Path.Direction.CW);
            canvas.drawPath(shadowPath, shadowPaint);
        }

        mainPath.reset();
        mainPath.addRoundRect(bgRect2, radii, Path.Direction.CW);
        canvas.drawPath(mainPath, mainPaint);
        // FrameLayout draws its children after onDraw, so the inner edit text appears on top of
        // the painted shape.
        super.onDraw(canvas);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        mainPaint.setColor(fillColor);
        invalidate();
    }

    public void setPaddingFactor(float paddingFactor) {
        // onSizeChanged does not run again while the size stays, so the padding is set here too.
        this.paddingFactor = paddingFactor;
        // Before the first layout getHeight() is 0, so the padding stays 0 until onSizeChanged
        // recomputes it from the stored factor.
        int pad = (int) (paddingFactor * getHeight());
        editText.setPadding(pad, 0, pad, 0);
    }


    /**
     * The listener is attached to the inner edit text, so the view it receives is that edit text,
     * not this layout.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        editText.setOnFocusChangeListener(onFocusChangeListener);

    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Only the inner edit text is enabled or disabled; super is not called, so this layout's own
     * enabled state stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    /**
     * Returns the inner edit text's current content converted to a String.
     */
    public String getString() {
        return editText.getText().toString();
    }
}
