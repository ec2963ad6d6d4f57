package com.seltafen.objectremove.Subfile;

/**
 * Told by PickerPresenter which image was picked, or what went wrong.
 */
public interface ImageSelectionListener {

    void showError(String message);

    /**
     * @param path        the image file
     * @param orientation its EXIF orientation in degrees, e.g. "90"
     * @param source      PickerPresenter.SOURCE_FILE or PickerPresenter.SOURCE_MEDIA_STORE
     */
    void onImageSelected(String path, String orientation, int source);
}
