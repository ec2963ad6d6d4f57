// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.colorpick;

public class LineColorPicker extends android.view.View { public LineColorPicker(android.content.Context c, android.util.AttributeSet a) { super(c, a); } public void setColors(int[] c) {} public void setSelectedColor(int c) {} public int getColor() { return 0; } public void setOnColorChangedListener(ColorChangeListener l) {} }
