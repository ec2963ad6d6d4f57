// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.Subfile;

public interface ImageSelectionListener { void showError(String message); void onImageSelected(String path, String orientation, int source); }
