/*
 * Checks the theme settings screen under Robolectric: clicking a colour swatch in one row sets
 * that row's preview and stored colour and leaves the other rows' colours alone, and that row's
 * reset button brings its default back.
 */
package com.cyrano.tvlauncher;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingActivityTest {

    /**
     * Reads a view's solid fill. The cast throws if the background is not a ColorDrawable, so a
     * changed background type fails the test rather than giving a wrong colour.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void swatchClickStoresColourAndResetBringsDefaultBack() {
        ThemeSettingActivity activity = Robolectric.setupActivity(ThemeSettingActivity.class);
        View preview = activity.findViewById(R.id.preview_player_bg);
        assertEquals(0xFF0D0D0D, color(preview));

        LinearLayout row = activity.findViewById(R.id.color_row_player);
        assertEquals(2, row.getChildCount());
        // the second row starts at the middle of the presets: its first swatch is 0xFFFF1744
        ViewGroup secondRow = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        // If the number of presets changes, this count and the first swatch's expected colour both
        // change.
        assertEquals(40, secondRow.getChildCount());
        secondRow.getChildAt(0).performClick();
        assertEquals(0xFFFF1744, color(preview));
        assertEquals(0xFFFF1744, ThemeSettingActivity.getPlayerBgColor(activity));
        // The member colour stays at its default, which shows that the click wrote only the player
        // key.
        assertEquals(0xFF111111, ThemeSettingActivity.getMemberBgColor(activity));

        activity.findViewById(R.id.btn_reset_player).performClick();
        assertEquals(0xFF0D0D0D, color(preview));
        assertEquals(0xFF0D0D0D, ThemeSettingActivity.getPlayerBgColor(activity));
    }

    @Test
    public void eachRowWritesItsOwnKey() {
        ThemeSettingActivity activity = Robolectric.setupActivity(ThemeSettingActivity.class);
        LinearLayout row = activity.findViewById(R.id.color_row_seekbar);
        ((ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // The first swatch of the seekbar row is black, and the player colour must stay at its
        // default.
        assertEquals(0xFF000000, ThemeSettingActivity.getSeekbarColor(activity));
        assertEquals(0xFF000000, color(activity.findViewById(R.id.preview_seekbar)));
        assertEquals(0xFF0D0D0D, ThemeSettingActivity.getPlayerBgColor(activity));

        activity.findViewById(R.id.btn_reset_seekbar).performClick();
        // Reset restores the seekbar's own default, which is not the player's default.
        assertEquals(0xFFFF2244, ThemeSettingActivity.getSeekbarColor(activity));
    }
}
