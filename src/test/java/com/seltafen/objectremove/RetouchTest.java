/*
 * Robolectric tests for picking a photo, marking and removing an object from it, and the screens
 * that save, share, show and list the result. The test picture is a 100 x 100 BACKGROUND square
 * with an 8 x 8 black block at 46 to 53 on both axes, written to external storage as a PNG.
 * openRetouch runs the home's flow: a mode button, a chooser answered with that file, then the
 * retouch screen built from the intent the home started. paintOverCentre maps a square around the
 * bitmap's centre into view coordinates and drags a finger round it. assertObjectGone then checks
 * every pixel of the block's area against BACKGROUND, allowing 12 per channel.
 */
package com.seltafen.objectremove;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.seltafen.objectremove.Activity.DEV_ST_DialogSaveSendActivity;
import com.seltafen.objectremove.Activity.DEV_ST_MainActivity;
import com.seltafen.objectremove.Activity.DEV_ST_SaveImage;
import com.seltafen.objectremove.Activity.DEV_ST_TouchRetouchActivity;
import com.seltafen.objectremove.Activity.DEV_ST_ViewActivity;
import com.seltafen.objectremove.Activity.EditingActivity;
import com.seltafen.objectremove.Activity.MyCreation;
import com.seltafen.objectremove.Subfile.PickerPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a photo, removing a marked object from it, and the screens that show, save, share and
 * list the result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RetouchTest {
    /**
     * Opaque and far from black, so a fill drawn from the surrounding pixels can be told apart
     * from the object.
     */
    private static final int BACKGROUND = 0xFF3080C0;

    /** A 100 x 100 picture of BACKGROUND with an 8 x 8 black object in the middle. */
    private File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        // The bounds run from 46 to 53 inclusive, 8 pixels each way, centred in the 100 x 100
        // picture.
        for (int y = 46; y < 54; y++) {
            for (int x = 46; x < 54; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        // The same external-storage file is written again on each call, so its content is always
        // this picture.
        File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so every pixel keeps its exact colour when the app reads the file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the home does it: the mode's button, the chooser's answer, then the retouch screen. */
    private DEV_ST_TouchRetouchActivity openRetouch(int modeButton) throws Exception {
        DEV_ST_MainActivity home = Robolectric.buildActivity(DEV_ST_MainActivity.class).setup().get();
        home.findViewById(modeButton).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // receiveResult hands the chooser's RESULT_OK and the file Uri to the home as its activity
        // result, which makes it start the retouch screen.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent retouch = shadowOf(home).getNextStartedActivity();
        assertEquals(DEV_ST_TouchRetouchActivity.class.getName(), retouch.getComponent().getClassName());
        DEV_ST_TouchRetouchActivity activity = Robolectric.buildActivity(DEV_ST_TouchRetouchActivity.class, retouch).setup().get();
        // Idling lets posted work finish loading the photo before the caller marks it.
        idle();
        return activity;
    }

    private static Bitmap photo(Activity retouch) {
        return ((BitmapDrawable) ((ImageView) retouch.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
    }

    /** Every pixel where the object was now has the background's colour. */
    private static void assertObjectGone(Activity retouch) {
        Bitmap photo = photo(retouch);
        // The bounds scale with the photo, so a resized photo is still checked where the block
        // was; at 100 x 100 they are 46 to 53.
        for (int y = photo.getHeight() * 46 / 100; y < photo.getHeight() * 54 / 100; y++) {
            for (int x = photo.getWidth() * 46 / 100; x < photo.getWidth() * 54 / 100; x++) {
                assertNear(BACKGROUND, photo.getPixel(x, y));
            }
        }
    }

    private static void assertNear(int expected, int actual) {
        // A margin of 12 per channel allows for rounding in the fill, for example when two
        // neighbours are averaged.
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    /** Draws a small square around the photo's centre with the finger, then lifts it. */
    private static void paintOverCentre(Activity retouch) {
        ImageView mark = (ImageView) retouch.findViewById(R.id.iv_mark);
        Bitmap photo = ((BitmapDrawable) mark.getDrawable()).getBitmap();
        float cx = photo.getWidth() / 2f;
        float cy = photo.getHeight() / 2f;
        // A closed path of five points around a square 16 px wide covers the 8 x 8 block with room
        // to spare.
        float[] path = {cx - 8, cy - 8, cx + 8, cy - 8, cx + 8, cy + 8, cx - 8, cy + 8, cx - 8, cy - 8};
        // The touch listener works in view coordinates, so the bitmap points go through the image
        // matrix first.
        mark.getImageMatrix().mapPoints(path);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            mark.dispatchTouchEvent(MotionEvent.obtain(time, time, action, path[i], path[i + 1], 0));
        }
        // The finger lifts at the starting point, which closes the drawn square.
        mark.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, path[0], path[1], 0));
        idle();
    }

    @Test
    public void objectRemoveFillsTheMarkWithTheBackgroundOnRemove() throws Exception {
        DEV_ST_TouchRetouchActivity retouch = openRetouch(R.id.obj_remove);
        paintOverCentre(retouch);
        // In object-remove mode, marking alone leaves the photo as it was; the centre stays black
        // until Remove is pressed.
        assertEquals(Color.BLACK, photo(retouch).getPixel(photo(retouch).getWidth() / 2, photo(retouch).getHeight() / 2));

        retouch.findViewById(R.id.remove).performClick();
        assertObjectGone(retouch);
    }

    @Test
    public void quickRemoveFillsTheMarkWhenTheFingerLifts() throws Exception {
        DEV_ST_TouchRetouchActivity retouch = openRetouch(R.id.quick_remove);
        paintOverCentre(retouch);
        // Quick mode fills the mark as soon as the finger lifts, with no separate Remove press.
        assertObjectGone(retouch);
    }

    @Test
    public void fillTakesTheMeanOfKnownNeighboursFromTheEdgeInwards() {
        // Row of five: red, three marked, blue. The ends fill first, the middle from both.
        int[] pixels = {Color.RED, 0, 0, 0, Color.BLUE};
        // The middle pixel is the mean of red (255, 0, 0) and blue (0, 0, 255): each channel
        // halves with integer division, giving (127, 0, 127).
        DEV_ST_TouchRetouchActivity.fillMarked(pixels, new boolean[]{false, true, true, true, false}, 5, 1);
        assertEquals(Color.RED, pixels[1]);
        assertEquals(Color.BLUE, pixels[3]);
        assertEquals(Color.rgb(127, 0, 127), pixels[2]);
        assertEquals(Color.BLUE, pixels[4]);

        // Nothing known around the mark: it stays as it is.
        int[] marked = {Color.GREEN, Color.GREEN};
        // Both pixels are marked in a 2 x 1 image, so no pixel has a known neighbour and nothing
        // is filled.
        DEV_ST_TouchRetouchActivity.fillMarked(marked, new boolean[]{true, true}, 2, 1);
        assertEquals(Color.GREEN, marked[0]);
    }

    /** Save on the retouch screen, then the given choice of the edit-or-share dialog. */
    private Intent saveAndChoose(int choice) throws Exception {
        DEV_ST_TouchRetouchActivity retouch = openRetouch(R.id.obj_remove);
        retouch.findViewById(R.id.save).performClick();
        Intent ask = shadowOf(retouch).getNextStartedActivity();
        DEV_ST_DialogSaveSendActivity dialog = Robolectric.buildActivity(DEV_ST_DialogSaveSendActivity.class, ask).setup().get();
        dialog.findViewById(choice).performClick();
        // The dialog's result code is passed back to the retouch screen by hand, as the system
        // would pass it.
        shadowOf(retouch).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
        assertTrue(retouch.isFinishing());
        // After the choice, the retouch screen finishes with result code 1 and starts the screen
        // that was chosen.
        assertEquals(1, shadowOf(retouch).getResultCode());
        return shadowOf(retouch).getNextStartedActivity();
    }

    @Test
    public void saveThenEditOpensTheEditorWithTheSavedJpeg() throws Exception {
        Intent edit = saveAndChoose(R.id.edit);
        assertEquals(EditingActivity.class.getName(), edit.getComponent().getClassName());
        File saved = new File(edit.getStringExtra("ImagePath"));
        // Edit saves the JPEG in the hidden ObjectRemove/.temp/.cache folder, not in the gallery
        // folder.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ObjectRemove/.temp/.cache"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
    }

    @Test
    public void shareShowsTheResultAndNextSavesItForSharingAndDeleting() throws Exception {
        Intent view = saveAndChoose(R.id.share);
        assertEquals(DEV_ST_ViewActivity.class.getName(), view.getComponent().getClassName());
        // A turn of the screen makes the viewer again from the same picture.
        DEV_ST_ViewActivity viewer = Robolectric.buildActivity(DEV_ST_ViewActivity.class, view).setup().recreate().get();
        // Two seconds on the looper's clock let the viewer's delayed work run before Next is
        // pressed.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        viewer.findViewById(R.id.next).performClick();

        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DEV_ST_SaveImage.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ObjectRemove"), saved.getParentFile());
        // Next saves the picture into the ObjectRemove folder under a name that starts with
        // "cameff_".
        assertTrue(saved.getName().startsWith("cameff_") && saved.exists());

        DEV_ST_SaveImage preview = Robolectric.buildActivity(DEV_ST_SaveImage.class, next).setup().get();
        preview.findViewById(R.id.iv_share).performClick();
        // The share is wrapped in a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.iv_delete).performClick();
        // Only the positive button of the confirm dialog deletes the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
    }

    @Test
    public void myCreationListsTheSavedImagesAndShowsOneFullScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "ObjectRemove");
        folder.mkdirs();
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same pixels on every run, and OR-ing 0xFF000000 makes each
        // pixel opaque.
        Random random = new Random(1);
        for (int i = 0; i < 64 * 64; i++) {
            noise.setPixel(i % 64, i / 64, random.nextInt() | 0xFF000000);
        }
        // The name uses the same "cameff_" prefix as pictures the app saves.
        FileOutputStream out = new FileOutputStream(new File(folder, "cameff_1.jpg"));
        noise.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        DEV_ST_MainActivity home = Robolectric.buildActivity(DEV_ST_MainActivity.class).setup().get();
        home.findViewById(R.id.creation).performClick();
        MyCreation creation = Robolectric.buildActivity(MyCreation.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        GridView grid = (GridView) creation.findViewById(R.id.lv_my_creation);
        assertEquals(1, grid.getAdapter().getCount());
        // One file in the folder gives one adapter item and, once laid out, one child view.
        assertEquals(1, grid.getChildCount());

        // Tapping the item opens a dialog that shows the picture full size.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());
    }

    @Test
    public void backAsksBeforeDiscardingTheWork() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DEV_ST_TouchRetouchActivity.class)
                .putExtra("picpath", picture().getPath());
        DEV_ST_TouchRetouchActivity retouch = Robolectric.buildActivity(DEV_ST_TouchRetouchActivity.class, intent).setup().get();

        retouch.onBackPressed();
        // The negative button closes the confirm dialog and keeps the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(retouch.isFinishing());

        retouch.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(retouch.isFinishing());
        // Leaving through the positive button finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(retouch).getResultCode());
    }

    @Test
    public void pickerReportsWhatWentWrongOrOpensThePickedFile() throws Exception {
        DEV_ST_MainActivity home = Robolectric.buildActivity(DEV_ST_MainActivity.class).setup().get();
        PickerPresenter presenter = new PickerPresenter();
        // The home acts as the presenter's listener, so toasts and started activities show up on
        // it.
        presenter.setListener(home);

        // An intent without data counts as no selection, and the home starts nothing.
        presenter.handleResult(new Intent());
        assertEquals("No image was selected", ShadowToast.getTextOfLatestToast());
        presenter.handleResult(new Intent().setData(Uri.fromFile(new File("/no/such/file.jpg"))));
        // A Uri to a file that does not exist brings a read-error toast and starts nothing.
        assertEquals("The image could not be read", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        File picked = picture();
        presenter.handleResult(new Intent().setData(Uri.fromFile(picked)));
        Intent retouch = shadowOf(home).getNextStartedActivity();
        assertEquals(picked.getPath(), retouch.getStringExtra("picpath"));
        // The picked path goes in "picpath", and this test picture gives the orientation string
        // "0".
        assertEquals("0", retouch.getStringExtra("picorient"));
    }
}
