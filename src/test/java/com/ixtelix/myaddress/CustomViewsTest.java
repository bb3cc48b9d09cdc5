/*
 * Draws three custom views into bitmaps under Robolectric's native graphics mode, and checks which
 * top corners their attributes leave square or rounded and how a padding factor is turned into
 * padding. Each view is first given a fixed 200 by 100 layout, so corner pixels and padding can be
 * compared with exact values.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ixtelix.myaddress.views.DropShadowBGView;
import com.ixtelix.myaddress.views.PaddingEditText;
import com.ixtelix.myaddress.views.PaddingImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rounded backgrounds and the height-based padding of the custom views in views/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest extends AppTestBase {

    /**
     * Exact measure specs fix the size at 200 by 100 without a parent, so height-based corners and
     * padding work from a height of 100 pixels.
     */
    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        return view;
    }

    /**
     * The colours of the view's top-left and top-right corner pixels.
     */
    private static int[] topCorners(View view) {
        // Where a corner is rounded its pixel is left undrawn and differs from white; where it is
        // square the white background covers it.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return new int[]{picture.getPixel(0, 0), picture.getPixel(199, 0)};
    }

    @Test
    public void aTopCornerLeftSquareStaysSquareAndTheOtherIsRounded() {
        DropShadowBGView background = laidOut(new DropShadowBGView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cornerRadiusUseHeight, "true").addAttribute(R.attr.topLeftCornerRound, "false").build()));
        int[] corners = topCorners(background);
        assertEquals(Color.WHITE, corners[0]);
        assertNotEquals(Color.WHITE, corners[1]);

        PaddingImageButton button = new PaddingImageButton(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useHeightCorner, "true").addAttribute(R.attr.topRightCorner, "false").build());
        // With the inherited background cleared, the corners show only what the button draws
        // itself.
        button.setBackground(null);
        corners = topCorners(laidOut(button));
        assertNotEquals(Color.WHITE, corners[0]);
        assertEquals(Color.WHITE, corners[1]);

        PaddingEditText field = laidOut(new PaddingEditText(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.topLeftCornerRoundPE, "false").build()));
        corners = topCorners(field);
        assertEquals(Color.WHITE, corners[0]);
        assertNotEquals(Color.WHITE, corners[1]);
    }

    @Test
    public void aNewPaddingFactorAppliesAtTheSameSize() {
        PaddingImageButton button = laidOut(new PaddingImageButton(app, null));
        // A factor of 0.5 times the 100-pixel height gives 50, and this applies at once without a
        // new layout pass.
        button.setPaddingFactor(0.5f);
        assertEquals(50, button.getPaddingTop());

        PaddingEditText field = laidOut(new PaddingEditText(app, null));
        field.setPaddingFactor(0.5f);
        // The edit field keeps its padding on its first child, which is why the view is cast to
        // ViewGroup.
        assertEquals(50, ((ViewGroup) field).getChildAt(0).getPaddingLeft());
    }
}
