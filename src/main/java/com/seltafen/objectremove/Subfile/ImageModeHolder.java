package com.seltafen.objectremove.Subfile;

/**
 * The mode the home screen picked before opening the image chooser: 1 is object remove (the mark is
 * removed on the Remove button), 2 is quick remove (the mark is removed as soon as the finger
 * lifts).
 */
public class ImageModeHolder {
    public static int mode;
}
