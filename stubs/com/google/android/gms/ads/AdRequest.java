/*
 * STAND-IN for the ad SDK's request (an ad service is not rebuilt here): it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The code that the stand-in reports for every load: there is never an ad to fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
