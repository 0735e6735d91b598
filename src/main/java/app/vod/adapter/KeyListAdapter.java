/*
 * Shows episode entries by their title, using one of two row layouts picked by a mode that is
 * fixed in the constructor: 0 selects the first layout and any other value selects the second.
 * setItems swaps the list and notifies observers, so attached views ask again for the count and
 * the rows. Each row is newly inflated and shows getTitle() in its lv_text view.
 */
package app.vod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;
import com.cyrano.tvlauncher.vod.domain.VodUrlList;

import java.util.List;

public class KeyListAdapter extends BaseAdapter {
    public List<VodUrlList> items;
    private Context context;
    private LayoutInflater inflater;
    private int layoutMode;// 展示类型，决定使用哪种列表项布局

    public KeyListAdapter(Context context, List<VodUrlList> items, int layoutMode) {
        this.context = context;
        this.items = items;
        this.layoutMode = layoutMode;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 更新剧集列表
     */
    public void setItems(List<VodUrlList> items) {
        this.items = items;
        // Without this notification the view could keep the old count and ask for positions past
        // the end of a shorter new list.
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // 根据展示类型选择列表项布局
        if (layoutMode == 0) {
            // Both layouts need a view with the id lv_text, because the lookup below is cast and
            // used without a null check.
            convertView = inflater.inflate(R.layout.mv_details_key_list_item, null);
        } else {
            convertView = inflater.inflate(R.layout.mv_details_key_list_items, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.lv_text);
        textView.setText(items.get(position).getTitle());
        return convertView;
    }
}
