/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which Maven Central does
 * not serve. It carries nothing; no network is used.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
