/*
 * Feeds recommended videos on the details page to a list, with each row showing a poster and a
 * title. The constructor builds the image options once. getView inflates a row only when no
 * recycled view is given, keeps its three child views in a holder tag, loads the poster through
 * the shared ImageLoader and sets the title. The score view is found but hidden on every bind. No
 * method replaces the list after construction.
 */
package app.vod.adapter;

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

/**
 * 详情页推荐列表 Adapter
 */
public class RecommendAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is reassigned on each getView, so it is valid only during that call.
     */
    private RecommendViewHolder holder;
    private List<VodDataInfo> videos;

    private DisplayImageOptions displayOptions;

    private ImageLoader imageLoader;

    public RecommendAdapter(Context context, ArrayList<VodDataInfo> videos, ImageLoader imageLoader) {
        this.context = context;
        this.videos = videos;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These are the same settings as PosterAdapter uses: a default image for loading, empty
        // URI and failure, caching in memory and on disk, EXACTLY scaling, RGB_565 decoding and a
        // 300 ms fade-in.
        displayOptions = new DisplayImageOptions.Builder()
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

        // 每次getView都需要重新获取holder
        if (convertView == null) {
            // A new row is inflated only here, and its holder becomes the tag that the else branch
            // reads back when the row is recycled.
            convertView = inflater.inflate(R.layout.mv_video_details_recommend_item, null);

            holder = new RecommendViewHolder();
            holder.posterView = (ImageView) convertView.findViewById(R.id.details_recommend_poster);
            holder.nameView = (TextView) convertView.findViewById(R.id.details_recommend_name);
            holder.scoreView = (TextView) convertView.findViewById(R.id.details_recommend_score);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }


        VodDataInfo video = videos.get(position);

        String url = video.getPic();
        imageLoader.displayImage(url, holder.posterView, displayOptions);
        holder.nameView.setText(video.getTitle());

        // The visibility is set on every bind, so the score stays hidden whatever the layout
        // declares, including on recycled rows.
        holder.scoreView.setVisibility(View.GONE);//不显示评分

        return convertView;
    }


    //视图持有者
    class RecommendViewHolder {
        /**
         * This is kept only so that getView can hide it.
         */
        private ImageView posterView;
        private TextView nameView;
        private TextView scoreView;
    }


}
