/*
 * Robolectric tests that drive EditingActivity's text stickers by clicks, seek bars and raw touch
 * events. Before each test, openPhoto writes a small blue JPEG to a temp file and opens the editor
 * on its path, then keeps the sticker layer in a field. Helpers add text through the dialog, press
 * buttons, send touches, force a fixed 320 x 470 layout and render views to bitmaps. The tests
 * then read each sticker's state through its TextStickerView getters and through the TextView that
 * is its first child. Posted work only reaches the views once the main looper is idled, so several
 * helpers idle before any assertion.
 */
package com.seltafen.objectremove;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltafen.objectremove.Activity.EditingActivity;
import com.seltafen.objectremove.colorpick.LineColorPicker;
import com.seltafen.objectremove.textdemo.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's text stickers: adding, editing, copying and moving them, and the style controls,
 * which change the bordered sticker only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {
    /**
     * Built anew before every test, so no sticker or panel state carries over between tests.
     */
    private EditingActivity activity;
    /**
     * Stickers are added as children of this layout, and the helpers take the newest one to be the
     * last child.
     */
    private RelativeLayout layer;

    @Before
    public void openPhoto() throws Exception {
        // A temp file gives each test its own photo on disk, whose path goes in the "ImagePath"
        // extra below.
        File photo = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed before the activity starts, so the editor reads a complete JPEG.
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditingActivity.class)
                .putExtra("ImagePath", photo.getPath());
        // setup() takes the activity through create, start and resume, so its views exist when the
        // lookups below run.
        activity = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        layer = (RelativeLayout) activity.findViewById(R.id.txt_stkr_rel);
    }

    private void idle() {
        // Runs every task already posted to the main looper, so work queued by a click has
        // happened before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the add-text dialog that is showing and presses its add button. */
    private void enterText(String text) {
        // Takes whichever dialog opened last, so callers must have opened the add-text or edit
        // dialog first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
    }

    private TextStickerView addText(String text) {
        activity.findViewById(R.id.add_text).performClick();
        enterText(text);
        // This relies on a new sticker being appended, which puts it last among the layer's
        // children.
        return (TextStickerView) layer.getChildAt(layer.getChildCount() - 1);
    }

    private static TextView textOf(TextStickerView sticker) {
        // Index 0 holds the text; the tests use child 1 as the delete handle and child 2 as the
        // edit handle.
        return (TextView) sticker.getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool only after dispatch, which has already used it.
        event.recycle();
    }

    /** Presses and lets go of an arrow button. */
    private void press(int id) {
        View button = activity.findViewById(id);
        // The point (1, 1) is inside the button's own coordinates, so its touch listener gets both
        // events.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
    }

    /** Lays the activity out again, as a frame would after panels open. */
    private void layout() {
        View root = activity.getWindow().getDecorView();
        // Panels opened after setup have no size until a layout pass; the picker's width and the
        // strip's children depend on this one.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    private static Bitmap draw(View view) {
        // createBitmap fails on a zero width or height, so the view must have been laid out before
        // this is called.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void addTextRefusesEmptyTextAndAddsABorderedSticker() {
        activity.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Blank text counts as empty: it brings a toast, the dialog stays open and no sticker is
        // added.
        enterText("  ");
        assertEquals("Text must be required", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, layer.getChildCount());

        enterText("Hello\nworld");
        assertFalse(dialog.isShowing());
        TextStickerView sticker = (TextStickerView) layer.getChildAt(0);
        // The line break typed in the dialog reaches the sticker as a space.
        assertEquals("Hello world", textOf(sticker).getText().toString());
        assertTrue(sticker.getBorderVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_TextMain).getVisibility());
    }

    @Test
    public void styleControlsChangeTheBorderedStickerOnly() {
        TextStickerView first = addText("One");
        TextStickerView second = addText("Two");
        // Adding the second sticker takes the border from the first, which makes the second the
        // target of the style controls.
        assertFalse(first.getBorderVisibility());
        assertTrue(second.getBorderVisibility());

        for (int id : new int[]{R.id.btnBoldFont, R.id.btnItalicFont, R.id.btnUnderlineFont,
                R.id.btnCapitalFont, R.id.btnRightFont}) {
            // Each toggle is clicked once here, so each is on; bold clicked again at the end turns
            // it back off.
            activity.findViewById(id).performClick();
        }
        ((SeekBar) activity.findViewById(R.id.seekLetterSpacing)).setProgress(30);
        activity.findViewById(R.id.lay_colors_control).performClick();
        // The colour panel only gets a width after this layout, so width - 1 falls on the last
        // swatch of the picker.
        layout();
        LineColorPicker picker = (LineColorPicker) activity.findViewById(R.id.picker);
        // The palette has 29 colours; the last one is #cc0033.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() - 1, 1);

        TextView shown = textOf(second);
        TextView other = textOf(first);
        assertEquals(Typeface.BOLD_ITALIC, shown.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, other.getTypeface().getStyle());
        assertTrue((shown.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertFalse((other.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(shown.isAllCaps());
        assertFalse(other.isAllCaps());
        assertEquals(Gravity.RIGHT, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The untouched sticker keeps centred text, which shows the right-align click reached only
        // the bordered one.
        assertEquals(Gravity.CENTER_HORIZONTAL, other.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1.0F, shown.getLetterSpacing(), 0.001F);
        assertEquals(0.0F, other.getLetterSpacing(), 0.001F);
        assertEquals(Color.parseColor("#cc0033"), shown.getCurrentTextColor());
        assertEquals(Color.WHITE, other.getCurrentTextColor());

        // Each bar gives the bordered sticker its own value, though it is not the layer's first child.
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.seekBar_shadow)).setProgress(7);
        ((SeekBar) activity.findViewById(R.id.seekBar3)).setProgress(90);
        ((SeekBar) activity.findViewById(R.id.seekShadowBlur)).setProgress(120);
        assertEquals(40, second.getTextAlpha());
        assertEquals(7, second.getTextShadowProg());
        assertEquals(90, second.getBgAlpha());
        // The shadow-blur bar's progress becomes the alpha of the text's shadow colour.
        assertEquals(120, Color.alpha(shown.getShadowColor()));

        // A second tap undoes a toggle.
        activity.findViewById(R.id.btnBoldFont).performClick();
        // Bold is gone and italic is kept, so each toggle works on its own style bit.
        assertEquals(Typeface.ITALIC, shown.getTypeface().getStyle());
    }

    @Test
    public void backgroundPositionNamesItsDrawableAndIsReadBack() {
        TextStickerView sticker = addText("Bg");
        activity.findViewById(R.id.lay_backgnd_control).performClick();
        layout();
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.txtBg_recylr);
        // Only a strip that has been laid out has children; child 3 is the fourth background
        // shown.
        View item = strip.getChildAt(3);
        float x = item.getLeft() + item.getWidth() / 2F;
        // The touch goes to the strip at the item's horizontal centre, so the strip's own touch
        // handling picks position 3.
        touch(strip, MotionEvent.ACTION_DOWN, x, 5);
        touch(strip, MotionEvent.ACTION_UP, x, 5);

        // Position 3 is stored by name, as "btxt3", and the TextView gets a bitmap background.
        assertEquals("btxt3", sticker.getBgDrawable());
        assertTrue(textOf(sticker).getBackground() instanceof BitmapDrawable);

        // Pressing the sticker again marks position 3 in the strip.
        touch(sticker, MotionEvent.ACTION_DOWN, 50, 50);
        touch(sticker, MotionEvent.ACTION_UP, 50, 50);
        // Idling and then laying out again lets the strip rebind, so its items show the sticker's
        // stored position.
        idle();
        layout();
        assertTrue(strip.getChildAt(3).isSelected());
        // Only the item at the stored position is selected; its neighbour is not.
        assertFalse(strip.getChildAt(2).isSelected());
    }

    @Test
    public void curveBarBendsTheText() {
        TextStickerView sticker = addText("Curve");
        // The sticker needs a size before draw() can render it.
        layout();
        Bitmap straight = draw(sticker);
        ((SeekBar) activity.findViewById(R.id.seekTextCurve)).setProgress(540);
        // sameAs compares pixels, so any bend from the curve bar makes the two bitmaps differ.
        assertFalse(straight.sameAs(draw(sticker)));
    }

    @Test
    public void handlesDragEditAndDeleteTheSticker() {
        TextStickerView sticker = addText("Move");
        float startX = sticker.getX();
        touch(sticker, MotionEvent.ACTION_DOWN, 50, 50);
        touch(sticker, MotionEvent.ACTION_MOVE, 80, 60);
        // The finger moved 30 px across and 10 px down, and the sticker's x follows by 30 to
        // within half a pixel.
        touch(sticker, MotionEvent.ACTION_UP, 80, 60);
        assertEquals(startX + 30, sticker.getX(), 0.5F);

        // The edit handle reopens the dialog with the text; the new text replaces it in place.
        sticker.getChildAt(2).performClick();
        assertEquals("Move", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.auto_fit_edit_text))
                .getText().toString());
        enterText("Moved");
        // The edit rewrote this sticker in place, so the layer still holds exactly one child.
        assertEquals(1, layer.getChildCount());
        assertEquals("Moved", textOf(sticker).getText().toString());

        // An edit that is cancelled leaves the next add to make a new sticker.
        sticker.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelDialog).performClick();
        addText("New");
        // After the cancel, the add makes a second sticker and leaves the first one's text alone.
        assertEquals(2, layer.getChildCount());
        assertEquals("Moved", textOf(sticker).getText().toString());

        sticker.getChildAt(1).performClick();
        // The delete handle removes only its own sticker, leaving the one added after it.
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void duplicateCopiesAndArrowsMoveTheBorderedSticker() {
        TextStickerView original = addText("Copy");
        activity.findViewById(R.id.lay_dupliText).performClick();
        // Duplicating appends the copy, so it sits at index 1 after the original.
        assertEquals(2, layer.getChildCount());
        TextStickerView copy = (TextStickerView) layer.getChildAt(1);
        assertEquals("Copy", textOf(copy).getText().toString());
        // The copy starts at the original's x and takes the border from it.
        assertEquals(original.getX(), copy.getX(), 0.01F);
        assertFalse(original.getBorderVisibility());
        assertTrue(copy.getBorderVisibility());

        float x = copy.getX();
        press(R.id.btnLeft);
        assertTrue(copy.getX() < x);
        // The arrows move only the bordered copy; the original stays where it was.
        assertEquals(x, original.getX(), 0.01F);

        x = copy.getX();
        float y = copy.getY();
        press(R.id.btnUp);
        assertTrue(copy.getY() < y);
        // Up changes only y, leaving x as it was.
        assertEquals(x, copy.getX(), 0.01F);
        press(R.id.btnRight);
        assertTrue(copy.getX() > x);
    }
}
