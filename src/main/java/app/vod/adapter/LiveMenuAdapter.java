/*
 * Builds rows for the live player's menu lists. When type is 0 the title comes from a VideoInfo,
 * otherwise from the item string. The sidebar flags choose between two layouts and two styles:
 * left trims titles to a width budget, and right shows a 1-based number plus an animated playing
 * indicator on the row at LivePlayerActivity.currentPlayIndex. Highlighting reads static indexes
 * on LivePlayerActivity, chosen by type. Focus comes from the parent AdapterView's selected
 * position. Each getView first resets color, size, background and indicator, then applies the
 * row's state, so recycled rows keep no stale styling.
 */
package app.vod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;
import com.cyrano.tvlauncher.vod.LivePlayerActivity;
import com.cyrano.tvlauncher.vod.domain.VideoInfo;

import java.util.List;

public class LiveMenuAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> items;
	/**
	 * 0 means the items are VideoInfo and any other value means String; values 0 to 5 also pick
	 * which static index is highlighted.
	 */
	private final int type;
	private boolean highlightEnabled = false;
	private boolean isLeftSidebar = false;
	private boolean isRightSidebar = false;

	private final LayoutInflater  inflater;

	/**
	 * highlightEnabled also sets both sidebar flags, so true gives the left and the right sidebar
	 * styling together. It must be non-null, since it is unboxed into boolean fields.
	 */
	public LiveMenuAdapter(Context context, List<T> items, int type, Boolean highlightEnabled) {
		this.context = context;
		this.items = items;
		this.type = type;
		this.highlightEnabled = highlightEnabled;
		this.isLeftSidebar = highlightEnabled;
		this.isRightSidebar = highlightEnabled;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sets the highlight and each sidebar flag independently; each Boolean must be non-null for
	 * the unboxing.
	 */
	public LiveMenuAdapter(Context context, List<T> items, int type, Boolean highlightEnabled, Boolean isLeftSidebar, Boolean isRightSidebar) {
		this.context = context;
		this.items = items;
		this.type = type;
		this.highlightEnabled = highlightEnabled;
		this.isLeftSidebar = isLeftSidebar;
		this.isRightSidebar = isRightSidebar;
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
		// Either sidebar flag selects the sidebar layout.
		boolean showSidebarLayout = isLeftSidebar || isRightSidebar;
		MenuViewHolder holder;
		boolean needsBind = true;
		if (convertView == null) {
			int layoutId = showSidebarLayout ? R.layout.mv_controler_menu_item_sidebar : R.layout.mv_controler_menu_item;
			convertView = inflater.inflate(layoutId, null);
			holder = new MenuViewHolder();
		} else {
			// A recycled row whose holder was bound for the other layout is dropped and a new one
			// is inflated. needsBind ends false only when the cached holder matches.
			holder = (MenuViewHolder) convertView.getTag();
			if (holder.isSidebar != showSidebarLayout) {
				int layoutId = showSidebarLayout ? R.layout.mv_controler_menu_item_sidebar : R.layout.mv_controler_menu_item;
				convertView = inflater.inflate(layoutId, null);
				holder = new MenuViewHolder();
			} else {
				needsBind = false;
			}
		}

		// 只有在重新创建视图或者布局切换时才绑定视图，否则使用缓存的holder
		if (needsBind) {
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_menu_item);
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_menu_no);
			holder.indicatorLayout = (LinearLayout) convertView.findViewById(R.id.ll_playing_indicator);
			holder.playingBar1 = convertView.findViewById(R.id.v_playing_bar_1);
			holder.playingBar2 = convertView.findViewById(R.id.v_playing_bar_2);
			holder.playingBar3 = convertView.findViewById(R.id.v_playing_bar_3);
			holder.isSidebar = showSidebarLayout;
			convertView.setTag(holder);
		}

		String title;
		// The cast follows type, so a list whose element type does not match type throws
		// ClassCastException here.
		if (type == 0){
			VideoInfo info = (VideoInfo) items.get(position);
			title = info.title;
		} else {
			title = (String) items.get(position);
		}
		if (title == null) {
			title = "";
		}
		if (isLeftSidebar) {
			// Trims to 4 width units, for example ten ASCII letters keep the first eight and six
			// non-ASCII characters keep the first four.
			title = ellipsize(title, 4);
		}
		String displayTitle = title;
		if (isRightSidebar) {
			// These baseline styles are set on every bind and overridden further down for
			// highlighted, active or focused rows.
			holder.titleView.setTextColor(context.getResources().getColorStateList(R.drawable.live_sidebar_right_item_text_selector));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
		}
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sm_36));
		holder.titleView.getPaint().setFakeBoldText(false);
		holder.titleView.setSelected(false);
		convertView.setBackgroundResource(android.R.color.transparent);
		// Stops bar animations that a recycled row may still be running from its previous
		// position.
		hideIndicator(holder);

		// numberView can be missing from a layout, hence the null checks.
		if (holder.numberView != null) {
			holder.numberView.setVisibility(View.GONE);
		}

		if (isRightSidebar) {
			if (holder.numberView != null) {
				holder.numberView.setVisibility(View.VISIBLE);
				// Numbering is 1-based, so position 0 shows "1".
				holder.numberView.setText(String.valueOf(position + 1));
				holder.numberView.setBackgroundColor(Color.TRANSPARENT);
				holder.numberView.setTextColor(Color.parseColor("#D7E4F5"));
				holder.numberView.getPaint().setFakeBoldText(false);
			}

			// Overrides the default size set above for right-sidebar rows.
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sm_30));
		} else if (isLeftSidebar) {
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sm_36));
			holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
			ViewGroup.LayoutParams layoutParams = holder.titleView.getLayoutParams();
			// The left margin is changed only when the parent gives the title margin-capable
			// layout params.
			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
				marginParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.sm_2);
				holder.titleView.setLayoutParams(marginParams);
			}
			int titlePadding = context.getResources().getDimensionPixelSize(R.dimen.sm_4);
			holder.titleView.setPadding(titlePadding, holder.titleView.getPaddingTop(),
					titlePadding, holder.titleView.getPaddingBottom());
		}

		holder.titleView.setText(displayTitle);

		// 查询该Item是否被选中了
		boolean isSelcted;
		// A row counts as focused only when the parent is an AdapterView whose selected position
		// equals this row.
		if (parent instanceof AdapterView) {
			isSelcted = ((AdapterView<?>) parent).getSelectedItemPosition() == position;
		} else {
			isSelcted = false;
		}

		if (highlightEnabled) {
			int highlightIndex = 0;
			// A type with no case here leaves highlightIndex at 0, so row 0 is highlighted.
			switch (type) {
				case 0:
					highlightIndex = LivePlayerActivity.currentPlayIndex;
					break;
				case 1:
					highlightIndex = LivePlayerActivity.selectedIndexForType1;
					break;
				case 2:
					highlightIndex = LivePlayerActivity.selectedIndexForType2;
					break;
				case 3:
					highlightIndex = LivePlayerActivity.selectedIndexForType3;
					break;
				case 4:
					highlightIndex = LivePlayerActivity.selectedIndexForType4;
					break;
				case 5:
					highlightIndex = LivePlayerActivity.selectedIndexForType5;
					break;
			}
			if (highlightIndex == position) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.text_focus));
			}
		}

		// The active background is applied first, so a row that is both active and focused ends
		// with the focus background.
		if (isLeftSidebar) {
			if (LivePlayerActivity.leftSidebarActiveIndex == position) {
				convertView.setBackgroundResource(R.drawable.live_sidebar_left_active_bg);

			}
			if (isSelcted) {
				convertView.setBackgroundResource(R.drawable.live_sidebar_left_focus_bg);
				holder.titleView.setSelected(true);
			}
		}

		if (isRightSidebar) {
			// A focused row that is also playing keeps the indicator and gets its own text color,
			// distinct from both the plain focused and the plain playing colors.
			boolean isPlaying = LivePlayerActivity.currentPlayIndex == position;
			if (LivePlayerActivity.currentPlayIndex == position) {
				convertView.setBackgroundResource(R.drawable.live_sidebar_right_active_bg);
				holder.titleView.setTextColor(Color.parseColor("#4EA7FF"));
				showIndicator(holder);
				if (holder.numberView != null) {
					holder.numberView.setTextColor(Color.parseColor("#EAF3FF"));
				}

			}
			if (isSelcted) {
				convertView.setBackgroundResource(R.drawable.live_sidebar_right_focus_bg);
				if (isPlaying) {
					holder.titleView.setTextColor(Color.parseColor("#6EC1FF"));
					showIndicator(holder);
					if (holder.numberView != null) {
						holder.numberView.setTextColor(Color.parseColor("#EAF3FF"));
					}
				} else {
					holder.titleView.setTextColor(Color.parseColor("#F3F8FF"));
					if (holder.numberView != null) {
						holder.numberView.setTextColor(Color.parseColor("#F3F8FF"));
					}
				}
				holder.titleView.setSelected(true);
			}
		}
		return convertView;
	}

	/**
	 * Offsets of 0, 120 and 240 ms stagger the three bars so they pulse out of phase.
	 */
	private void showIndicator(MenuViewHolder holder) {
		if (holder.indicatorLayout == null) {
			return;
		}
		holder.indicatorLayout.setVisibility(View.VISIBLE);
		startBarAnimation(holder.playingBar1, 0);
		startBarAnimation(holder.playingBar2, 120);
		startBarAnimation(holder.playingBar3, 240);
	}

	private void hideIndicator(MenuViewHolder holder) {
		if (holder.indicatorLayout == null) {
			return;
		}
		holder.indicatorLayout.setVisibility(View.GONE);
		stopAnimation(holder.playingBar1);
		stopAnimation(holder.playingBar2);
		stopAnimation(holder.playingBar3);
	}

	private void startBarAnimation(View view, long delay) {
		if (view == null) {
			return;
		}
		// A bar already animating is left alone, so rebinding the playing row does not restart its
		// cycle.
		if (view.getAnimation() != null) {
			return;
		}
		// Scales only the height, from 35% to full, pivoting on the bottom edge. At 420 ms per
		// pass with infinite reverse repeats, it grows and shrinks continuously.
		Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.35f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(420);
		animation.setStartOffset(delay);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	private void stopAnimation(View view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	/**
	 * Charges 0.5 units for each ASCII character (up to 0x7F) and 1 for any other. It stops before
	 * the first character that would push the total above maxWidthUnit and appends no marker.
	 */
	private String ellipsize(String text, double maxWidthUnit) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		double units = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			units += c <= 0x7F ? 0.5 : 1;
			if (units > maxWidthUnit) {
				break;
			}
			builder.append(c);
		}

		// An empty builder can only occur when the first character alone exceeds the budget; the
		// whole text is then returned.
		return builder.length() == 0 ? text : builder.toString();
	}

}
