/*
 * Builds a RelativeLayout around a CurvedTextView inset 12dp on each side, with four 24dp handle
 * TextViews pinned to its corners. Dragging the body moves the view by the finger's raw screen
 * travel, while the rotate and scale handles compare the angle and distance from the view's
 * on-screen centre with values captured on ACTION_DOWN. Style lives in fields and reaches the
 * inner text view through applyTypeface, applyShadow and applyBackground, so each setter changes
 * its field and reapplies the combined result. setTextStickerListener must come before the first
 * touch or handle click, because every handler calls the listener.
 */
package com.seltafen.objectremove.textdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltafen.objectremove.R;

/**
 * A text sticker: the text in a box that is dragged by its body and, while the border shows,
 * has four corner handles: delete (top left), edit (top right), rotate (bottom left) and scale
 * (bottom right). Each gesture is reported to the TextStickerListener with this view.
 */
public class TextStickerView extends RelativeLayout {
    private final CurvedTextView textView;
    private final TextView[] handles = new TextView[4];
    private final GradientDrawable border = new GradientDrawable();
    private TextStickerListener listener;
    private boolean borderVisible;
    private boolean bold;
    private boolean italic;
    private boolean capital;
    private String fontName = "";
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor;
    private int textAlpha;
    private int shadowColor;
    private int shadowProg;
    /**
     * Starts opaque, so a shadow given only a colour and a blur is fully visible; the other shadow
     * values start at 0.
     */
    private int shadowOpacity = 255;
    private int shadowX;
    private int shadowY;
    private int bgColor;
    private String bgDrawable = "0";
    private int bgAlpha;
    private String extraText = "";
    /**
     * Raw screen coordinates of the previous body event, used to compute each move's travel.
     */
    private float lastX;
    private float lastY;
    /**
     * startAngle through startHeight are captured on a handle's ACTION_DOWN and stay fixed for the
     * rest of that gesture.
     */
    private double startAngle;
    private float startRotation;
    private double startDistance;
    private int startWidth;
    private int startHeight;

    public TextStickerView(Context context) {
        super(context);
        // The handles are twice this inset, so each covers its corner of the margin and overlaps a
        // 12dp square of the text area.
        int margin = DensityUtils.dpToPx(context, 12);
        textView = new CurvedTextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.setMargins(margin, margin, margin, margin);
        addView(textView, textParams);
        border.setStroke(DensityUtils.dpToPx(context, 2), getResources().getColor(R.color.tabtextcolor_selected));
        // These arrays are read by the same index, so their order makes handles[0] delete, [1]
        // edit, [2] rotate and [3] scale, which the listeners below depend on.
        String[] words = {"del", "edit", "turn", "size"};
        int[] backgrounds = {R.drawable.red, R.drawable.blue, R.drawable.green, R.drawable.orange};
        int[] wordColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
        int[] sides = {ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT};
        int[] ends = {ALIGN_PARENT_TOP, ALIGN_PARENT_TOP, ALIGN_PARENT_BOTTOM, ALIGN_PARENT_BOTTOM};
        for (int i = 0; i < handles.length; i++) {
            handles[i] = new TextView(context);
            handles[i].setBackgroundResource(backgrounds[i]);
            handles[i].setText(words[i]);
            handles[i].setTextColor(wordColors[i]);
            handles[i].setTextSize(9);
            handles[i].setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(2 * margin, 2 * margin);
            params.addRule(sides[i]);
            params.addRule(ends[i]);
            addView(handles[i], params);
        }
        handles[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(TextStickerView.this);
                // The sticker has already left its parent when onDelete runs; the parent must be a
                // ViewGroup for the cast above.
                listener.onDelete();
            }
        });
        handles[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit();
            }
        });
        handles[2].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float[] centre = getScreenCentre();
                // This is the finger's direction from the centre in degrees: 0 points right, and
                // angles grow clockwise because screen y grows downward.
                double angle = Math.toDegrees(Math.atan2(event.getRawY() - centre[1], event.getRawX() - centre[0]));
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startAngle = angle;
                        startRotation = getRotation();
                        listener.onRotateDown(TextStickerView.this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The view turns by the angle the finger swept: starting at 10 degrees,
                        // with the finger going from 45 to 90, gives 55. Crossing the left side
                        // makes atan2 jump by 360, which leaves the drawn angle the same.
                        setRotation((float) (startRotation + angle - startAngle));
                        listener.onRotateMove(TextStickerView.this);
                        break;
                    case MotionEvent.ACTION_UP:
                        listener.onRotateUp(TextStickerView.this);
                        break;
                }
                return true;
            }
        });
        handles[3].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float[] centre = getScreenCentre();
                double distance = Math.hypot(event.getRawX() - centre[0], event.getRawY() - centre[1]);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startDistance = distance;
                        // The layout params hold the pixel box size that setBoxSize sets, so
                        // scaling starts from it.
                        startWidth = getLayoutParams().width;
                        startHeight = getLayoutParams().height;
                        listener.onScaleDown(TextStickerView.this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The box never gets smaller than its two rows of handles.
                        int smallest = 4 * DensityUtils.dpToPx(getContext(), 12);
                        // Both sides scale by the distance ratio. A 300 by 200 box, with the
                        // finger moving from 100 to 150 px from the centre, becomes 450 by 300,
                        // and at density 2 neither side drops below 96 px.
                        setBoxSize(Math.max(smallest, (int) (startWidth * distance / startDistance)),
                                Math.max(smallest, (int) (startHeight * distance / startDistance)));
                        listener.onScaleMove(TextStickerView.this);
                        break;
                    case MotionEvent.ACTION_UP:
                        listener.onScaleUp(TextStickerView.this);
                        break;
                }
                return true;
            }
        });
        setBorderVisibility(false);
    }

    /**
     * Dragging the body moves the sticker by the finger's travel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves under the finger, so coordinates
                // relative to the view would shift with every step.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                listener.onTouchMove(this);
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp(this);
                break;
        }
        // Updated after every action, ACTION_DOWN included, so the first move is measured from the
        // touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /**
     * The centre, on screen, that rotation and scaling turn around.
     */
    private float[] getScreenCentre() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        // This is the parent's screen position plus this view's x and y plus half its size.
        // Rotation turns around the view's default centre pivot, so this point stays put while the
        // view turns.
        return new float[]{location[0] + getX() + getWidth() / 2F, location[1] + getY() + getHeight() / 2F};
    }

    /**
     * The text size follows the box width, so a scaled or copied sticker keeps its proportions.
     */
    private void setBoxSize(int width, int height) {
        setLayoutParams(new LayoutParams(width, height));
        // A 300 px wide box gets 50 px text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 6F);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        // The border drawable is only a stroke; removing the background hides it.
        setBackground(visible ? border : null);
        for (TextView handle : handles) {
            handle.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTextStickerListener(TextStickerListener listener) {
        this.listener = listener;
    }

    /**
     * The current text, style, place, size and rotation, as a new TextInfo.
     */
    public TextInfo getTextInfo() {
        // The text, position, rotation and size come from the view; the rest comes from the
        // fields. Bold, italic, underline, capitals, alignment, spacing, curve, and the shadow's
        // opacity and offsets are not part of it. The text is as typed, since capitals are only a
        // display transformation.
        TextInfo info = new TextInfo();
        info.setText(textView.getText().toString());
        info.setFontName(fontName);
        info.setTextColor(textColor);
        info.setTextAlpha(textAlpha);
        info.setShadowColor(shadowColor);
        info.setShadowProg(shadowProg);
        info.setBgColor(bgColor);
        info.setBgDrawable(bgDrawable);
        info.setBgAlpha(bgAlpha);
        info.setExtraText(extraText);
        info.setPosX(getX());
        info.setPosY(getY());
        info.setRotation(getRotation());
        info.setWidth(getLayoutParams().width);
        info.setHeight(getLayoutParams().height);
        return info;
    }

    /**
     * Shows the text and style of info at its place, size and rotation. Every caller passes false
     * for the flag, which changes nothing.
     */
    public void setTextInfo(TextInfo info, boolean flag) {
        textView.setText(info.text);
        extraText = info.extraText;
        setTextFont(info.fontName);
        // textColor and shadowColor are stored before setTextAlpha and setTextShadowProg run,
        // because those apply the combined colour. Likewise bgColor and bgDrawable come before
        // setBgAlpha, so the background is built once from all three.
        textColor = info.textColor;
        setTextAlpha(info.textAlpha);
        shadowColor = info.shadowColor;
        setTextShadowProg(info.shadowProg);
        bgColor = info.bgColor;
        bgDrawable = info.bgDrawable;
        setBgAlpha(info.bgAlpha);
        setX(info.posX);
        setY(info.posY);
        setRotation(info.rotation);
        // Last, so the text size comes from the restored width.
        setBoxSize(info.width, info.height);
    }

    public void toggleBold() {
        bold = !bold;
        applyTypeface();
    }

    public void toggleItalic() {
        italic = !italic;
        applyTypeface();
    }

    private void applyTypeface() {
        // Both flags are combined into one style; TextView fakes bold or italic when the typeface
        // has no such style.
        textView.setTypeface(typeface, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
    }

    public void toggleUnderline() {
        // XOR flips only the underline bit and leaves the other paint flags as they are.
        textView.setPaintFlags(textView.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Shows the text in capitals, or as typed again; the text itself is kept as typed.
     */
    public void toggleCapital() {
        capital = !capital;
        // setAllCaps works through the text view's transformation method, which CurvedTextView
        // also reads when drawing on a curve.
        textView.setAllCaps(capital);
    }

    public void alignLeft() {
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void alignCenter() {
        textView.setGravity(Gravity.CENTER);
    }

    public void alignRight() {
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Each step is a tenth of the text size between letters (from API 21; older ones keep 0).
     */
    public void applyLetterSpacing(float spacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(spacing / 10F);
        }
    }

    /**
     * Each step adds one dp between lines.
     */
    public void applyLineSpacing(float spacing) {
        // The first argument adds pixels, and the multiplier 1 keeps the font's own line height: 5
        // steps at density 2 add 10 px.
        textView.setLineSpacing(DensityUtils.dpToPx(getContext(), spacing), 1.0F);
    }

    /**
     * Draws the text on one line along an arc of curve degrees: positive bends it up like an
     * arch, negative down like a bowl.
     */
    public void applyCurve(int curve) {
        textView.curve = curve;
        textView.invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        // Reapplying the stored alpha drops whatever alpha the new colour carried.
        setTextAlpha(textAlpha);
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * name is a font file in assets; "" is the system default.
     */
    public void setTextFont(String name) {
        fontName = name;
        // The typeface is kept so the bold and italic toggles can reapply styles to it without
        // reading the asset again.
        typeface = name.length() == 0 ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), name);
        applyTypeface();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * alpha is a percentage, 100 being opaque.
     */
    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        // Arithmetic binds before the shift: alpha 50 gives 50 * 255 / 100 = 127, so the shown
        // colour has top byte 0x7F.
        textView.setTextColor((textColor & 0x00FFFFFF) | (alpha * 255 / 100 << 24));
    }

    public int getTextShadowColor() {
        return shadowColor;
    }

    public void setTextShadowColor(int color) {
        shadowColor = color;
        applyShadow();
    }

    public int getTextShadowProg() {
        return shadowProg;
    }

    /**
     * progress is the blur radius of the shadow in pixels; 0 shows no shadow.
     */
    public void setTextShadowProg(int progress) {
        shadowProg = progress;
        applyShadow();
    }

    /**
     * progress is the shadow's alpha, 0 to 255.
     */
    public void setTextShadowOpacity(int progress) {
        shadowOpacity = progress;
        applyShadow();
    }

    public void setLeftRightShadow(int offset) {
        shadowX = offset;
        applyShadow();
    }

    public void setTopBottomShadow(int offset) {
        shadowY = offset;
        applyShadow();
    }

    private void applyShadow() {
        // shadowOpacity replaces the shadow colour's own alpha byte; blur, offsets and colour are
        // all reapplied on each change.
        textView.setShadowLayer(shadowProg, shadowX, shadowY, (shadowColor & 0x00FFFFFF) | (shadowOpacity << 24));
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * A colour background replaces a drawable one.
     */
    public void setBgColor(int color) {
        bgColor = color;
        // Resetting the name to "0" makes applyBackground use the colour.
        bgDrawable = "0";
        applyBackground();
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    /**
     * name is a drawable's name, such as "btxt3"; "0" goes back to the colour background.
     */
    public void setBgDrawable(String name) {
        bgDrawable = name;
        applyBackground();
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    /**
     * alpha runs from 0, no background, to 255.
     */
    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
        applyBackground();
    }

    private void applyBackground() {
        Drawable background;
        if (bgDrawable.equals("0")) {
            background = new ColorDrawable(bgColor);
        } else {
            // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
            // Resources.NotFoundException.
            int id = getResources().getIdentifier(bgDrawable, "drawable", getContext().getPackageName());
            // mutate gives this sticker its own drawable state, so setAlpha below does not change
            // the same drawable shown elsewhere.
            background = getResources().getDrawable(id).mutate();
        }
        background.setAlpha(bgAlpha);
        // Set on the inner text view, so this layout's own background stays free for the border.
        textView.setBackground(background);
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
     * Only the delete and edit callbacks come without the view; the others get this sticker.
     */
    public interface TextStickerListener {
        void onDelete();

        void onEdit();

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);
    }

    /**
     * The sticker's text. Once a curve is set it is drawn on one line along an arc through the
     * middle of the box, with the same paint, so colour, shadow, font and spacing stay.
     */
    private static class CurvedTextView extends TextView {
        /**
         * 0 keeps TextView's own drawing, with its wrapping and gravity.
         */
        int curve;

        CurvedTextView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (curve == 0) {
                super.onDraw(canvas);
                return;
            }
            TransformationMethod method = getTransformationMethod();
            // The transformed text is drawn, so capitals set by toggleCapital show on the curve
            // too.
            String shown = (method == null ? getText() : method.getTransformation(getText(), this)).toString();
            Paint paint = getPaint();
            // Set here because this path skips TextView's own drawing, which normally puts the
            // current colour on the paint.
            paint.setColor(getCurrentTextColor());
            // An arc of curve degrees that is as long as the text.
            float radius = (float) (paint.measureText(shown) / Math.toRadians(Math.abs(curve)));
            // With the radius above, text 200 px wide on a 90 degree curve gets a radius of about
            // 127 px; the arcs below are placed about the view's centre.
            float x = getWidth() / 2F;
            float y = getHeight() / 2F;
            Path path = new Path();
            if (curve > 0) {
                // The circle's top touches the centre point, and the arc is centred on 270
                // degrees: a 90 degree curve runs clockwise from 225 to 315, left to right over
                // the top.
                path.addArc(new RectF(x - radius, y, x + radius, y + 2 * radius), 270 - curve / 2F, curve);
            } else {
                // The circle's bottom touches the centre point. With a negative sweep, -90 starts
                // at 135 and runs back to 45, so the text still reads left to right along the
                // bottom.
                path.addArc(new RectF(x - radius, y - 2 * radius, x + radius, y), 90 - curve / 2F, curve);
            }
            canvas.drawTextOnPath(shown, path, 0, 0, paint);
        }
    }
}
