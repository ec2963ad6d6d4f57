// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.colorpick;

public interface ColorChangeListener { void onColorChanged(int color); }
