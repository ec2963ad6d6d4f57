package com.seltafen.objectremove.Subfile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Turns the result of an image chooser into a file path and its EXIF orientation in degrees and
 * hands them to the listener, or tells the listener what went wrong. A content: Uri is looked up
 * through the listener, which is the screen that opened the chooser.
 */
public class PickerPresenter {
    /** The chooser returned a file: Uri. */
    public static final int SOURCE_FILE = 1;
    /** The chooser returned a content: Uri, resolved through the MediaStore. */
    public static final int SOURCE_MEDIA_STORE = 2;

    private ImageSelectionListener listener;

    public void setListener(ImageSelectionListener listener) {
        this.listener = listener;
    }

    public void handleResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.showError("No image was selected");
            return;
        }
        String path = null;
        int source = SOURCE_FILE;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            source = SOURCE_MEDIA_STORE;
            Cursor cursor = ((Context) listener).getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null) {
            listener.showError("The image could not be found");
            return;
        }
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            listener.showError("The image could not be read");
            return;
        }
        int degrees = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        }
        listener.onImageSelected(path, String.valueOf(degrees), source);
    }
}
