/*
 * Supplies the grid with one cell per path in the list; getItem returns the path itself, so a
 * click handler gets the file to open.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Square thumbnails of saved images, a third of the screen wide, for MyCreation's grid. Glide
 * decodes each file down to the cell's size.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            // Integer third of the screen width in pixels, so 1080 gives 360 and 1000 gives 333,
            // dropping the remainder.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            cell = new ImageView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Runs for new and reused cells alike; centerCrop fills the square and cuts off what
        // overflows, and on a reused ImageView Glide replaces the earlier load.
        Glide.with(context).load(new File(paths.get(position))).centerCrop().into(cell);
        return cell;
    }
}
