// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class ShapeView extends android.view.View { public ShapeView(android.content.Context c) { super(c); } public interface ShapeViewListener {} public int getColor() { return 0; } public void setBorderVisibility(boolean b) {} public boolean getBorderVisbilty() { return false; } public void incrementX() {} public void decrementX() {} public void incrementY() {} public void decrementY() {} public void setColor(int c) {} public String getColorType() { return ""; } public void setAlphaProg(int p) {} public void setHueProg(int p) {} }
