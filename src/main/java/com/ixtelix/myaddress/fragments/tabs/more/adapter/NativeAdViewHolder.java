/*
 * Wraps a native ad cell whose TemplateView renders a NativeAd. The template view is found once by
 * id. configure applies a default-built NativeTemplateStyle before setting the ad, and does this
 * again on every bind.
 */
package com.ixtelix.myaddress.fragments.tabs.more.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ixtelix.myaddress.R;

class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private final TemplateView templateView;

    NativeAdViewHolder(@NonNull View cell) {
        super(cell);

        templateView = cell.findViewById(R.id.template);
    }

    public void configure(NativeAd nativeAd) {

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
        templateView.setStyles(styles);
        templateView.setNativeAd(nativeAd);

    }
}
