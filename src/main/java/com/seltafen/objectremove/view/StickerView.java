/*
 * The Matrix is this view's only placement state: place() fills it once with a centring
 * translation, drags and the bottom right handle add translate, scale and rotate steps to it, and
 * setImageResource clears the placed flag so the next draw or touch centres again. getCorners maps
 * the bitmap's corners and centre through that matrix, and onDraw and onTouchEvent both use it, so
 * the handles are drawn exactly where touches are tested. A touch sets a mode on ACTION_DOWN, each
 * ACTION_MOVE applies that mode, and ACTION_UP or ACTION_CANCEL ends it. The OperationListener is
 * optional and is checked for null before each call.
 */
package com.seltafen.objectremove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker laid over the photo. The view fills its parent and draws its bitmap through a
 * Matrix, first in the middle. Dragging the image moves it. In edit mode it shows a border and
 * three handles at the image's corners: delete (top left), bring to front (top right) and rotate
 * and scale (bottom right). A touch outside the image and its handles is not taken, so it reaches
 * the views below.
 */
public class StickerView extends View {
    /**
     * The mode is chosen on ACTION_DOWN, read on every ACTION_MOVE and set back to none on
     * ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE_SCALE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Stays false until place() runs with a nonzero width, so a draw before layout does not centre
     * against a zero size.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = MODE_NONE;
    /**
     * The last touch point of the gesture; each move is measured against it and then stored as the
     * new last point.
     */
    private float lastX;
    private float lastY;
    /**
     * 14 dp in pixels (28 px at density 2); used both as the drawn handle size and as the touch
     * tolerance in isNear.
     */
    private final float handleRadius;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextSize(9 * density);
        wordPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageResource(int resId) {
        // Clearing placed makes the next place() call replace the whole matrix, so any earlier
        // drag, scale or rotation is dropped for the new bitmap.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Centres the image once the view has its size.
     */
    private void place() {
        // Example: a 720 x 1280 view and a 96 x 96 bitmap give a translation of (312, 592), so the
        // bitmap's middle falls on the view's middle.
        if (!placed && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2F, (getHeight() - bitmap.getHeight()) / 2F);
            placed = true;
        }
    }

    /**
     * The image's corners on the view as x, y pairs: top left, top right, bottom right, bottom
     * left, then its centre.
     */
    private float[] getCorners() {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Indices 0 to 7 are the four corners in drawing order and 8 and 9 the centre; mapping
        // them gives their screen positions after any move, scale or rotation.
        float[] points = {0, 0, width, 0, width, height, 0, height, width / 2, height / 2};
        matrix.mapPoints(points);
        return points;
    }

    private boolean isNear(float x, float y, float pointX, float pointY) {
        return Math.hypot(x - pointX, y - pointY) <= handleRadius;
    }

    private boolean isOnImage(float x, float y) {
        // Mapping the touch back into bitmap coordinates keeps the hit test exact for a rotated or
        // scaled image, where a box around the corners would also take touches beside the image.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, String word) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        // Moving the baseline down by a third of the text size puts the word roughly in the
        // circle's vertical middle.
        canvas.drawText(word, x, y + wordPaint.getTextSize() / 3, wordPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Called from both onDraw and onTouchEvent so the image is centred by whichever of them
        // runs first once the view has a size.
        place();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = getCorners();
            // i takes 0, 2, 4 and 6, drawing the four edges; the modulo takes the last edge from
            // the bottom left corner back to the top left one.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            drawHandle(canvas, c[0], c[1], Color.rgb(211, 47, 47), "X");
            drawHandle(canvas, c[2], c[3], Color.rgb(56, 142, 60), "Top");
            drawHandle(canvas, c[4], c[5], Color.rgb(25, 118, 210), "Turn");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        place();
        float x = event.getX();
        float y = event.getY();
        // Taken before the switch, so a move uses the centre as it was before this event changed
        // the matrix.
        float[] c = getCorners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The three handles are tested before the image, so a touch on a handle that also
                // lies on the image goes to the handle; outside edit mode the handles do not
                // count.
                if (inEdit && isNear(x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && isNear(x, y, c[2], c[3])) {
                    // bringToFront moves this view to the end of its parent's children, so it is
                    // drawn last and receives touches first.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                    return true;
                }
                // The rotate handle starts a gesture without calling onEdit; only a touch on the
                // image itself does.
                if (inEdit && isNear(x, y, c[4], c[5])) {
                    mode = MODE_ROTATE_SCALE;
                } else if (isOnImage(x, y)) {
                    mode = MODE_DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Not taking ACTION_DOWN means the rest of this gesture is not delivered here,
                    // so it can reach a view underneath.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE_SCALE) {
                    // Scales by how much farther from the centre the finger is, and turns by the
                    // angle it moved around the centre.
                    float centreX = c[8];
                    // Example for the scale step: a last distance of 50 px and a new one of 75 px
                    // give a scale of 1.5 about the centre. The guard skips scaling when the last
                    // point was exactly on the centre, which would divide by zero.
                    float centreY = c[9];
                    double lastDistance = Math.hypot(lastX - centreX, lastY - centreY);
                    if (lastDistance > 0) {
                        float scale = (float) (Math.hypot(x - centreX, y - centreY) / lastDistance);
                        matrix.postScale(scale, scale, centreX, centreY);
                    }
                    // Example: moving from 50 px right of the centre to 50 px below it gives pi/2
                    // minus 0, a 90 degree turn clockwise on screen, since y grows downwards.
                    double angle = Math.atan2(y - centreY, x - centreX) - Math.atan2(lastY - centreY, lastX - centreX);
                    matrix.postRotate((float) Math.toDegrees(angle), centreX, centreY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the mode means a move that arrives without a new ACTION_DOWN changes
                // nothing.
                mode = MODE_NONE;
                return true;
            default:
                // Other actions, such as a second finger, are taken but have no effect.
                return true;
        }
    }
}
