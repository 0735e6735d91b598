/*
 * Binds the category page's videos to a six-column grid of cards. getView reuses recycled views
 * through a holder tag, sizes the poster from the grid's width, and marks the card at
 * selectedPosition with a play icon and a dark name bar. It then fills in the poster, the title,
 * the state and the VIP badge. The poster height is worked out on the first bind where the parent
 * has a nonzero width, and is then cached for every later card. setSelectedPosition only records
 * the index, so the caller must trigger a redraw for the highlight to move on cards already drawn.
 */
package app.vod.adapter;

import app.image.AppPrefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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
 * 分类页面adapter
 */
public class TypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private TypeViewHolder holder;
    private List<VodDataInfo> videos;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    // 动态计算的海报高度
    private int posterHeight = 0;
    private int columnCount = 6; // 分类页面固定6列
    private int selectedPosition = -1; // 当前选中的位置，用于显示播放图标

    public TypeAdapter(Context context, ArrayList<VodDataInfo> videos, ImageLoader imageLoader) {

        this.context = context;
        this.videos = videos;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This matches the other adapters' options except for IN_SAMPLE_INT, which decodes at an
        // integer subsampling factor instead of an exact target size.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_film_img)
                .showImageForEmptyUri(R.drawable.default_film_img)
                .showImageOnFail(R.drawable.default_film_img)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * Mapping null to an empty list makes getCount return 0 after updateVideos(null). The
     * constructor assigns its list without this check.
     */
    private void replaceVideos(ArrayList<VodDataInfo> sourceList) {
        if (sourceList != null) {
            this.videos = sourceList;
        } else {
            this.videos = new ArrayList<>();
        }
    }

    /**
     * 设置当前选中的位置，用于显示播放图标
     *
     * @param position 选中的位置索引
     */
    public void setSelectedPosition(int position) {
        // This does not notify observers. The initial -1 matches no position, so no card is
        // highlighted until an index is set.
        this.selectedPosition = position;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mv_type_details_item, null);
            holder = new TypeViewHolder();
            holder.posterView = (ImageView) convertView.findViewById(R.id.video_poster);
            holder.stateView = (TextView) convertView.findViewById(R.id.video_state);
            holder.scoreView = (TextView) convertView.findViewById(R.id.video_item_Score);
            holder.nameView = (TextView) convertView.findViewById(R.id.video_name);
            holder.vipLabel = (TextView) convertView.findViewById(R.id.video_vip_label);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.video_play_icon);

            // 为卡片内容根容器开启 Outline 裁剪
            View cardContentRoot = convertView.findViewById(R.id.card_content_root);
            // setClipToOutline exists from API 21 onward, so the version check keeps older devices
            // from calling it. The clip is set only at inflation, and recycled views keep it.
            if (cardContentRoot != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardContentRoot.setClipToOutline(true);
            }

            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        // 根据父容器宽度动态计算海报高度
        if (posterHeight == 0 && parent != null) {
            // getWidth returns 0 before layout. In that case posterHeight stays 0 and the next
            // bind tries again.
            int parentWidth = parent.getWidth();
            if (parentWidth > 0) {
                // The five gaps between the six columns are removed before dividing. With a width
                // of 1200 and a spacing of 8, (1200 - 40) / 6 = 193 and 193 * 1.4 = 270. Once the
                // height is set, it is not recomputed if the parent's width changes.
                int spacing = context.getResources().getDimensionPixelSize(R.dimen.sm_8);
                // 动态计算单个item的宽度
                int itemWidth = (parentWidth - (spacing * (columnCount - 1))) / columnCount;
                // 按1.4:1的比例计算高度
                posterHeight = (int) (itemWidth * 1.4f);
            }
        }

        // 设置海报高度
        if (posterHeight > 0 && holder.posterView != null) {
            ViewGroup.LayoutParams params = holder.posterView.getLayoutParams();
            // Comparing first avoids calling setLayoutParams, which requests a new layout, when
            // the poster already has the right height.
            if (params != null && params.height != posterHeight) {
                params.height = posterHeight;
                holder.posterView.setLayoutParams(params);
            }
        }

        // 检查当前item是否被选中
        boolean isSelected = (position == selectedPosition);

        // 根据选中状态显示/隐藏播放图标
        if (holder.playIcon != null) {
            // Setting the visibility in both directions clears the icon from a recycled card that
            // was selected before.
            holder.playIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        // 选中时：名称栏黑色半透明背景（#CC000000）
        // 未选中时：完全透明
        if (holder.nameView != null) {
            int maskColor = isSelected ? 0xCC000000 : 0x00000000; // 80%不透明度的黑色，或完全透明
            holder.nameView.setBackgroundColor(maskColor);
        }

        VodDataInfo video = videos.get(position);

        String url = video.getPic();
        imageLoader.displayImage(url, holder.posterView, displayOptions);
        holder.nameView.setText(video.getTitle());

        String videoState = video.getState();
        if (videoState != null && !videoState.isEmpty()) {
            holder.stateView.setText(videoState);
            holder.stateView.setVisibility(View.VISIBLE);
        } else {
            holder.stateView.setVisibility(View.GONE);
        }

        // The score view is found in the layout but hidden on every bind, so no score is shown on
        // this page.
        holder.scoreView.setVisibility(View.GONE);

        // VIP 标签显示（如果有的话）
        if (holder.vipLabel != null) {
            // The VIP status is read again for every card, so a change shows on the next redraw.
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


    //视图持有者
    class TypeViewHolder {
        private ImageView posterView;
        private TextView stateView;
        private TextView scoreView;
        private TextView nameView;
        private TextView vipLabel;
        /**
         * This is null when the layout lacks video_play_icon, which is why getView checks it
         * before use.
         */
        public ImageView playIcon;
    }


}
