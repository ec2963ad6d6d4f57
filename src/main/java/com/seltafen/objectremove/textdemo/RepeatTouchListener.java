/*
 * A Handler created along with the listener, so on the thread that built it, drives the repeats.
 * ACTION_DOWN clicks at once and posts the repeat runnable; each run reposts itself and clicks,
 * and ACTION_UP or ACTION_CANCEL removes the pending run, which ends the chain. With 400 and 100,
 * a held press clicks at 0, 400, 500, 600 ms and so on.
 */
package com.seltafen.objectremove.textdemo;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once when pressed, then again after initialInterval and every normalInterval
 * milliseconds while the finger stays down. The click listener is given reportedView.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler();
    private final int initialInterval;
    private final int normalInterval;
    private final View reportedView;
    private final View.OnClickListener clickListener;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Reposting before clicking measures each interval from the start of a run, however
            // long onClick takes.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(reportedView);
        }
    };

    public RepeatTouchListener(int initialInterval, int normalInterval, View reportedView,
                               View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.reportedView = reportedView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first keeps a down without a matching up from starting a second chain.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialInterval);
                view.setPressed(true);
                clickListener.onClick(reportedView);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                return true;
        }
        return false;
    }
}
