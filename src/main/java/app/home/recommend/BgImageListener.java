/*
 * Handles the Volley result for a background image. When a bitmap arrives, it fades the poster in
 * and the overlay out over 400 ms, then flips the fragment's backgroundLoaded flag. When a later
 * call comes without a bitmap, it fades the overlay out faster and hands it to ImageFadeInTask,
 * which requests the url again into it. Errors are only logged.
 */
package app.home.recommend;

import app.image.DebugLog;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class BgImageListener implements ImageLoader.ImageListener {
    final RecommendFragment fragment;
    final ImageView posterView;
    final ImageView overlayView;
    final String url;

    BgImageListener(RecommendFragment fragment, ImageView posterView, ImageView overlayView, String url) {
        this.fragment = fragment;
        this.posterView = posterView;
        this.overlayView = overlayView;
        this.url = url;
    }

    public void onErrorResponse(VolleyError error) {
        DebugLog.e("RecommendFragment", "bg load err:" + (error == null ? "null" : error.toString()));
    }

    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        ViewPropertyAnimator animate;
        Runnable action;
        if (response.getBitmap() != null) {
            this.posterView.setImageBitmap(response.getBitmap());
            this.posterView.setAlpha(0.0f);
            this.posterView.setVisibility(View.VISIBLE);
            this.posterView.animate().alpha(1.0f).setDuration(400).start();
            animate = this.overlayView.animate().alpha(0.0f).setDuration(400);
            action = new ToggleFlagTask(this);
        } else if (isImmediate) {
            return;
        } else {
            animate = this.overlayView.animate().alpha(0.0f).setDuration(150);
            action = new ImageFadeInTask(this);
        }
        animate.withEndAction(action).start();
    }
}
