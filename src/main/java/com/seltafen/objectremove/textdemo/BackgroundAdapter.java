/*
 * Fills a RecyclerView with one fixed-size square ImageView per drawable id, each drawable
 * stretched inside a small padding. setSelectedPosition stores an index and rebinds every row, and
 * onBindViewHolder compares each position with that index to set the view's selected state and its
 * highlight background.
 */
package com.seltafen.objectremove.textdemo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltafen.objectremove.R;

/**
 * The strip of text backgrounds: one square image a drawable, the selected one framed in the
 * tab colour.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private final Context context;
    private final int[] drawables;
    /**
     * The position shown as selected; a position outside the list (the editor uses 500) marks none.
     */
    private int selectedPosition = 500;

    public BackgroundAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every row is rebound, not just the new one, so the row that was selected before loses
        // its highlight too.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // At density 2.0, 48dp gives a 96px square and 4dp gives 8px padding, leaving 80px for the
        // drawable.
        int size = DensityUtils.dpToPx(context, 48);
        int padding = DensityUtils.dpToPx(context, 4);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.imageView.setImageResource(drawables[position]);
        holder.imageView.setSelected(selected);
        // Colour 0 is fully transparent; setting it on unselected rows clears a highlight that a
        // recycled view kept from its previous position.
        holder.imageView.setBackgroundColor(selected ? context.getResources().getColor(R.color.tabtextcolor_selected) : 0);
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
