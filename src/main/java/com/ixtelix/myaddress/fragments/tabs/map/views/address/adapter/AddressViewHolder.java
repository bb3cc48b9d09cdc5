/*
 * Holds the views of one address row, found once when the holder is created, and sets the row's
 * title, its value and its place in a vertical timeline drawn with a pin or circle icon and lines
 * above and below. AddressAdapter calls one of the three style methods on each bind, then
 * configure for the text.
 */
package com.ixtelix.myaddress.fragments.tabs.map.views.address.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;

class AddressViewHolder extends RecyclerView.ViewHolder {

    private final ImageView icoBG, ico, topLine, bottomLine, separator;
    private final TextView titleLabel, componentLabel;

    AddressViewHolder(@NonNull View itemView) {
        super(itemView);

        icoBG = itemView.findViewById(R.id.icoBG);
        ico = itemView.findViewById(R.id.ico);
        topLine = itemView.findViewById(R.id.topLine);
        bottomLine = itemView.findViewById(R.id.bottomLine);
        separator = itemView.findViewById(R.id.separator);
        titleLabel = itemView.findViewById(R.id.titleLabel);
        componentLabel = itemView.findViewById(R.id.contentLabel);
    }

    /**
     * Each style method sets all five views, since a recycled holder may still carry the styling
     * of another position.
     */
    public void configureTop() {
        icoBG.setVisibility(View.VISIBLE);
        ico.setImageResource(R.drawable.address_pin);
        // No line above the first row, so the timeline starts at the pin.
        topLine.setVisibility(View.INVISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);

    }

    public void configureBottom() {
        icoBG.setVisibility(View.INVISIBLE);
        ico.setImageResource(R.drawable.circle_address);
        topLine.setVisibility(View.VISIBLE);
        // The last row hides both the line below and the separator, closing the timeline.
        bottomLine.setVisibility(View.INVISIBLE);
        separator.setVisibility(View.INVISIBLE);
    }

    public void configureInBetween() {
        icoBG.setVisibility(View.INVISIBLE);
        ico.setImageResource(R.drawable.circle_address);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
    }

    public void configure(String title, String content) {
        titleLabel.setText(title);
        componentLabel.setText(content);
    }
}
