package com.seltafen.objectremove.textdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.seltafen.objectremove.R;

/**
 * What the editor's text panel draws on: the text background drawables, the photo effect, the
 * panel's fonts and its slide animations.
 */
public class EffectFactory {
    /**
     * Position n is the drawable named "btxt" + n; the editor builds that name from the position.
     */
    public static int[] backgrounds = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2, R.drawable.btxt3,
            R.drawable.btxt4, R.drawable.btxt5, R.drawable.btxt6, R.drawable.btxt7, R.drawable.btxt8,
            R.drawable.btxt9};

    /**
     * A copy of bitmap with effect index applied at the strength of the bar: odd indices fade the
     * colours towards grey, even ones brighten them, both more as the bar nears its end.
     */
    public static Bitmap createEffectBitmap(Context context, int index, Bitmap bitmap, SeekBar bar) {
        float amount = bar.getProgress() / (float) bar.getMax();
        ColorMatrix matrix = new ColorMatrix();
        if (index % 2 == 1) {
            matrix.setSaturation(1 - amount);
        } else {
            matrix.setScale(1 + amount, 1 + amount, 1 + amount, 1);
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font_1.otf");
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.create(getRegularTypeface(context), Typeface.BOLD);
    }

    /**
     * The text panel rising from the bottom edge.
     */
    public static Animation loadSlideInAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
    }

    /**
     * The text panel sinking to the bottom edge.
     */
    public static Animation loadSlideOutAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }
}
