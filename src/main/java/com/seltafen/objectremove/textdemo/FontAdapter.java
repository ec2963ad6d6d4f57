// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class FontAdapter extends android.widget.BaseAdapter { public FontAdapter(android.content.Context c, String[] f) {} public int getCount() { return 0; } public Object getItem(int p) { return null; } public long getItemId(int p) { return p; } public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g) { return null; } }
