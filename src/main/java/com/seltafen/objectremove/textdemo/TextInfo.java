/*
 * Holds one sticker's state in package-visible fields. TextStickerView.getTextInfo fills them
 * through the setters and setTextInfo reads them directly, so only the text has a getter. Defaults
 * are empty strings, the colour background and zeros.
 */
package com.seltafen.objectremove.textdemo;

/**
 * The text and style of one text sticker: what TextStickerView.setTextInfo shows and
 * getTextInfo hands back, so that a copy looks the same at the same place.
 */
public class TextInfo {
    String text = "";
    String fontName = "";
    /**
     * "0" selects the colour background in TextStickerView; any other value is resolved as a
     * drawable name.
     */
    String bgDrawable = "0";
    String extraText = "";
    float posX;
    float posY;
    float rotation;
    /**
     * Layout pixels; setTextInfo also derives the text size from width, a sixth of it.
     */
    int width;
    int height;
    int textColor;
    /**
     * textAlpha is a percentage with 100 opaque, while bgAlpha runs 0 to 255, as in the sticker's
     * setters.
     */
    int textAlpha;
    int shadowColor;
    int shadowProg;
    int bgColor;
    int bgAlpha;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }
}
