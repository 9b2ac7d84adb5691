/*
 * Static helpers for locale direction, relative time text, system bar sizes, a donation counter in
 * default preferences, the rate prompt, the network check, short toasts and edit distance. Apart
 * from that counter and the rate library's own state, the helpers keep no state between calls.
 */
package com.cydevio.thewikigame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.util.Locale;

import hotchemi.android.rate.AppRate;

/**
 * Static helpers shared by the activities and adapters.
 */
public class Util {

    /**
     * The default SharedPreferences key that MyDonationActivity reads.
     */
    private static final String PREF_USER_CLICK_COUNT = "com.cydevio.thewikigame.PREF_USER_CLICK_COUNT";

    /**
     * Only the language code is checked; the country and variant are ignored.
     */
    public static boolean isRTL(Locale locale) {
        // Java gives Hebrew as "iw" and Yiddish as "ji"; the newer codes are listed too.
        switch (locale.getLanguage()) {
            case "iw": case "he": case "ar": case "fa": case "ur": case "yi": case "ji":
                return true;
            default:
                return false;
        }
    }

    public static String getTimeAgo(long timestamp, Context context) {
        // MINUTE_IN_MILLIS is the finest unit used, so spans shorter than a minute are not shown
        // in seconds.
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static Point getNavigationBarSize(Context context) {
        // Only the height is filled in; the width is always 0.
        return new Point(0, getDimension(context, "navigation_bar_height"));
    }

    public static int getStatusBarHeight(Context context) {
        return getDimension(context, "status_bar_height");
    }

    private static int getDimension(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so the result is 0
        // rather than an exception.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void incrementDonation(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The count starts from 0 when the key is absent, so the first call stores 1.
        preferences.edit().putInt(PREF_USER_CLICK_COUNT, preferences.getInt(PREF_USER_CLICK_COUNT, 0) + 1).apply();
    }

    public static void showRateDialog(Activity activity) {
        // The dialog is due once the app has been installed for at least 3 days and launched 5
        // times, and 2 days after "remind later". monitor records this launch, so it must run
        // before the check below.
        AppRate.with(activity)
                .setInstallDays(3)
                .setLaunchTimes(5)
                .setRemindInterval(2)
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(activity);
    }

    public static boolean checkInternetConnection(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void toastError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Edit distance computed with two rows of the dynamic-programming table, so memory grows with
     * b only. previous[j] holds the distance between the first i-1 characters of a and the first j
     * characters of b.
     */
    public static int levenshteinDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
            previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                // For "cat" and "cut", the diagonal step at 'a' against 'u' costs 1 and the other
                // diagonals cost 0, giving 1.
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                // Takes the cheapest of substitution, deletion (previous[j] + 1) and insertion
                // (current[j - 1] + 1).
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            // The rows are swapped rather than reallocated, so after the last pass the final row
            // is in previous. If a is empty the loop never runs and the result is b.length().
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
