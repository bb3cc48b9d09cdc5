/*
 * Holds the icon, title and description views of one feature row in a RecyclerView list, and fills
 * them from a feature model when the row is bound.
 */
package com.ixtelix.myaddress.activities.arb_apps.adapter.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.models.ArabiFeature;

public class ArbAppsViewHolder extends RecyclerView.ViewHolder {

    private final ImageView ico;
    private final TextView title;
    private final TextView des;

    public ArbAppsViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looks up the three views once per holder, so each rebind only sets values.
        ico = itemView.findViewById(R.id.featureIco);
        title = itemView.findViewById(R.id.featureTitle);
        des = itemView.findViewById(R.id.featureDes);
    }

    /**
     * The icon comes from an image resource id on the feature; the title and description are set
     * as text.
     */
    public void configure(ArabiFeature feature) {
        ico.setImageResource(feature.getImg());
        title.setText(feature.getTitle());
        des.setText(feature.getDes());
    }
}
