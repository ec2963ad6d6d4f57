// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.Subfile;

public class PickerPresenter { public void setListener(ImageSelectionListener l) {} public void handleResult(android.content.Intent data) {} }
