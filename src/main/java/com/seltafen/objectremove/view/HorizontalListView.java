// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.view;

public class HorizontalListView extends android.widget.ListView { public HorizontalListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
