// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class IdGenerator { public static int generateViewId() { return 1; } }
