/*
 * Builds rows for the video player's menu lists, reusing each recycled row through a KeyTextHolder
 * kept in its tag. When type is 0 the title comes from a VideoInfo, otherwise from the item
 * string. When highlighting is on, the row whose position equals the VideoPlayerActivity static
 * index chosen by type gets the focus text color.
 */
package app.vod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;
import com.cyrano.tvlauncher.vod.VideoPlayerActivity;
import com.cyrano.tvlauncher.vod.domain.VideoInfo;

import java.util.List;

public class VideoMenuAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> items ;
	private final int type;
	private final LayoutInflater  inflater;
	private boolean  highlightEnabled = false;

	public VideoMenuAdapter(Context context, List<T> items, int type,Boolean highlightEnabled) {
		this.context = context;
		this.items = items;
		this.type = type;
		this.highlightEnabled = highlightEnabled;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyTextHolder holder = null;
		// Inflation and holder creation happen only for a new row; a recycled row brings its
		// holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mv_controler_menu_item, null);
			holder = new KeyTextHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_menu_item);
			convertView.setTag(holder);
		} else {
			holder = (KeyTextHolder) convertView.getTag();
		}

		if (type == 0){
			VideoInfo info = (VideoInfo) items.get(position);
			holder.title.setText(info.title);
		} else {
			holder.title.setText((String)items.get(position));
		}

		// Resetting to white on every bind clears a highlight left on a recycled row by its
		// earlier position.
		holder.title.setTextColor(context.getResources().getColor(R.color.white));
		if (highlightEnabled) {
			int highlightIndex = 0;
			// Types 0 to 7 each map to their own static index; any other type leaves 0, so row 0
			// is highlighted.
			switch (type) {
				case 0:
					highlightIndex = VideoPlayerActivity.selectedIndexForType0;
					break;
				case 1:
					highlightIndex = VideoPlayerActivity.selectedIndexForType1;
					break;
				case 2:
					highlightIndex = VideoPlayerActivity.selectedIndexForType2;
					break;
				case 3:
					highlightIndex = VideoPlayerActivity.selectedIndexForType3;
					break;
				case 4:
					highlightIndex = VideoPlayerActivity.selectedIndexForType4;
					break;
				case 5:
					highlightIndex = VideoPlayerActivity.selectedIndexForType5;
					break;
				case 6:
					highlightIndex = VideoPlayerActivity.selectedIndexForType6;
					break;
				case 7:
					highlightIndex = VideoPlayerActivity.selectedIndexForType7;
					break;
			}
			if (highlightIndex == position) {
				holder.title.setTextColor(context.getResources().getColor(R.color.text_focus));
			}
			// The background is cleared only while highlighting is on; otherwise the layout's own
			// background stays.
			convertView.setBackgroundResource(android.R.color.transparent);

		}
		return convertView;
	}
}
