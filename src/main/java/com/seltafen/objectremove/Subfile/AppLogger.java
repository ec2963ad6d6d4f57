// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.Subfile;

public class AppLogger { public static void log(String tag, String message) {} }
