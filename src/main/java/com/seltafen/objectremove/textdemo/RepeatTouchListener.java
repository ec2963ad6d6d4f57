// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class RepeatTouchListener implements android.view.View.OnTouchListener { public RepeatTouchListener(int a, int b, android.view.View v, android.view.View.OnClickListener l) {} public boolean onTouch(android.view.View v, android.view.MotionEvent e) { return false; } }
