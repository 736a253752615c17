package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request (no ads service is rebuilt here): it carries nothing.
 */
public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
