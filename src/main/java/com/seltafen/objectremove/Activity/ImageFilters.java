package com.seltafen.objectremove.Activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The 17 effects of the editor's effects strip, one per position. Each sets its own colour
 * filter on the photo's ImageView, replacing the previous one; applyFilter0 restores the photo.
 * The matrices are 4x5 ColorMatrix arrays: one row each for red, green, blue and alpha, the fifth
 * column being an offset added to the channel.
 */
public class ImageFilters {

    private static void setMatrix(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Saturation 0 is grey, 1 the photo's own colours, above 1 stronger colours.
     */
    private static void setSaturation(ImageView imageView, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Scales each channel by its own factor, then adds offset to red, green and blue.
     */
    private static void setScale(ImageView imageView, float red, float green, float blue, float offset) {
        setMatrix(imageView, new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Grey levels (the luminance of each pixel) multiplied by the given tint.
     */
    private static void setMono(ImageView imageView, float red, float green, float blue) {
        setMatrix(imageView, new float[]{
                0.299F * red, 0.587F * red, 0.114F * red, 0, 0,
                0.299F * green, 0.587F * green, 0.114F * green, 0, 0,
                0.299F * blue, 0.587F * blue, 0.114F * blue, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** The photo as it is. */
    public static void applyFilter0(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Grey. */
    public static void applyFilter1(ImageView imageView) {
        setSaturation(imageView, 0);
    }

    /** Sepia. */
    public static void applyFilter2(ImageView imageView) {
        setMatrix(imageView, new float[]{
                0.393F, 0.769F, 0.189F, 0, 0,
                0.349F, 0.686F, 0.168F, 0, 0,
                0.272F, 0.534F, 0.131F, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Negative. */
    public static void applyFilter3(ImageView imageView) {
        setScale(imageView, -1, -1, -1, 255);
    }

    /** Warm: more red, less blue. */
    public static void applyFilter4(ImageView imageView) {
        setScale(imageView, 1.2F, 1.0F, 0.8F, 0);
    }

    /** Cool: less red, more blue. */
    public static void applyFilter5(ImageView imageView) {
        setScale(imageView, 0.8F, 1.0F, 1.2F, 0);
    }

    /** Brighter. */
    public static void applyFilter6(ImageView imageView) {
        setScale(imageView, 1, 1, 1, 50);
    }

    /** Darker. */
    public static void applyFilter7(ImageView imageView) {
        setScale(imageView, 0.6F, 0.6F, 0.6F, 0);
    }

    /** More contrast: levels spread away from the middle. */
    public static void applyFilter8(ImageView imageView) {
        setScale(imageView, 1.5F, 1.5F, 1.5F, -64);
    }

    /** Faded: levels pressed towards the middle. */
    public static void applyFilter9(ImageView imageView) {
        setScale(imageView, 0.6F, 0.6F, 0.6F, 64);
    }

    /** Vivid colours. */
    public static void applyFilter10(ImageView imageView) {
        setSaturation(imageView, 2);
    }

    /** Pale colours. */
    public static void applyFilter11(ImageView imageView) {
        setSaturation(imageView, 0.4F);
    }

    /** Red tint. */
    public static void applyFilter12(ImageView imageView) {
        setMono(imageView, 1.3F, 0.6F, 0.6F);
    }

    /** Green tint. */
    public static void applyFilter13(ImageView imageView) {
        setMono(imageView, 0.6F, 1.3F, 0.6F);
    }

    /** Blue tint. */
    public static void applyFilter14(ImageView imageView) {
        setMono(imageView, 0.6F, 0.6F, 1.3F);
    }

    /** Red and blue swapped. */
    public static void applyFilter15(ImageView imageView) {
        setMatrix(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Golden: a yellow-brown tint of the grey levels. */
    public static void applyFilter16(ImageView imageView) {
        setMono(imageView, 1.2F, 1.0F, 0.5F);
    }
}
