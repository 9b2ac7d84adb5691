// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt here): since no ad loads, no
// callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
