/*
 * STAND-IN for the ad SDK's listener (an ad service is not rebuilt here). Only the callbacks the
 * activities override: onAdClosed, onAdLeftApplication, onAdOpened, and onAdFailedToLoad(int)
 * when no ad could be had.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
