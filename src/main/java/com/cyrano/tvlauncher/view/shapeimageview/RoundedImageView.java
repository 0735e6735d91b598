/*
 * Clips the image to a rounded rectangle through the view's outline instead of redrawing the
 * bitmap. The outline provider reads radius each time the outline is rebuilt, so changing the
 * field alone does not change what is shown.
 */
package com.cyrano.tvlauncher.view.shapeimageview;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An ImageView whose corners are rounded to the radius set. */
public class RoundedImageView extends ImageView {
    private int radius;

    public RoundedImageView(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Without this call the outline keeps the old radius until something else rebuilds it.
        invalidateOutline();
    }

    public int getRadius() {
        return radius;
    }
}
