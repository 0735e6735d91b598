/*
 * Feeds a list or grid with either installed-app entries or video albums, chosen once by the
 * constructor flag. The constructor copies the items and builds one set of image options. getView
 * then inflates or reuses a row, caches its child views in a ViewHolder tag, and fills the row
 * from the item at that position. App rows set a drawable icon directly, while album rows load the
 * poster through Universal Image Loader and show or hide the state and VIP labels.
 */
package adapter;

import app.image.AppPrefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyrano.tvlauncher.R;
import com.cyrano.tvlauncher.dao.bean.AppInfo;
import com.cyrano.tvlauncher.vod.db.Album;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T> extends BaseAdapter {
    private Context context;
    // AppInfo items when showApps is set, otherwise Album items
    private List<T> items = new ArrayList<T>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Fixed at construction, so every recycled row was inflated from the same layout and its
     * ViewHolder has the fields the branch reads.
     */
    private Boolean showApps;

    private LayoutInflater inflater;

    public ItemAdapter(Context context, List<T> itemList,
                       ImageLoader imageLoader, Boolean listOfApps) {
        this.context = context;
        // The elements are copied into this adapter's own list, so later changes to the caller's
        // list do not show here.
        items.addAll(itemList);
        this.imageLoader = imageLoader;
        showApps = listOfApps;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The default film drawable fills the view while loading, for an empty URI and on failure.
        // Resetting before loading keeps a recycled poster from showing the previous album.
        // RGB_565 uses two bytes a pixel, and each poster fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_film_img)
                .showImageForEmptyUri(R.drawable.default_film_img)
                .showImageOnFail(R.drawable.default_film_img)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * Only the upper bound is checked: with 3 items, position 3 or more returns without change.
     * Neither this nor clear calls notifyDataSetChanged, so the view updates only when that is
     * called.
     */
    public void removeItem(int position) {
        if (items == null || items.size() <= position) {
            return;
        }

        items.remove(position);
    }

    public void clear() {
        if (items == null || items.size() <= 0) {
            return;
        }

        items.clear();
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
        // removeItem shifts later items down, so an id names a position, not an item.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if(showApps) {
            if (view == null) {
                view = inflater.inflate(R.layout.my_app_item, null);
                holder = new ViewHolder();
                holder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
                holder.appTitle= (TextView) view.findViewById(R.id.app_title);
                holder.appPackage = (TextView) view.findViewById(R.id.packflag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            AppInfo info = (AppInfo) items.get(i);
            holder.appIcon.setImageDrawable(info.getAppicon());
            holder.appTitle.setText(info.getAppname());
            holder.appPackage.setText(info.getApppack());
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.mv_type_details_item, null);
                holder = new ViewHolder();
                holder.videoPoster = (ImageView) view.findViewById(R.id.video_poster);
                holder.videoState = (TextView) view.findViewById(R.id.video_state);
                holder.videoName = (TextView) view.findViewById(R.id.video_name);
                holder.vipLabel = (TextView) view.findViewById(R.id.video_vip_label);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Album item = (Album) items.get(i);
            imageLoader.displayImage(item.getAlbumPic(), holder.videoPoster, options);
            holder.videoName.setText(item.getAlbumTitle());

            // A null or empty state hides the label with GONE, so it takes no space. Otherwise the
            // label is made visible again, since a recycled view may have hidden it.
            String txt = item.getAlbumState();
            if (txt != null && !txt.isEmpty()) {
                holder.videoState.setText(txt);
                holder.videoState.setVisibility(View.VISIBLE);
            } else {
                holder.videoState.setVisibility(View.GONE);
            }

            // findViewById returns null when the layout has no such view, so the label is handled
            // only where it exists. It is hidden for VIP users and otherwise shown with fixed
            // text, colour and background.
            if (holder.vipLabel != null) {
                if (AppPrefs.isVip(context)) {
                    holder.vipLabel.setVisibility(View.GONE);
                } else {
                    holder.vipLabel.setText("VIP");
                    holder.vipLabel.setTextColor(0xFF4F2E22);
                    holder.vipLabel.setBackgroundResource(R.drawable.vip_label_bg_poster);
                    holder.vipLabel.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    /**
     * Holds the child views of one row so that reuse skips findViewById; only the fields of the
     * active mode are set.
     */
    class ViewHolder {
        private TextView videoName;
        private ImageView videoPoster;
        private TextView videoState;

        // For AppInfo
        private TextView appTitle;
        private ImageView appIcon;
        private TextView appPackage;

        private TextView vipLabel;
    }
}
