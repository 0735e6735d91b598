/*
 * Builds the 150 ms scale and move animations for home cards. fillAfter keeps each view at the
 * state the animation ends in.
 */
package app.image;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/** The card animations of the home screen: they keep their end state. */
public class AnimationFactory {
    private static final long DURATION_MS = 150;

    public Animation createScaleAnimation(float fromX, float toX, float fromY, float toY) {
        // The pivot is 0.5 of the view's own size on both axes, so the card grows and shrinks
        // about its centre.
        Animation anim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(DURATION_MS);
        anim.setFillAfter(true);
        return anim;
    }

    public Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        // This constructor takes the deltas as absolute pixels from the view's laid-out position.
        Animation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(DURATION_MS);
        anim.setFillAfter(true);
        return anim;
    }
}
