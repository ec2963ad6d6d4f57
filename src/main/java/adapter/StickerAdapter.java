package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable of the list as a square image: the sticker grid of the editor's frames
 * dialog and the thumbnails of its effects strip. Position n shows drawableIds.get(n).
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> drawableIds;

    public StickerAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public int getCount() {
        return drawableIds.size();
    }

    public Object getItem(int position) {
        return drawableIds.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Cells are 64dp squares with a 4dp margin inside.
            float density = context.getResources().getDisplayMetrics().density;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams((int) (64 * density), (int) (64 * density)));
            imageView.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(drawableIds.get(position));
        return imageView;
    }
}
