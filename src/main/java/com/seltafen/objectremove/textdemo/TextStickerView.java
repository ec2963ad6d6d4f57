// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class TextStickerView extends android.widget.RelativeLayout {
    public TextStickerView(android.content.Context c) { super(c); }
    public interface TextStickerListener { void onDelete(); void onEdit(); void onRotateDown(android.view.View v); void onRotateMove(android.view.View v); void onRotateUp(android.view.View v); void onScaleDown(android.view.View v); void onScaleMove(android.view.View v); void onScaleUp(android.view.View v); void onTouchDown(android.view.View v); void onTouchMove(android.view.View v); void onTouchUp(android.view.View v); }
    public boolean getBorderVisibility() { return false; } public void setBorderVisibility(boolean b) {}
    public TextInfo getTextInfo() { return null; } public void setTextInfo(TextInfo t, boolean b) {} public void setTextStickerListener(TextStickerListener l) {}
    public void toggleBold() {} public void toggleItalic() {} public void toggleUnderline() {} public void toggleCapital() {}
    public void alignLeft() {} public void alignCenter() {} public void alignRight() {}
    public void applyLetterSpacing(float f) {} public void applyLineSpacing(float f) {} public void applyCurve(int c) {}
    public void setTextColor(int c) {} public int getTextColor() { return 0; } public void setTextFont(String f) {} public String getFontName() { return ""; }
    public void setTextAlpha(int a) {} public int getTextAlpha() { return 0; } public void setTextShadowColor(int c) {} public int getTextShadowColor() { return 0; }
    public void setTextShadowProg(int p) {} public int getTextShadowProg() { return 0; } public void setTextShadowOpacity(int p) {}
    public void setLeftRightShadow(int v) {} public void setTopBottomShadow(int v) {}
    public void setBgColor(int c) {} public int getBgColor() { return 0; } public void setBgDrawable(String s) {} public String getBgDrawable() { return "0"; }
    public void setBgAlpha(int a) {} public int getBgAlpha() { return 0; }
    public void incrementX() {} public void decrementX() {} public void incrementY() {} public void decrementY() {}
}
