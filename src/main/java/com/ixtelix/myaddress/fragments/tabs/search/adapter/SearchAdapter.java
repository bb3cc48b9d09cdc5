/*
 * Shows a list of Address objects in a RecyclerView, one search_item row each, and reports a
 * tapped row's Address to an optional OnAddressItemClick listener. The adapter itself is the click
 * listener of every row. On a click it maps the row view back to a position using the RecyclerView
 * saved in onAttachedToRecyclerView, so click handling relies on that attach step having run.
 * updateData swaps in a new list and redraws every row.
 */
package com.ixtelix.myaddress.fragments.tabs.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.models.Address;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAddressViewHolder> implements View.OnClickListener {

    /**
     * Starts empty, so getItemCount returns 0 before updateData. After that it holds the caller's
     * own list, not a copy.
     */
    private ArrayList<Address> addresses;
    private @Nullable
    OnAddressItemClick onAddressItemClick;
    private RecyclerView mRecyclerView;

    public SearchAdapter() {
        this.addresses = new ArrayList<>();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return this.addresses.size();
    }

    @NonNull
    @Override
    public SearchAddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        // Replaces the inflated layout's params: each row takes the parent's current width and
        // wraps its height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(parent.getWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // One listener serves all rows; onClick works out which row was tapped from the view.
        view.setOnClickListener(this);
        return new SearchAddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAddressViewHolder holder, int i) {
        holder.configure(addresses.get(i));
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if (onAddressItemClick == null) return;
        // The layout position indexes addresses directly; for example, the third visible item in
        // layout order gives 2.
        int position = mRecyclerView.getChildLayoutPosition(v);
        onAddressItemClick.onAddressClick(this.addresses.get(position));
    }

    /**
     * The list is stored as given, and notifyDataSetChanged rebinds every row rather than
     * computing a diff.
     */
    public void updateData(ArrayList<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setOnAddressItemClick(@Nullable OnAddressItemClick onAddressItemClick) {
        this.onAddressItemClick = onAddressItemClick;
    }
}
