// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.Subfile;

public class ImageModeHolder { public static int mode; }
