/*
 * Flips the fragment's backgroundLoaded flag, rather than setting it, when the overlay fade-out
 * ends.
 */
package app.home.recommend;

class ToggleFlagTask implements Runnable {
    final BgImageListener listener;

    ToggleFlagTask(BgImageListener listener) { this.listener = listener; }
    public void run() { listener.fragment.backgroundLoaded = !listener.fragment.backgroundLoaded; }
}
