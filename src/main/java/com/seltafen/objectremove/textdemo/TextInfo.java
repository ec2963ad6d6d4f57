// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class TextInfo { public String getText() { return ""; } public void setPosX(float f) {} public void setPosY(float f) {} public void setWidth(int w) {} public void setHeight(int h) {} public void setText(String s) {} public void setFontName(String s) {} public void setTextColor(int c) {} public void setTextAlpha(int a) {} public void setShadowColor(int c) {} public void setShadowProg(int p) {} public void setBgColor(int c) {} public void setBgDrawable(String s) {} public void setBgAlpha(int a) {} public void setRotation(float r) {} public void setExtraText(String s) {} }
