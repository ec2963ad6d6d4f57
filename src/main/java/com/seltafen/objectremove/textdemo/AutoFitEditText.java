/*
 * Re-fits the text size whenever the text or the view's size changes, measuring each line against
 * the inner width.
 */
package com.seltafen.objectremove.textdemo;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText whose text size shrinks, down to a third of the size it was laid out with, until
 * its longest line fits the width.
 */
public class AutoFitEditText extends EditText {
    private final float maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, before any shrinking, so each fit restarts from it and text can grow back
        // when lines get shorter.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Zero before the first layout; onSizeChanged fits again once a width exists.
        if (width <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        for (String line : getText().toString().split("\n")) {
            paint.setTextSize(size);
            // Size carries over between lines, so it ends fitting the widest one; it drops a pixel
            // per step and halts at a third, e.g. 60 px stops at 20 px even if the line still
            // overflows.
            while (size > maxTextSize / 3 && paint.measureText(line) > width) {
                size--;
                paint.setTextSize(size);
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
