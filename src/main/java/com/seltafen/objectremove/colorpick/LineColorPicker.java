package com.seltafen.objectremove.colorpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of colours side by side, each as wide as the others. The selected colour is drawn at
 * full height, the others inset; a touch selects the colour under the finger and tells the
 * listener.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private ColorChangeListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) colors.length;
        int inset = getHeight() / 6;
        for (int i = 0; i < colors.length; i++) {
            int top = colors[i] == selectedColor ? 0 : inset;
            paint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, top, (i + 1) * cellWidth, getHeight() - top, paint);
        }
    }

    /**
     * A press always reports its colour; sliding reports each new colour reached.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getX() * colors.length / getWidth());
        int color = colors[Math.max(0, Math.min(colors.length - 1, index))];
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || color != selectedColor) {
            setSelectedColor(color);
            listener.onColorChanged(color);
        }
        return true;
    }
}
