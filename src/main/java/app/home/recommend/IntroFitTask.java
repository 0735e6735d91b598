/*
 * Fits the fragment's intro text to the measured width and shows it. It takes a best text size and
 * horizontal scale from the fragment and logs the resulting line and visible character counts. It
 * then applies the text and keeps the action buttons clear. Before layout it retries through
 * IntroRetryTask, and on any exception it falls back to the stored base size with no scaling.
 */
package app.home.recommend;

import app.image.DebugLog;

class IntroFitTask implements Runnable {
    final RecommendFragment fragment;
    final int attempt;
    final String text;

    IntroFitTask(RecommendFragment fragment, int attempt, String text) {
        this.fragment = fragment;
        this.attempt = attempt;
        this.text = text;
    }

    public void run() {
        try {
            if (fragment.introText == null) return;
            // The first run stores the view's own size as the base, so later runs start from that
            // stored value rather than reading the view again.
            if (fragment.lastTextSize <= 0f) fragment.lastTextSize = fragment.introText.getTextSize();
            float baseSize = fragment.lastTextSize;
            int width = this.fragment.getIntroWidth();
            if (width <= 0) {
                // View not laid out yet: retry a few frames later, then fall back to the base size
                if (this.attempt < 6 && fragment.introText != null) {
                    // Each retry goes back through fitAndShowIntro 16 ms later with the attempt
                    // count raised by one. Attempts 0 to 5 retry, and attempt 6 gives up on
                    // fitting.
                    fragment.introText.postDelayed(new IntroRetryTask(this), 16);
                } else {
                    fragment.applyIntroText(this.text, baseSize, 1.0f);
                }
                return;
            }
            float[] best = fragment.fitIntroText(this.text, width, baseSize);
            float textSize = best[0];
            float scaleX = best[1];
            int lines = fragment.computeLineCount(this.text, width, textSize, scaleX);
            int visibleChars = fragment.computeVisibleCharCount(this.text, width, textSize, scaleX);
            DebugLog.i("RecommendFragment", "intro fit result: width=" + width + ", textLen=" + this.text.length() + ", visibleChars=" + visibleChars + ", lineCount=" + lines + ", sizePx=" + textSize + ", scaleX=" + scaleX);
            fragment.applyIntroText(this.text, textSize, scaleX);
            fragment.ensureHomeActionButtonsClearance();
        } catch (Exception e) {
            DebugLog.e("RecommendFragment", "setIntroTextWithBestFit error: " + e.toString());
            if (fragment.introText != null) {
                fragment.applyIntroText(this.text, fragment.lastTextSize > 0f ? fragment.lastTextSize : fragment.introText.getTextSize(), 1.0f);
            }
        }
    }
}
