package com.seltafen.objectremove.colorpick;

/**
 * Told by LineColorPicker when a touch selects another colour.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
