// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class BackgroundAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> { public BackgroundAdapter(android.content.Context c, int[] d) {} public void setSelectedPosition(int p) {} public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup g, int t) { return null; } public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int p) {} public int getItemCount() { return 0; } }
