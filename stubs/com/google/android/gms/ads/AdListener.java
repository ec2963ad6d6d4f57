/*
 * STAND-IN for the ad SDK's listener (an ad service is not rebuilt here). Only the callbacks the
 * activities override, under the names they use: a() when an ad is closed, b() and c() for the
 * other ad events, onAdFailedToLoad(int) when no ad could be had.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
