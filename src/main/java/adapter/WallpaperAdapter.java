/*
 * Shows wallpaper thumbnails in a list or grid, reusing the station item layout and loading each
 * image through the Volley ImageLoader taken from ImageLoaderHolder. getView inflates or reuses a
 * row and keeps its ImageView and pending request in a ViewHolder tag. It then requests the
 * wallpaper's skin path at reduced size.
 */
package adapter;

import app.image.DebugLog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.cyrano.tvlauncher.R;
import com.cyrano.tvlauncher.application.ImageLoaderHolder;
import com.cyrano.tvlauncher.domain.WallpaperInfo;
import com.cyrano.tvlauncher.utils.Constant;

import java.util.List;

public class WallpaperAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private List<WallpaperInfo> wallpapers;
	
	private ViewHolder holder;
	private ImageLoader imageLoader;
	
	public WallpaperAdapter(Context context, List<WallpaperInfo> wallpapers) {
		this.context = context;
		this.wallpapers = wallpapers;

		// Taken from ImageLoaderHolder at construction, not passed in as the station adapter's
		// loader is.
		imageLoader = ImageLoaderHolder.getImageLoader();
	}

	@Override
	public int getCount() {
		return wallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		return wallpapers.get(position);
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
			holder.icon = (ImageView) convertView.findViewById(R.id.tvs_item_img_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The path is appended to a fixed prefix. The image is decoded to at most 201 by 150, and
		// stays transparent while loading and on error. A reused view drops the request of the
		// wallpaper it showed.
		if (holder.request != null) {
			holder.request.cancelRequest();
		}
		holder.request = imageLoader.get(Constant.HEARD_URL + wallpapers.get(position).getSkinpath(),
				ImageLoader.getImageListener(holder.icon,
						android.R.color.transparent,
						android.R.color.transparent),
						201,150);
		// Logs the full image URL of each row as it is bound.
		DebugLog.log("janedoe", Constant.HEARD_URL + wallpapers.get(position).getSkinpath());
		return convertView;
	}

	private class ViewHolder {
		public ImageView icon;
		/**
		 * The load for this row, kept so that reuse can cancel it before requesting another
		 * wallpaper.
		 */
		public ImageLoader.ImageContainer request;
	}

}
