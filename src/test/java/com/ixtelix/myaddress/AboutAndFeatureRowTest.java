/*
 * Robolectric checks of two small views. The about activity must come up visible and finish when
 * its back button is clicked. A feature row inflated from its layout and configured by
 * ArbAppsViewHolder with an ArabiFeature must show that feature's drawable, title and description.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtelix.myaddress.activities.about.AboutActivity;
import com.ixtelix.myaddress.activities.arb_apps.adapter.view_holders.ArbAppsViewHolder;
import com.ixtelix.myaddress.models.ArabiFeature;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutAndFeatureRowTest extends AppTestBase {

    @Test
    public void theAboutScreenShowsTheAppAndCanBeLeft() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = about.findViewById(android.R.id.content);
        assertTrue(root.isShown());
        about.findViewById(R.id.backBtn).performClick();
        // isFinishing turns true as soon as finish is called; the fade transition is not checked.
        assertTrue(about.isFinishing());
    }

    @Test
    public void aFeatureRowShowsItsImageTitleAndDescription() {
        // Inflated with no parent, so the row is tested on its own, outside any list.
        View row = LayoutInflater.from(app).inflate(R.layout.arb_apps_item, null);
        new ArbAppsViewHolder(row).configure(new ArabiFeature(R.drawable.star_more, R.string.rateTitleMore, R.string.rateDesMore));
        // The drawable's shadow records the resource id it was created from, so the image is
        // checked by id rather than by pixels.
        assertEquals(R.drawable.star_more, shadowOf(((ImageView) row.findViewById(R.id.featureIco)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.rateTitleMore), ((TextView) row.findViewById(R.id.featureTitle)).getText().toString());
        assertEquals(app.getString(R.string.rateDesMore), ((TextView) row.findViewById(R.id.featureDes)).getText().toString());
    }
}
