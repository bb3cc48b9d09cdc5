/*
 * Shows the More tab, a vertical list of four fixed entries drawn by MoreAdapter, and adds a
 * native ad at the top once one loads. onCreateView inflates the layout and runs initView, which
 * looks up the list, configures it and then starts the ad load, in that order. The ad callback
 * writes into the adapter, so the adapter must already exist when the load starts. Taps come back
 * through onMoreItemClick with an index into the adapter's items list. Each chosen action runs
 * inside the callback given to AdsManager's checkAndShowAd.
 */
package com.ixtelix.myaddress.fragments.tabs.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.about.AboutActivity;
import com.ixtelix.myaddress.fragments.tabs.more.adapter.MoreAdapter;
import com.ixtelix.myaddress.fragments.tabs.more.adapter.OnMoreItemClick;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.views.VerticalSpaceItemDecoration;

public class MoreFragment extends Fragment implements OnMoreItemClick {

    ///////////////////////////////////////////////////////////
    //  Properties  /////////////////////////////////////////////
    ///////////////////////////////////////////////////////////
    private View rootView;

    private RecyclerView moreRecyclerView;
    private MoreAdapter adapter;


    ////////////////////////////////////////////////////////////////////////
    //  Getting An Instance Of MoreFragment Fragment  //////////////////////
    ////////////////////////////////////////////////////////////////////////
    public static MoreFragment newInstance() {
        return new MoreFragment();
    }


    //////////////////////////////////////////////////////////////////
    ////    Lifecycle Constructors    /////////////////////////////////
    //////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        initView();
        return rootView;
    }


    ////////////////////////////////////////////////////////////////////////
    //  Views Initialization  //////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private void initView() {
        assignViews();
        setupRecyclerView();
        loadNativeAd();
    }

    private void assignViews() {
        moreRecyclerView = rootView.findViewById(R.id.moreRecyclerView);
    }

    private void setupRecyclerView() {

        // Without a context no adapter is created, and loadNativeAd returns on the same check, so
        // the ad callback never sees a missing adapter.
        if (getContext() == null) {return;}
        adapter = new MoreAdapter(getContext());
        adapter.setOnMoreItemClick(this);
        // Row spacing comes from the moreRecyclerViewSpacing dimension; getDimension returns a
        // float that the cast truncates to whole pixels.
        moreRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.moreRecyclerViewSpacing)));
        moreRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        moreRecyclerView.setAdapter(adapter);
        // The list width is only known after layout, so the bottom padding is computed in a global
        // layout listener.
        moreRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the padding run once instead of on every later
                // layout pass.
                moreRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int w = moreRecyclerView.getWidth();
                int margin  = (int) getContext().getResources().getDimension(R.dimen.largeMargin);
                // Bottom padding scales with the list width. Example: w = 690 and margin = 32 gives
                // 32 + 32 + 690 * 52 / 345 = 168. Integer division truncates.
                int padding = margin + margin + (w * 52 / 345);
                // Left, top and right padding are kept as they are; only the bottom is replaced.
                moreRecyclerView.setPadding(moreRecyclerView.getPaddingLeft(), moreRecyclerView.getPaddingTop(), moreRecyclerView.getPaddingRight(), padding);
            }
        });
    }

    private void loadNativeAd() {
        if (getContext() == null) {return;}
        // The loaded ad is handed to the adapter, which makes it the first row; if no ad arrives,
        // the list stays at its four entries.
        AdLoader adLoader = new AdLoader.Builder(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forNativeAd(ad -> adapter.updateNativeAd(ad))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    ////////////////////////////////////////////////////////////////////////
    //    ////   OnMoreItemClick   ////    //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onMoreItemClick(int index) {

        // Every tap goes through AdsManager first; the switch that performs the action is the
        // callback passed to checkAndShowAd.
        AdsManager.shared(getContext()).checkAndShowAd(getActivity(), () -> {

            // Indexes follow the order of MoreAdapter.items: 0 about, 1 store page, 2 share, 3
            // support email. Any other index does nothing.
            switch (index) {
                case 0: openAboutActivity();break;
                // openMarket is given this app's own package name.
                case 1: if (getContext() != null) { MainHelpers.openMarket(getContext(), getContext().getPackageName()); } break;
                case 2: inviteUsers();break;
                case 3: contactEmailMe();break;
            }

        });


    }


    ////////////////////////////////////////////////////////////////////////
    //    ////   Methods   ////    //////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private void openAboutActivity() {

        // The activity is needed both to launch the screen and to set the fade transition, so a
        // detached fragment does nothing.
        if (getActivity() == null) {return;}

        Intent intent = new Intent(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
        // overridePendingTransition is called right after startActivity so that the fades apply to
        // this transition.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    private void inviteUsers() {

        if (getActivity() == null) {return;}

        // The share message is hard-coded here, unlike the email subject and body, which come from
        // string resources.
        String txt = "اكتشف عنوانك الوطني الان مع تطبيق عنواني من هنا \n https://share.example/app";

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, txt);

        // The chooser lets the user pick any app that accepts a plain-text send.
        getActivity().startActivity(Intent.createChooser(intent, "مشاركة التطبيق"));
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    private void contactEmailMe() {

        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@contact.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contactSubject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contactBody));
        // If no activity can handle the chooser, ActivityNotFoundException is caught and nothing
        // is shown.
        try { startActivity(Intent.createChooser(emailIntent, getString(R.string.contactAboSalah))); }
        catch (ActivityNotFoundException ex) { return; }
    }


}
