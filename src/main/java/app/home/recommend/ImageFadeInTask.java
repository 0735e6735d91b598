/*
 * Runs after the overlay has faded out. It requests the listener's url into the overlay view,
 * using replay_h as both default and error image, then fades the overlay back in over 300 ms.
 */
package app.home.recommend;

import com.android.volley.toolbox.ImageLoader;
import com.cyrano.tvlauncher.R;

class ImageFadeInTask implements Runnable {
    final BgImageListener listener;

    ImageFadeInTask(BgImageListener listener) { this.listener = listener; }
    public void run() {
        this.listener.fragment.imageLoader.get(this.listener.url, ImageLoader.getImageListener(this.listener.overlayView, R.drawable.replay_h, R.drawable.replay_h));
        this.listener.overlayView.setAlpha(0.0f);
        this.listener.overlayView.animate().alpha(1.0f).setDuration(300).start();
    }
}
