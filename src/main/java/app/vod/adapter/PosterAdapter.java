/*
 * Binds a list of video entries to poster cards. getView inflates a card only when no recycled
 * view is given, keeps its five child views in a holder stored as the view's tag, and fills in the
 * poster through the shared ImageLoader and the title. The state and score texts are shown only
 * when they are non-empty. The VIP badge shows when AppPrefs.isVip returns false and is hidden
 * otherwise. updateVideos replaces the list, turning null into an empty list, and notifies
 * observers.
 */
package app.vod.adapter;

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
import com.cyrano.tvlauncher.vod.domain.VodDataInfo;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<VodDataInfo> videos;
    /**
     * One options object serves every image. The same default drawable covers loading, an empty
     * URI and failure. The view is reset before loading, so a recycled card does not keep the
     * previous poster. Images are cached in memory and on disk, scaled with EXACTLY, decoded as
     * RGB_565 at two bytes per pixel, and faded in over 300 ms.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_film_img)
            .showImageForEmptyUri(R.drawable.default_film_img)
            .showImageOnFail(R.drawable.default_film_img)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();
    private ImageLoader imageLoader;
    /**
     * getView overwrites this on every call, so it refers to the holder of the row bound most
     * recently and is meaningful only within that call.
     */
    private PosterViewHolder holder;

    public PosterAdapter(Context context, ArrayList<VodDataInfo> videos, ImageLoader imageLoader) {
        this.context = context;
        this.videos = videos;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Mapping null to an empty list makes getCount return 0 after updateVideos(null) instead of
     * throwing. The constructor assigns its list without this check.
     */
    private void replaceVideos(ArrayList<VodDataInfo> sourceList) {
        if (sourceList != null) {
            this.videos = sourceList;
        } else {
            this.videos = new ArrayList<>();
        }
    }

    public void updateVideos(ArrayList<VodDataInfo> sourceList) {
        replaceVideos(sourceList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no view is available for reuse. Otherwise the tag set below is
        // read back, so every view this adapter returns carries a PosterViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mv_type_details_item, null);
            holder = new PosterViewHolder();
            holder.posterView = (ImageView) convertView.findViewById(R.id.video_poster);
            holder.stateView = (TextView) convertView.findViewById(R.id.video_state);
            holder.scoreView = (TextView) convertView.findViewById(R.id.video_item_Score);
            holder.nameView = (TextView) convertView.findViewById(R.id.video_name);
            holder.vipLabel = (TextView) convertView.findViewById(R.id.video_vip_label);
            convertView.setTag(holder);
        } else {
            holder = (PosterViewHolder) convertView.getTag();
        }


        VodDataInfo video = videos.get(position);

        String url = video.getPic();
        // A null or empty URL still goes through the loader, and the empty-URI drawable from the
        // options is shown for it.
        imageLoader.displayImage(url, holder.posterView, displayOptions);
        holder.nameView.setText(video.getTitle());

        String videoState = video.getState();
        // Both branches set the visibility because cards are recycled. A card that showed "HD" for
        // one row must hide the state when it is reused for a row whose state is null.
        if (videoState != null && !videoState.isEmpty()) {
            holder.stateView.setText(videoState);
            holder.stateView.setVisibility(View.VISIBLE);
        } else {
            holder.stateView.setVisibility(View.GONE);
        }

        String score = video.getScore();
        if (score != null && !score.isEmpty()) {
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.scoreView.setText(score);
        } else {
            holder.scoreView.setVisibility(View.GONE);
        }

        // VIP 标签显示（如果有的话）
        if (holder.vipLabel != null) {
            // The VIP check runs on every bind, so a change in status takes effect the next time
            // rows are drawn.
            if (AppPrefs.isVip(context)) {
                // VIP用户不显示VIP标签
                holder.vipLabel.setVisibility(View.GONE);
            } else {
                // 非VIP用户显示VIP标签
                holder.vipLabel.setText("VIP");
                holder.vipLabel.setTextColor(0xFF4F2E22);
                holder.vipLabel.setBackgroundResource(R.drawable.vip_label_bg_poster);
                holder.vipLabel.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    //简洁版视图持有者
    class PosterViewHolder {
        /**
         * The outer adapter reads these private fields directly, which the language allows for an
         * inner class.
         */
        private ImageView posterView;
        private TextView stateView;
        private TextView scoreView;
        private TextView nameView;
        private TextView vipLabel;
    }
}
