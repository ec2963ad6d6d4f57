/*
 * Feeds an adapter view one cell per app: the view sizes itself from getCount and builds each cell
 * through getView, while getItem gives the app's link, not its name.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltafen.objectremove.R;

import java.util.ArrayList;

/**
 * Grid cells of other apps: the icon, loaded from its URL, over the app's name. Index i of the
 * three lists is one app.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> links;
    private final ArrayList<String> iconUrls;
    private final ArrayList<String> names;

    public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> iconUrls, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public int getCount() {
        // Counts by names, so links and iconUrls need at least as many entries, or getItem and
        // getView throw at the last positions.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            // Inflated only when no recycled cell is given; a reused cell keeps this layout and
            // has its name and icon rebound below.
            cell = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        }
        ((TextView) cell.findViewById(R.id.app_name)).setText(names.get(position));
        Glide.with(context).load(iconUrls.get(position)).into((ImageView) cell.findViewById(R.id.app_icon));
        return cell;
    }
}
