// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.Activity;

public class ImageFilters {
    public static void applyFilter0(android.widget.ImageView v) {} public static void applyFilter1(android.widget.ImageView v) {} public static void applyFilter2(android.widget.ImageView v) {} public static void applyFilter3(android.widget.ImageView v) {} public static void applyFilter4(android.widget.ImageView v) {} public static void applyFilter5(android.widget.ImageView v) {} public static void applyFilter6(android.widget.ImageView v) {} public static void applyFilter7(android.widget.ImageView v) {} public static void applyFilter8(android.widget.ImageView v) {}
    public static void applyFilter9(android.widget.ImageView v) {} public static void applyFilter10(android.widget.ImageView v) {} public static void applyFilter11(android.widget.ImageView v) {} public static void applyFilter12(android.widget.ImageView v) {} public static void applyFilter13(android.widget.ImageView v) {} public static void applyFilter14(android.widget.ImageView v) {} public static void applyFilter15(android.widget.ImageView v) {} public static void applyFilter16(android.widget.ImageView v) {}
}
