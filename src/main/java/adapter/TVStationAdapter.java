/*
 * Shows one logo per TV station in a list or grid, loading each through Volley's ImageLoader from
 * a fixed URL prefix plus the station's picture path. getView inflates or reuses a row, keeps its
 * ImageView and pending image request in a ViewHolder tag, and starts a new request for that row's
 * station.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.cyrano.tvlauncher.R;
import com.cyrano.tvlauncher.domain.TVStationInfo;
import com.cyrano.tvlauncher.utils.Constant;

import java.util.List;

public class TVStationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
	 */
	private List<TVStationInfo> stations;
	private ImageLoader imageLoader;
	
	/**
	 * Written on each getView call and read only within that call.
	 */
	private ViewHolder holder;
	
	public TVStationAdapter(Context context, List<TVStationInfo> stations, ImageLoader imageLoader) {
		this.context = context;
		this.stations = stations;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.tvstation_item, null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.tvs_item_img_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// No size limit is passed, so the logo is decoded at full size. The logo stays transparent
		// while loading and on error. A reused view drops the request of the station it showed.
		if (holder.request != null) {
			holder.request.cancelRequest();
		}
		holder.request = imageLoader.get(Constant.HEARD_URL + stations.get(position).getChannelpic(),
				ImageLoader.getImageListener(holder.logo,
						android.R.color.transparent,
						android.R.color.transparent));
		
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView logo;
		/**
		 * The pending or finished load for this row, kept so that reuse can cancel it before a new
		 * load starts.
		 */
		public ImageLoader.ImageContainer request;
	}

}
