// Plain stand-in for Google Mobile Ads (an ad service, not rebuilt here): a request that nothing
// answers.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
