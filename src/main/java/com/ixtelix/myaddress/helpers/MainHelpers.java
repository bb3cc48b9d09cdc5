/*
 * Static utilities for elapsed time, connectivity checks, opening a store listing, copying text to
 * the clipboard, and checking or normalizing digits in text. Each method stands alone and none
 * keeps state.
 */
package com.ixtelix.myaddress.helpers;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Toast;

import com.ixtelix.myaddress.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainHelpers {

    /**
     * Milliseconds since date, converted to whole seconds and truncated, e.g. 2999 ms gives 2; a
     * date in the future gives a negative count.
     */
    public static long timeIntervalSince(Date date) {
       return TimeUnit.SECONDS.convert(new Date().getTime() - date.getTime(), TimeUnit.MILLISECONDS);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the connected state of the active network is checked, not whether any server can be
        // reached.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Tries the market: scheme first; if no app handles it, the ActivityNotFoundException falls
     * back to the store web page, and that fallback intent carries none of the flags.
     */
    public static void openMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void copyToClipboard(String label, String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Accepts only ASCII letters, digits and spaces, including the empty string; null gives false.
     */
    public static boolean isEnglishCharacters(String text) {
        return text!=null && text.matches("^[a-zA-Z0-9 ]*$");
    }

    /**
     * Replaces each Arabic-Indic digit with the ASCII digit of the same value, e.g. "١٢3" becomes
     * "123"; other characters are kept, and null input throws.
     */
    public static String convertToEnglishNumbers(String text) {
       return text
               .replaceAll("٠", "0")
               .replaceAll("١", "1")
               .replaceAll("٢", "2")
               .replaceAll("٣","3")
                .replaceAll("٤", "4")
                .replaceAll("٥", "5")
                .replaceAll("٦", "6")
                .replaceAll("٧", "7")
                .replaceAll("٨", "8")
                .replaceAll("٩", "9");

    }
}
