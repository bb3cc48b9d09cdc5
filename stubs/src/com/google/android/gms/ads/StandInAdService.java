// Stand-in for the Google Mobile Ads service, which is not rebuilt: what the ad stand-ins share.
// A load succeeds on the main looper while the device has a network and fails with a network
// error while it has none; a full-screen ad reports itself shown and then dismissed.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class StandInAdService {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static void load(Context context, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Handler main = new Handler(Looper.getMainLooper());
        if (network != null && network.isConnected()) {
            main.post(onLoaded);
        } else {
            main.post(() -> onFailed.accept(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error", "com.google.android.gms.ads")));
        }
    }

    public static void show(FullScreenContentCallback callback) {
        if (callback == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onAdShowedFullScreenContent);
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
