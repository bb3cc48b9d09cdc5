/*
 * Holds the views of one address row and switches the decorations that make consecutive rows look
 * like a connected chain. The adapter calls one of the three style methods on each bind and then
 * configure with the text. Because holders are recycled, each style method sets the visibility of
 * all four decorations and the icon image, so nothing from an earlier position survives.
 */
package com.ixtelix.myaddress.activities.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;

class AddressViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleLabel;
    private final TextView componentLabel;

    private final ImageView icoBG;
    private final ImageView ico;
    private final ImageView topLine;
    private final ImageView bottomLine;
    private final ImageView separator;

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
     * First row: pin icon with its background and no line above, so the chain starts here.
     */
    public void configureTop() {
        icoBG.setVisibility(View.VISIBLE);
        ico.setImageResource(R.drawable.address_pin);
        topLine.setVisibility(View.INVISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
    }

    /**
     * Last row: plain circle icon, with no line below and no separator, so the chain ends here.
     */
    public void configureBottom() {
        icoBG.setVisibility(View.INVISIBLE);
        ico.setImageResource(R.drawable.circle_address);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.INVISIBLE);
        separator.setVisibility(View.INVISIBLE);
    }

    /**
     * Middle rows keep the lines above and below and the separator, with a plain circle icon.
     */
    public void configureInBetween() {
        icoBG.setVisibility(View.INVISIBLE);
        ico.setImageResource(R.drawable.circle_address);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
    }

    public void configure(String title, String component) {
        titleLabel.setText(title);
        componentLabel.setText(component);
    }
}
