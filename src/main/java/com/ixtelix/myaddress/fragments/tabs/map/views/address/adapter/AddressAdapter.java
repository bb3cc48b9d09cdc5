/*
 * Feeds a RecyclerView with one row per entry of Constants.addressTitles2, pairing each title with
 * the matching component of the current address in Arabic or English. No rows appear until
 * updateData supplies an address; updateLanguage only switches the language and rebinds. The
 * adapter is also the click listener of every row: it maps the clicked view back to its position
 * through the RecyclerView captured on attach and reports that row's title and value. Any language
 * other than AR is rendered with the English components.
 */
package com.ixtelix.myaddress.fragments.tabs.map.views.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.fragments.tabs.map.AddressLanguage;
import com.ixtelix.myaddress.models.Address;
import com.ixtelix.myaddress.others.Constants;

public class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> implements View.OnClickListener {

    private AddressLanguage addressLanguage = AddressLanguage.AR;
    private Address address;

    /**
     * Row height read once from a dimension resource, truncated to whole pixels.
     */
    private final int height;
    private RecyclerView mRecyclerView;
    private OnAddressItemClick onAddressItemClick;

    public AddressAdapter(Context context) {
        this.height = (int) context.getResources().getDimension(R.dimen.addressRecyclerViewHeight);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onClick can turn a clicked row view into its layout position, which needs the
        // adapter to be attached first.
        this.mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // Zero rows while no address is set; otherwise the count follows the title array, not the
        // address contents.
        return address == null ? 0 : Constants.addressTitles2.length;
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        // Each row takes the parent's width at creation time and the fixed height, overriding the
        // item layout's own parameters.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), height));
        view.setOnClickListener(this);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        // With nine titles, for example, position 0 gets the top style, position 8 the bottom
        // style and positions 1 to 7 the in-between style.
        if (position == 0) holder.configureTop();
        else if (position == Constants.addressTitles2.length - 1) holder.configureBottom();
        else holder.configureInBetween();

        // Title comes from the shared array by position, the value from the lookup for the current
        // language.
        holder.configure(Constants.addressTitles2[position],
                addressLanguage == AddressLanguage.AR ? getAddressComponentAR(position) : getAddressComponentEn(position));

    }

    private String getAddressComponentAR(int position) {
        if (address == null) return "-";
        return switch (position) {
            case 0 -> "المملكة العربية السعودية";
            case 1 -> "SA";
            // A region name of "-1" falls back to the city name, so a region "-1" with a city set
            // shows the city; a null region shows "-".
            case 2 -> address.getRegionName() != null ? address.getRegionName().equals("-1") ? address.getCityName() : address.getRegionName() : "-";
            case 3 -> address.getCityName() != null ? address.getCityName() : "-";
            case 4 -> address.getDistrictName() != null ? address.getDistrictName() : "-";
            case 5 -> address.getStreetName() != null ? address.getStreetName() : "-";
            case 6 -> address.getBuildingNumber() != null ? address.getBuildingNumber() : "-";
            case 7 -> address.getZipCode() != null ? address.getZipCode() : "-";
            case 8 -> address.getAdditionalNumber() != null ? address.getAdditionalNumber() : "-";
            // Positions past 8 have no component and show "-".
            default -> "-";
        };
    }

    private String getAddressComponentEn(int position) {
        if (address == null) return "-";
        return switch (position) {
            case 0 -> "Saudi Arabia";
            case 1 -> "SA";
            case 2 -> address.getRegionNameEn() != null ? address.getRegionNameEn().equals("-1") ? address.getCityNameEn() : address.getRegionNameEn() : "-";
            case 3 -> address.getCityNameEn();
            case 4 -> address.getDistrictNameEn();
            case 5 -> address.getStreetNameEn();
            case 6 -> address.getBuildingNumber();
            case 7 -> address.getZipCode();
            case 8 -> address.getAdditionalNumber();
            default -> "-";
        };
    }

    @Override
    public void onClick(View view) {
        // Row clicks are ignored until a listener is registered.
        if (onAddressItemClick == null) return;

        // Indexes the same title array and lookup as onBindViewHolder, so the reported value
        // matches what the row shows.
        int position = mRecyclerView.getChildLayoutPosition(view);
        onAddressItemClick.onAddressClick(
                Constants.addressTitles2[position],
                addressLanguage == AddressLanguage.AR ? getAddressComponentAR(position) : getAddressComponentEn(position));
    }

    public void updateData(Address address, AddressLanguage addressLanguage) {
        this.addressLanguage = addressLanguage;
        this.address = address;
        // Rebinds every row, since the row count can change between zero and the title count.
        notifyDataSetChanged();
    }

    public void updateLanguage(AddressLanguage addressLanguage) {
        this.addressLanguage = addressLanguage;
        // Only the language changes, yet every row is rebound because each value depends on it.
        notifyDataSetChanged();
    }

    public Address getAddress() {
        return address;
    }

    public void setOnAddressItemClick(OnAddressItemClick onAddressItemClick) {
        this.onAddressItemClick = onAddressItemClick;
    }
}
