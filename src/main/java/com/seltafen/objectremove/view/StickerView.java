// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.view;

public class StickerView extends android.widget.ImageView { public StickerView(android.content.Context c) { super(c); } public void setInEdit(boolean b) {} public void setOperationListener(OperationListener l) {} public interface OperationListener { void onDeleteClick(); void onEdit(StickerView s); void onTop(StickerView s); } }
