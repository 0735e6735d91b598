/*
 * Builds the home screen: a pager with a single recommendation page, a background image, and a
 * focus frame drawn above the cards. Pages call back into this activity to size and move the frame
 * over the focused card, to show the frame when one of their cards gets focus, and to change the
 * background poster.
 */
package com.cyrano.tvlauncher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adapter.PageAdapter;
import app.home.recommend.RecommendFragment;

import com.android.volley.toolbox.ImageLoader;
import com.cyrano.tvlauncher.application.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's home screen: a pager holding the recommendation page, the background poster
 * behind it and the focus frame over the focused card.
 */
public class HomeActivity extends BaseActivity {
    private ViewPager pager;
    private ImageView backgroundView;
    private View focusFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        backgroundView = (ImageView) findViewById(R.id.iv_home_bg);
        focusFrame = findViewById(R.id.iv_focus_frame);
        pager = (ViewPager) findViewById(R.id.home_pager);
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new RecommendFragment());
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(), pages));
    }

    /** Places the focus frame, size w x h, at the screen position x, y. */
    public void positionFocusFrame(int w, int h, float x, float y) {
        // The cast requires the frame's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) focusFrame.getLayoutParams();
        lp.width = w;
        lp.height = h;
        focusFrame.setLayoutParams(lp);
        // x and y are screen coordinates, and subtracting the parent's screen position turns them
        // into parent coordinates. For example, a parent at (0, 48) and a card at (200, 300) put
        // the frame at (200, 252).
        int[] origin = new int[2];
        ((View) focusFrame.getParent()).getLocationOnScreen(origin);
        focusFrame.setX(x - origin[0]);
        focusFrame.setY(y - origin[1]);
    }

    /** Loads the poster behind the page through the shared Volley image loader. */
    public void setBackgroundPoster(String url) {
        // A default image of 0 sets nothing while loading, and replay_h is shown on an error.
        ImageLoaderProvider.getImageLoader().get(url,
                ImageLoader.getImageListener(backgroundView, 0, R.drawable.replay_h));
    }

    /** A card of the page has focus: the frame shows. */
    public void onCardFocused(int page) {
        // Only the current page may show the frame: focus on another page changes nothing, and
        // nothing here hides the frame again.
        if (pager.getCurrentItem() == page) {
            focusFrame.setVisibility(View.VISIBLE);
        }
    }
}
