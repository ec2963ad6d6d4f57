package com.seltafen.objectremove.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltafen.objectremove.R;
import com.seltafen.objectremove.Subfile.AppLogger;
import com.seltafen.objectremove.Subfile.ImageModeHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import config.AppConfig;

/**
 * The retouch screen. It shows the picked photo (the intent's data Uri, or the "picpath" file
 * turned by "picorient" degrees) scaled to fit the screen, lets the user paint a mark over what is
 * to go, and fills the marked pixels from the pixels around them: on the Remove button in object
 * remove mode (ImageModeHolder.mode 1), as soon as the finger lifts in quick remove mode (2).
 * Save writes a JPEG into the temp folder and asks DEV_ST_DialogSaveSendActivity whether to edit
 * or share it. Results: 1 when done, RESULT_CANCELED when the work is discarded.
 */
public class DEV_ST_TouchRetouchActivity extends Activity {
    /**
     * The app's folder under external storage, also used as the log tag. Its .temp/.cache holds the
     * saved results until the home screen clears it.
     */
    public static String APP_FOLDER = AppConfig.folderName;

    ImageView photoView;
    ImageView markView;
    ImageButton removeButton;
    ImageButton saveButton;
    Bitmap photo;
    /** Same size as photo; every pixel painted on it (alpha above 0) is marked. */
    Bitmap mark;
    Canvas markCanvas;
    Paint brush;
    float lastX;
    float lastY;
    String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_st_touch_retouch);

        photoView = (ImageView) findViewById(R.id.iv_photo);
        markView = (ImageView) findViewById(R.id.iv_mark);
        removeButton = (ImageButton) findViewById(R.id.remove);
        saveButton = (ImageButton) findViewById(R.id.save);

        try {
            photo = loadPhoto();
        } catch (IOException e) {
            AppLogger.log(APP_FOLDER, "Photo not loaded: " + e);
        }
        if (photo == null) {
            Toast.makeText(this, "The image could not be opened", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mark = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        markCanvas = new Canvas(mark);
        brush = new Paint();
        brush.setColor(Color.RED);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(24 * getResources().getDisplayMetrics().density);

        photoView.setImageBitmap(photo);
        markView.setImageBitmap(mark);
        markView.setOnTouchListener(new MarkTouchListener());
        removeButton.setOnClickListener(new RemoveClickListener());
        saveButton.setOnClickListener(new SaveClickListener());
    }

    /**
     * Decodes the photo, sampled down while it stays larger than the screen, then turns it by
     * "picorient" and scales it to fit the screen. Returns a mutable copy, or null if the file is
     * no image.
     */
    private Bitmap loadPhoto() throws IOException {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int longSide = Math.max(screen.widthPixels, screen.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodePhoto(options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= longSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodePhoto(options);
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        String orientation = getIntent().getStringExtra("picorient");
        if (orientation != null) {
            matrix.postRotate(Float.parseFloat(orientation));
        }
        RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(turned);
        float scale = Math.min(screen.widthPixels / turned.width(), screen.heightPixels / turned.height());
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private Bitmap decodePhoto(BitmapFactory.Options options) throws IOException {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return BitmapFactory.decodeFile(getIntent().getStringExtra("picpath"), options);
        }
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Fills the marked pixels from the pixels around them, from the edge of the mark inwards: in
     * each round every marked pixel that touches known pixels (of its eight neighbours) takes their
     * mean colour, and becomes known for the next round. It stops when the mark is filled, or when
     * no marked pixel touches a known one (all of the picture is marked).
     *
     * @param pixels colours, row by row, width * height of them; the marked ones are replaced
     * @param marked true for each pixel that is to be filled
     */
    public static void fillMarked(int[] pixels, boolean[] marked, int width, int height) {
        boolean[] known = new boolean[pixels.length];
        ArrayList<Integer> left = new ArrayList<Integer>();
        for (int i = 0; i < pixels.length; i++) {
            known[i] = !marked[i];
            if (marked[i]) {
                left.add(i);
            }
        }
        while (!left.isEmpty()) {
            ArrayList<Integer> edge = new ArrayList<Integer>();
            ArrayList<Integer> colours = new ArrayList<Integer>();
            ArrayList<Integer> rest = new ArrayList<Integer>();
            for (int i : left) {
                int x = i % width;
                int y = i / width;
                int count = 0, red = 0, green = 0, blue = 0;
                for (int ny = Math.max(0, y - 1); ny <= Math.min(height - 1, y + 1); ny++) {
                    for (int nx = Math.max(0, x - 1); nx <= Math.min(width - 1, x + 1); nx++) {
                        int n = ny * width + nx;
                        if (known[n]) {
                            count++;
                            red += Color.red(pixels[n]);
                            green += Color.green(pixels[n]);
                            blue += Color.blue(pixels[n]);
                        }
                    }
                }
                if (count == 0) {
                    rest.add(i);
                } else {
                    edge.add(i);
                    colours.add(Color.rgb(red / count, green / count, blue / count));
                }
            }
            if (edge.isEmpty()) {
                break;
            }
            for (int k = 0; k < edge.size(); k++) {
                pixels[edge.get(k)] = colours.get(k);
                known[edge.get(k)] = true;
            }
            left = rest;
        }
    }

    /**
     * Fills what the mark covers in the photo, then clears the mark.
     */
    void removeMarked() {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        int[] marks = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        mark.getPixels(marks, 0, width, 0, 0, width, height);
        boolean[] marked = new boolean[marks.length];
        for (int i = 0; i < marks.length; i++) {
            marked[i] = Color.alpha(marks[i]) != 0;
        }
        fillMarked(pixels, marked, width, height);
        photo.setPixels(pixels, 0, width, 0, 0, width, height);
        mark.eraseColor(Color.TRANSPARENT);
        photoView.invalidate();
        markView.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // lastResult 0 is edit, 1 is share.
        Intent intent = new Intent(this, DEV_ST_DialogSaveSendActivity.lastResult == 0
                ? EditingActivity.class : DEV_ST_ViewActivity.class);
        intent.putExtra("ImagePath", savedPath);
        startActivity(intent);
        setResult(1);
        finish();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Discard the changes to this photo?")
                .setPositiveButton("Discard", new LeaveClickListener())
                .setNegativeButton("Stay", new StayClickListener())
                .show();
    }

    /**
     * Paints the mark where the finger goes, in the photo's pixels (the view's image matrix
     * undone). In quick remove mode the lifted finger removes what is marked.
     */
    class MarkTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            Matrix viewToPhoto = new Matrix();
            markView.getImageMatrix().invert(viewToPhoto);
            viewToPhoto.mapPoints(point);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                markCanvas.drawPoint(point[0], point[1], brush);
            } else if (action == MotionEvent.ACTION_MOVE) {
                markCanvas.drawLine(lastX, lastY, point[0], point[1], brush);
            } else if (action == MotionEvent.ACTION_UP && ImageModeHolder.mode == 2) {
                removeMarked();
            }
            lastX = point[0];
            lastY = point[1];
            markView.invalidate();
            return true;
        }
    }

    class RemoveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            removeMarked();
        }
    }

    /**
     * Writes the photo as a JPEG into the temp folder, then asks whether to edit or share it.
     */
    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            File folder = new File(Environment.getExternalStorageDirectory(),
                    APP_FOLDER + File.separator + ".temp" + File.separator + ".cache");
            folder.mkdirs();
            File file = new File(folder, "retouch_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                AppLogger.log(APP_FOLDER, "Photo not saved: " + e);
                Toast.makeText(DEV_ST_TouchRetouchActivity.this, "The image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            savedPath = file.getPath();
            startActivityForResult(new Intent(DEV_ST_TouchRetouchActivity.this, DEV_ST_DialogSaveSendActivity.class), 1);
        }
    }

    /**
     * The click does nothing. Any dismissal is left to the dialog this listener is attached to.
     */
    class StayClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Leaves without the work.
     */
    class LeaveClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
