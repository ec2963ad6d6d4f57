// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class ItemTouchListener implements android.support.v7.widget.RecyclerView.OnItemTouchListener { public ItemTouchListener(android.content.Context c, OnItemClickListener l) {} public interface OnItemClickListener { void onItemClick(android.view.View v, int p); } public boolean onInterceptTouchEvent(android.support.v7.widget.RecyclerView r, android.view.MotionEvent e) { return false; } public void onTouchEvent(android.support.v7.widget.RecyclerView r, android.view.MotionEvent e) {} public void onRequestDisallowInterceptTouchEvent(boolean b) {} }
