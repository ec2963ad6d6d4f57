package com.seltafen.objectremove.textdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.seltafen.objectremove.R;

/**
 * A filled shape in one colour that the editor can select (border), move step by step, recolour
 * and fade. Nothing in the app creates one yet; the editor only handles it where it finds one.
 */
public class ShapeView extends View {
    private final Paint paint = new Paint();
    private final Paint borderPaint = new Paint();
    private boolean borderVisible;
    private int color = Color.WHITE;

    public ShapeView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        borderPaint.setColor(getResources().getColor(R.color.tabtextcolor_selected));
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (borderVisible) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    /**
     * progress is the alpha of the fill, 0 to 255.
     */
    public void setAlphaProg(int progress) {
        paint.setAlpha(progress);
        invalidate();
    }

    /**
     * progress is the hue of the fill in degrees; saturation and value stay those of the colour.
     */
    public void setHueProg(int progress) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] = progress % 360;
        paint.setColor(Color.HSVToColor(paint.getAlpha(), hsv));
        invalidate();
    }

    public void incrementX() {
        setX(getX() + DensityUtils.dpToPx(getContext(), 2));
    }

    public void decrementX() {
        setX(getX() - DensityUtils.dpToPx(getContext(), 2));
    }

    public void incrementY() {
        setY(getY() + DensityUtils.dpToPx(getContext(), 2));
    }

    public void decrementY() {
        setY(getY() - DensityUtils.dpToPx(getContext(), 2));
    }

    /**
     * The editor gets a shape's touches through the same onTouchDown, onTouchMove and onTouchUp
     * as a text sticker's, which is why it implements this type too.
     */
    public interface ShapeViewListener {
    }
}
