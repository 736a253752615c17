/*
 * Stand-in for the ads SDK's ad request (no ads service is rebuilt here): it carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
