package com.seltafen.objectremove.textdemo;

import android.content.Context;

public class DensityUtils {
    /**
     * Converts density-independent pixels to whole screen pixels, rounded to the nearest.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
