/*
 * Shows a list of address component strings in a RecyclerView, pairing each position with the
 * title at the same index in Constants.addressTitles. Each row is sized from the parent and styled
 * as the top, a middle or the bottom of a vertical chain before its text is set. Taps come to the
 * adapter itself, which turns the tapped view back into a position through the attached
 * RecyclerView and passes the title and content to the registered listener.
 */
package com.ixtelix.myaddress.activities.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.others.Constants;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> implements View.OnClickListener {

    private OnAddressItemClick onAddressItemClick;
    /**
     * Replaced as a whole by updateData. Its size drives getItemCount, so Constants.addressTitles
     * needs at least as many entries or binding and clicking throw.
     */
    private ArrayList<String> addressArry;

    /**
     * Captured in onAttachedToRecyclerView; onClick needs it to turn a clicked row view into a
     * position.
     */
    private RecyclerView mRecyclerView;

    public AddressAdapter() {
        this.addressArry = new ArrayList<>();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return addressArry.size();
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        // Each row takes the parent's full width and its height divided by 4.5, so a 900 px tall
        // list gives 200 px rows and about four and a half rows fit on screen.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), (int) (parent.getHeight() / 4.5)));
        view.setOnClickListener(this);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        // With a single item, position 0 takes the first branch, so that row gets the top style
        // rather than the bottom one.
        if (position == 0)
            holder.configureTop();
        else if (position == addressArry.size() - 1)
            holder.configureBottom();
        else
            holder.configureInBetween();

        holder.configure(Constants.addressTitles[position], addressArry.get(position));
    }

    @Override
    public void onClick(View view) {
        if (onAddressItemClick == null)
            return;
        int pos = mRecyclerView.getChildLayoutPosition(view);
        onAddressItemClick.onAddressClick(Constants.addressTitles[pos], addressArry.get(pos));
    }

    /**
     * The given list is stored, not copied, and every row is rebound.
     */
    public void updateData(ArrayList<String> addressArry) {
        this.addressArry = addressArry;
        notifyDataSetChanged();
    }

    public String getFormattedAddress() {
        // Needs at least eight components and joins indexes 7, 5, 4, 2, 6 and 0 in that order; the
        // replaces then strip dash placeholders, so "A, -, B" becomes "A, , B" after the second
        // replace and "A, B" after the third.
        if (addressArry.size() >= 8)
            return (addressArry.get(7) + " " + addressArry.get(5) + ", " + addressArry.get(4) + ", " + addressArry.get(2) + " " + addressArry.get(6) + ", " + addressArry.get(0))
                    .replace("- ", "")
                    .replace("-,", ",")
                    .replace(", ,", ",")
                    .replace(" , ", ", ");
        // Fewer than eight components, including an empty list, give an empty string.
        return "";
    }


    public void setOnAddressItemClick(OnAddressItemClick onAddressItemClick) {
        this.onAddressItemClick = onAddressItemClick;
    }
}
