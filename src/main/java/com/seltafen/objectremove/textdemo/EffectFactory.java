// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class EffectFactory { public static int[] backgrounds = {}; public static android.graphics.Bitmap createEffectBitmap(android.content.Context c, int i, android.graphics.Bitmap b, android.widget.SeekBar s) { return b; } public static android.graphics.Typeface getRegularTypeface(android.content.Context c) { return null; } public static android.graphics.Typeface getBoldTypeface(android.content.Context c) { return null; } public static android.view.animation.Animation loadSlideInAnimation(android.content.Context c) { return null; } public static android.view.animation.Animation loadSlideOutAnimation(android.content.Context c) { return null; } }
