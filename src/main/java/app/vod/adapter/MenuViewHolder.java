package app.vod.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one menu row's subviews, plus whether they came from the sidebar layout.
 */
class MenuViewHolder {

	public TextView titleView;
	public TextView numberView;

	public LinearLayout indicatorLayout;
	public View playingBar1;
	public View playingBar2;
	public View playingBar3;
	public boolean isSidebar;

}
