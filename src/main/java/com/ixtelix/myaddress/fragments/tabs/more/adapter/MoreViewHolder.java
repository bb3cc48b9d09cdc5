/*
 * Holds the icon, title and description views of one More row and fills them from a More entry.
 * The three views are looked up by id once in the constructor, so configure can run many times as
 * RecyclerView recycles the holder. configure passes the entry's ids straight to setImageResource
 * and setText(int), which resolve them as drawable and string resources.
 */
package com.ixtelix.myaddress.fragments.tabs.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.fragments.tabs.more.More;

class MoreViewHolder extends RecyclerView.ViewHolder {


    ////////////////////////////////////////////////////////////////////////
    //  Properties  ///////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private final ImageView icoImg;
    private final TextView titleLabel;
    private final TextView desLabel;


    ////////////////////////////////////////////////////////////////////////
    //  getting an instance of the viewHolder...  //////////////////////////
    ////////////////////////////////////////////////////////////////////////
    MoreViewHolder(@NonNull View itemView) {
        super(itemView);

        // The more_item layout must contain all three ids; otherwise findViewById returns null and
        // configure throws NullPointerException.
        this.icoImg     = itemView.findViewById(R.id.icoImg);
        this.titleLabel = itemView.findViewById(R.id.titleLabel);
        this.desLabel   = itemView.findViewById(R.id.desLabel);
    }


    ////////////////////////////////////////////////////////////////////////
    //  Methods  /////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    public void configure(More more) {

        icoImg.setImageResource(more.getThumb());
        titleLabel.setText(more.getTitle());
        desLabel.setText(more.getDes());
    }

}
