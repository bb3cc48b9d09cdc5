/*
 * Holds one search row's label and fills it with the address line that getAddressLine returns for
 * AddressLanguage.AR.
 */
package com.ixtelix.myaddress.fragments.tabs.search.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.fragments.tabs.map.AddressLanguage;
import com.ixtelix.myaddress.models.Address;

class SearchAddressViewHolder extends RecyclerView.ViewHolder {

    private final TextView addressLabel;

    SearchAddressViewHolder(View v) {
        super(v);

        // The label is looked up once here, so configure, which runs on every bind, only sets
        // text.
        this.addressLabel = v.findViewById(R.id.addressLabel);

    }

    public void configure(Address address) {
        addressLabel.setText(address.getAddressLine(AddressLanguage.AR));
    }

}
