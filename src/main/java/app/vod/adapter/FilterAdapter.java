/*
 * Shows one row per filter string and marks the row at selectedPosition with a visible check image
 * and a highlighted background. setSelectedPosition stores the index and asks the list to redraw,
 * so the mark moves to the new row.
 */
package app.vod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	/**
	 * -1 matches no position, because positions start at 0, so no row is marked until an index is
	 * set.
	 */
	private int selectedPosition = -1;


	public FilterAdapter(Context context,List<String> items) {
		this.context = context;
		// A null list is swapped for an empty one, so getCount returns 0 instead of failing.
		if (items!=null) {
			this.items = items;
		} else {
			this.items  = new ArrayList<String>();
		}

	}

	public void setSelectedPosition(int index){
		this.selectedPosition = index;
		notifyDataSetChanged();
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
		// A fresh row is inflated on every call and convertView is ignored, so the check and
		// background only ever need turning on. A recycled row would keep the mark from its last
		// position.
		View view = LayoutInflater.from(context).inflate(R.layout.mv_type_details_filter_item,null);

		TextView item = (TextView) view.findViewById(R.id.filter_name);

		ImageView check = (ImageView) view.findViewById(R.id.filter_gou);
		if (selectedPosition==position) {
			check.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.filter_sleted);
		}
		item.setText(items.get(position));
		return view;
	}
}
