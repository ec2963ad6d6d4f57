/*
 * Each test that needs the editor starts it through openEditor, which writes a single-colour JPEG
 * and passes its path in. The helpers pick stickers from the grid dialog, send touches with their
 * own clock, and draw a view into a bitmap so that pixels can be checked with a per-channel
 * tolerance. The share tests set the static savedImagePath before they build ShareActivity,
 * because the share screen reads that field rather than an intent extra.
 */
package com.seltafen.objectremove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltafen.objectremove.Activity.EditingActivity;
import com.seltafen.objectremove.Activity.ImageFilters;
import com.seltafen.objectremove.Activity.MainsplshActivity;
import com.seltafen.objectremove.Activity.ShareActivity;
import com.seltafen.objectremove.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;

/** The editor's image side: stickers from the grid, the effects strip, Save, and the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorImageTest {
    /** The photo: 200 x 150 of one colour whose channels all differ. */
    private static final int PHOTO = Color.rgb(40, 90, 220);

    /**
     * A JPEG at quality 100 stays near enough to PHOTO for assertColor's tolerance.
     */
    private EditingActivity openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditingActivity.class)
                .putExtra("ImagePath", file.getPath());
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and can be measured and touched.
        return Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
    }

    /** Opens the sticker grid and picks the sticker at position. */
    private StickerView addSticker(EditingActivity activity, int position) {
        activity.findViewById(R.id.img_sticker).performClick();
        // The sticker button opens the grid as a dialog, and the newest dialog is the one it
        // showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        // The row view is passed as null; the position also serves as the id.
        grid.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
        // Lets the work the pick posted run before the layer is read.
        ShadowLooper.idleMainLooper();
        RelativeLayout layer = activity.findViewById(R.id.lay_remove);
        // The new sticker is the last child of the layer, so it is drawn on top of all the others.
        return (StickerView) layer.getChildAt(layer.getChildCount() - 1);
    }

    /** Event times: 100 ms apart within a gesture, a second between gestures (no double taps). */
    private long time = SystemClock.uptimeMillis();

    private boolean touch(View view, int action, float x, float y) {
        // The clock is a field, so it keeps rising across all the calls in one test, and each
        // event is later than the one before.
        time += action == MotionEvent.ACTION_DOWN ? 1000 : 100;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        // The result is what the view's onTouchEvent returned, so false means the touch was left
        // to the views below.
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        // Runs posted work, such as the relayout requests of the effects strip, before the next
        // event.
        ShadowLooper.idleMainLooper();
        return taken;
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // The midpoint gives the gesture two separate move steps.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Only this view is drawn, onto a transparent bitmap, so an alpha of 0 means the view drew
     * nothing at that pixel.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Each channel may differ by up to 11, which allows for JPEG loss and bitmap filtering.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void stickerFromTheGridIsAddedDraggedAndDeleted() throws Exception {
        EditingActivity activity = openEditor();
        RelativeLayout layer = activity.findViewById(R.id.lay_remove);
        // Counting the children first keeps the test independent of what else the layer holds.
        int children = layer.getChildCount();
        StickerView sticker = addSticker(activity, 0);
        assertEquals(children + 1, layer.getChildCount());
        // s1, 96 px, sits in the middle of the layer; a touch beside it is left to the views below.
        float left = (sticker.getWidth() - 96) / 2F;
        float top = (sticker.getHeight() - 96) / 2F;
        // The sticker's middle pixel shows its own colour, so it was drawn at the centred
        // position.
        assertColor(Color.rgb(229, 34, 34), draw(sticker).getPixel((int) left + 48, (int) top + 48));
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, left - 30, top + 48));

        // The drag moves the sticker by (40, 20), so its top left corner ends at (left + 40, top +
        // 20).
        drag(sticker, left + 48, top + 48, left + 88, top + 68);
        // left + 10 now lies 30 px left of the new left edge, so nothing is drawn there.
        assertEquals(0, Color.alpha(draw(sticker).getPixel((int) left + 10, (int) top + 48)));
        // The new middle is (left + 40 + 48, top + 20 + 48).
        assertColor(Color.rgb(229, 34, 34), draw(sticker).getPixel((int) left + 88, (int) top + 68));
        // The delete handle went along with the top left corner.
        touch(sticker, MotionEvent.ACTION_DOWN, left, top);
        // A touch at the old corner hits neither a handle nor the image, so the sticker stays.
        assertEquals(children + 1, layer.getChildCount());
        // This is the delete handle at the new corner, and the sticker leaves the layer.
        touch(sticker, MotionEvent.ACTION_DOWN, left + 40, top + 20);
        assertEquals(children, layer.getChildCount());
    }

    @Test
    public void touchedStickerIsEditedAndItsTopHandleBringsItForward() throws Exception {
        EditingActivity activity = openEditor();
        RelativeLayout layer = activity.findViewById(R.id.lay_remove);
        StickerView first = addSticker(activity, 0);
        StickerView second = addSticker(activity, 1);
        float left = (first.getWidth() - 96) / 2F;
        float top = (first.getHeight() - 96) / 2F;
        // The second sticker moves 100 px down, so its corners lie 100 px below the first one's.
        drag(second, left + 48, top + 48, left + 48, top + 148);
        // Only the sticker in edit mode shows handles: the first one's top right corner is empty.
        assertEquals(0, Color.alpha(draw(first).getPixel((int) left + 96, (int) top)));
        // A touch on the first sticker's image puts it in edit mode through onEdit.
        touch(first, MotionEvent.ACTION_DOWN, left + 48, top + 48);
        touch(first, MotionEvent.ACTION_UP, left + 48, top + 48);
        assertTrue(Color.alpha(draw(first).getPixel((int) left + 96, (int) top)) > 0);
        // The second sticker's top right handle, now 100 px lower, is gone, so edit mode moved off
        // it.
        assertEquals(0, Color.alpha(draw(second).getPixel((int) left + 96, (int) top + 100)));

        // The first sticker's top right handle brings it to the end of the layer's children.
        touch(first, MotionEvent.ACTION_DOWN, left + 96, top);
        assertEquals(first, layer.getChildAt(layer.getChildCount() - 1));
    }

    @Test
    public void effectFromTheStripChangesThePhotosColours() throws Exception {
        EditingActivity activity = openEditor();
        // The bg button shows the effects strip.
        activity.findViewById(R.id.bg).performClick();
        ShadowLooper.idleMainLooper();
        View strip = activity.findViewById(R.id.effectlist);
        assertEquals(View.VISIBLE, strip.getVisibility());
        ImageView photo = activity.mainImageView;
        int middleX = photo.getWidth() / 2;
        int middleY = photo.getHeight() / 2;

        // Cells are 64 px: a tap at 96 is position 1, grey.
        touch(strip, MotionEvent.ACTION_DOWN, 96, 30);
        touch(strip, MotionEvent.ACTION_UP, 96, 30);
        int grey = draw(photo).getPixel(middleX, middleY);
        // Equal channels, within 2, mean the photo turned grey.
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        assertEquals(Color.red(grey), Color.green(grey), 2);

        // Scrolled 150 px to the left (ended without a fling), a tap at 60 is position 3, the negative.
        touch(strip, MotionEvent.ACTION_DOWN, 250, 30);
        touch(strip, MotionEvent.ACTION_MOVE, 175, 30);
        touch(strip, MotionEvent.ACTION_MOVE, 100, 30);
        touch(strip, MotionEvent.ACTION_CANCEL, 100, 30);
        // Worked through: with an offset of 150, a tap at 60 falls on content x 210, and 210 / 64
        // is 3.
        touch(strip, MotionEvent.ACTION_DOWN, 60, 30);
        touch(strip, MotionEvent.ACTION_UP, 60, 30);
        // Each channel here is 255 minus the same channel of PHOTO.
        assertColor(Color.rgb(215, 165, 35), draw(photo).getPixel(middleX, middleY));

        // Position 0 gives the photo back.
        drag(strip, 50, 30, 300, 30);
        touch(strip, MotionEvent.ACTION_DOWN, 20, 30);
        touch(strip, MotionEvent.ACTION_UP, 20, 30);
        assertNull(photo.getColorFilter());
        assertColor(PHOTO, draw(photo).getPixel(middleX, middleY));
    }

    @Test
    public void eachEffectHasItsOwnColours() throws Exception {
        // The view is never attached to a window; each applyFilter method is called on it by
        // reflection, and the filter it leaves is applied to a single pixel painted in PHOTO.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i <= 16; i++) {
            ImageFilters.class.getMethod("applyFilter" + i, ImageView.class).invoke(null, view);
            Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(PHOTO);
            paint.setColorFilter(view.getColorFilter());
            new Canvas(pixel).drawRect(0, 0, 1, 1, paint);
            colours.add(pixel.getPixel(0, 0));
        }
        // 17 different results show that no two filters give the same colour, and one of them
        // leaves PHOTO as it was.
        assertEquals(17, colours.size());
        assertTrue(colours.contains(PHOTO));
    }

    @Test
    public void saveWritesThePictureWithItsStickersAndOpensShare() throws Exception {
        EditingActivity activity = openEditor();
        StickerView sticker = addSticker(activity, 0);
        ImageView photo = activity.mainImageView;
        // A file where the folder should be: nothing is written, and the editor stays open.
        File blocker = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);
        // createNewFile returns true only if nothing was there before, so the blocking file is
        // known to be in place.
        assertTrue(blocker.createNewFile());
        activity.findViewById(R.id.iv_save).performClick();
        assertEquals("The image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Removing the file lets the second save create the folder.
        blocker.delete();

        activity.findViewById(R.id.iv_save).performClick();

        // Saving records the written file in the static savedImagePath.
        File saved = new File(EditingActivity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConfig.folderName), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // Cut to the photo, with the sticker in its middle and no handles drawn.
        assertEquals(200, picture.getWidth());
        assertEquals(150, picture.getHeight());
        // The middle of the picture shows the sticker, which sits in the middle of both the layer
        // and the photo.
        assertColor(Color.rgb(229, 34, 34), picture.getPixel(100, 75));
        // The sticker's top left corner in picture coordinates, shifted by where the photo lies
        // within the layer.
        int stickerLeft = (sticker.getWidth() - 96) / 2 - photo.getLeft();
        int stickerTop = (sticker.getHeight() - 96) / 2 - photo.getTop();
        // 2 px inside that corner the delete handle would be drawn if handles were saved; the
        // photo's colour shows there instead.
        assertColor(PHOTO, picture.getPixel(stickerLeft + 2, stickerTop + 2));
        assertColor(PHOTO, picture.getPixel(5, 5));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.iv_final_image);
        // Polls for up to 2 s, idling the looper each time, until the share screen has shown the
        // image.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(shown.getDrawable());
    }

    /** Clicks the button and returns the intent that it sends, taken out of its chooser. */
    private static Intent send(ShareActivity share, int id) {
        share.findViewById(id).performClick();
        Intent intent = shadowOf(share).getNextStartedActivity();
        // Buttons that go through a chooser wrap the real intent in EXTRA_INTENT; the others send
        // it directly.
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void eachShareButtonSendsItsIntent() {
        String path = "/storage/ObjectRemove/saved.jpg";
        // Set before the share screen is built, because the share screen reads this path.
        EditingActivity.savedImagePath = path;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        String text = "ObjectRemove Created By : Seltafen";

        Intent whatsapp = send(share, R.id.iv_whatsapp);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/png", whatsapp.getType());
        // The WhatsApp stream is the path parsed as it stands, with no scheme, while the Facebook
        // and more buttons use a file: URI built from it.
        assertEquals(Uri.parse(path), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent facebook = send(share, R.id.iv_facebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("image/*", facebook.getType());
        assertEquals(text, facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(path)), facebook.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent instagram = send(share, R.id.iv_instagram);
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(text, instagram.getStringExtra(Intent.EXTRA_TEXT));

        Intent more = send(share, R.id.iv_more);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
        assertEquals("image/*", more.getType());
        // The more button's text is checked separately, since it is not the same string as the
        // Facebook and Instagram text.
        assertEquals("ObjectRemove Create By : Seltafen", more.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(path)), more.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToAnAppThatIsNotThereSaysSo() {
        EditingActivity.savedImagePath = "/storage/ObjectRemove/saved.jpg";
        // With activity checking on, Robolectric throws ActivityNotFoundException when no app
        // resolves the intent, which leads the share screen into its not-installed messages.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.iv_instagram).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.iv_facebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBackReopensTheEditorAndHomeTheHomeScreen() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.back3).performClick();
        // Back starts the editor again and closes the share screen; home goes to MainsplshActivity
        // in the same way.
        assertEquals(EditingActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
        ShareActivity other = Robolectric.buildActivity(ShareActivity.class).setup().get();
        other.findViewById(R.id.home).performClick();
        assertEquals(MainsplshActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
