/*
 * Shows a blinking title in a custom font for five seconds while an interstitial ad loads. It then
 * starts MainActivity1, shows the ad if it has finished loading, and closes. onCreate creates the
 * ad and starts its first load before posting the delay. Closing the ad starts another load.
 */
package com.seltafen.objectremove.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.seltafen.objectremove.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    /**
     * Time in milliseconds before the splash moves on to MainActivity1.
     */
    private static int splashDelay = 5000;
    private InterstitialAd interstitialAd;
    TextView titleText;

    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // A closed ad requests a fresh one. Load failures are only logged with their error code.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "onAdFailedToLoad2: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    /**
     * Needs interstitialAd to be assigned already, which onCreate does before the first call.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .build());
    }

    private void showInterstitialAd() {
        // An ad that has not loaded by the end of the delay is skipped, and the app moves on
        // without it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        titleText = (TextView) findViewById(R.id.text);
        Animation startAnimation =
                AnimationUtils.loadAnimation(this, R.anim.blink);
        titleText.startAnimation(startAnimation);
        Typeface typeface =
                Typeface.createFromAsset(getAssets(), "font_1.otf");
        titleText.setTypeface(typeface);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the splash has already left the app.
                if (isFinishing()) {
                    return;
                }
                // Starts the next screen first and then shows any loaded ad, before this activity
                // finishes.
                Intent i = new Intent(SplashActivity.this, MainActivity1.class);
                startActivity(i);
                showInterstitialAd();
                finish();
            }
        }, splashDelay);
    }

}
