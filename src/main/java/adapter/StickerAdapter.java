// SKELETON: compile-only placeholder, to be replaced by the real class.
package adapter;

public class StickerAdapter extends android.widget.BaseAdapter { public StickerAdapter(android.content.Context c, java.util.ArrayList<Integer> ids) {} public int getCount() { return 0; } public Object getItem(int p) { return null; } public long getItemId(int p) { return p; } public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g) { return null; } }
