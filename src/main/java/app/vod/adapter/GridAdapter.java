/*
 * Shows a list of strings as grid cells. The count and items come straight from the list given to
 * the constructor, and item ids equal positions. Each cell puts its string into the gv_text view
 * of a freshly inflated layout.
 */
package app.vod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private List<String> episodeItems;
    private LayoutInflater inflater;

    public GridAdapter(Context context, List<String> episodeItems) {
        this.context = context;
        this.episodeItems = episodeItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return episodeItems.size();

    }

    public Object getItem(int position) {
        return episodeItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled convertView is ignored, so each call inflates a new cell. The gv_text
        // lookup must succeed in this layout, or setText throws.
        convertView = inflater.inflate(R.layout.mv_details_key_grid_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.gv_text);
        textView.setText(episodeItems.get(position));
        return convertView;

    }
}
