// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class DensityUtils { public static int dpToPx(android.content.Context c, float dp) { return (int) dp; } }
