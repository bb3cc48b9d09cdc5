/*
 * Binds the four fixed More entries to a RecyclerView and can place a native ad cell at position
 * 0. While nativeAd is null the list has exactly four rows. Once updateNativeAd stores an ad, the
 * count becomes five and every entry shifts down one position, a shift that onBindViewHolder and
 * onClick both undo. Cells get the parent's width and fixed heights read from dimensions in the
 * constructor. Taps on entry cells reach the registered OnMoreItemClick as an index into items.
 */
package com.ixtelix.myaddress.fragments.tabs.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.fragments.tabs.more.More;

import java.util.ArrayList;
import java.util.Arrays;

public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    ///////////////////////////////////////////////////////////
    //  Properties  /////////////////////////////////////////////
    ///////////////////////////////////////////////////////////
    final int NATIVE_AD_CELL_TYPE = 1;
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    final int NORMAL_CELL_TYPE = 2;
    /**
     * This list is static and shared by all adapter instances. Its order is the index passed to
     * onMoreItemClick, so reordering entries changes which action each row runs.
     */
    public static final ArrayList<More> items = new ArrayList<>(Arrays.asList(
            new More(R.drawable.about_more, R.string.aboutTitle, R.string.aboutDes),
            new More(R.drawable.star_more, R.string.rateTitleMore, R.string.rateDesMore),
            new More(R.drawable.invite_more, R.string.inviteTitle, R.string.inviteDes),
            new More(R.drawable.mail_more, R.string.supportTitle, R.string.supportDes)));

    /**
     * Stored on attach; onClick needs it to turn a tapped view back into a layout position.
     */
    private RecyclerView mRecyclerView;
    private OnMoreItemClick onMoreItemClick;
    private final int height;
    private final int nativeAdHeight;

    NativeAd nativeAd;


    ////////////////////////////////////////////////////////////////////////
    //  getting an instance of the adapter  ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    public MoreAdapter(Context context) {
        // Pixel heights are read once here; the float from getDimension is truncated by the cast.
        height = (int) context.getResources().getDimension(R.dimen.moreRecyclerViewHeight);
        nativeAdHeight = (int) context.getResources().getDimension(R.dimen.nativeAdHeight);
    }


    //////////////////////////////////////////////////////////////////
    ////    RecyclerView.Adapter    ///////////////////////////////////
    //////////////////////////////////////////////////////////////////
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // Example: with no ad this is 4 + 0 = 4, and with an ad it is 4 + 1 = 5.
        return items.size() + (nativeAd == null ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == NATIVE_AD_CELL_TYPE) {

            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_item, parent, false);
            // The width is taken from the parent when the cell is created and the height from
            // nativeAdHeight, replacing the inflated layout params.
            cell.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), nativeAdHeight));
            return new NativeAdViewHolder(cell);

        } else {

            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_item, parent, false);
            cell.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), height));
            // Only entry cells get this click listener, so the ad cell never reaches onClick.
            cell.setOnClickListener(this);
            return new MoreViewHolder(cell);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Example: with an ad the count is 5, so position 3 binds items index 2 (invite); without
        // an ad, position 3 binds index 3.
        if (getItemViewType(position) == NATIVE_AD_CELL_TYPE) {

            ((NativeAdViewHolder)holder).configure(nativeAd);

        } else {

            // When the native ad occupies the first cell, items start one position later
            int i = getItemCount() != 4 ? position - 1 : position;
            ((MoreViewHolder)holder).configure(items.get(i));

        }
    }


    ////////////////////////////////////////////////////////////////////////
    //  View.OnClickListener  //////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        // Taps are ignored until setOnMoreItemClick has been called.
        if (onMoreItemClick == null) {return;}
        // Example: with an ad loaded, tapping layout position 2 yields index 1, the rate entry.
        int i = mRecyclerView.getChildLayoutPosition(view);
        // Skip the native ad cell so the index matches the items list
        if (nativeAd != null) {i -= 1;}
        onMoreItemClick.onMoreItemClick(i);
    }


    ////////////////////////////////////////////////////////////////////////
    //  Methods  ///////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    public void updateNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // A full refresh is used because the ad changes both the item count and the view type of
        // position 0.
        notifyDataSetChanged();
    }


    ////////////////////////////////////////////////////////////////////////
    //  getters...  ///////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the ad cell, and only while an ad is loaded.
        if (nativeAd == null) {
            return NORMAL_CELL_TYPE;
        } else {
            if (position == 0) {
                return NATIVE_AD_CELL_TYPE;
            } else {
                return NORMAL_CELL_TYPE;
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////
    //  setters...  ////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    public void setOnMoreItemClick(OnMoreItemClick onMoreItemClick) {
        this.onMoreItemClick = onMoreItemClick;
    }
}
