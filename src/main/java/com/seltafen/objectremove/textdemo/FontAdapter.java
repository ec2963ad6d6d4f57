/*
 * Backs an AdapterView with one centred "Abc" TextView per font path; the item is the path and the
 * id is the position. Views are reused through convertView, so only the typeface changes per
 * position. Each typeface is read from assets the first time its position is shown and kept in a
 * parallel array for later binds.
 */
package com.seltafen.objectremove.textdemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid: a sample word in each font file of assets, loaded when first shown.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        // Same length and indices as fontFiles; a null entry means that font has not been loaded
        // yet.
        typefaces = new Typeface[fontFiles.length];
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView handed back here is one this adapter built, so the cast holds; the setup
        // below runs only for a new view.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(18);
            textView.setText("Abc");
            int padding = DensityUtils.dpToPx(context, 8);
            textView.setPadding(padding, padding, padding, padding);
        }
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        }
        textView.setTypeface(typefaces[position]);
        return textView;
    }
}
