/*
 * Lets the user pick colors for the player background, member background and seekbar from a fixed
 * palette, saving each choice in the "theme_pref" preferences file, while the static getters read
 * those same keys with the same defaults. onCreate loads the preferences, paints the three preview
 * views with the saved or default colors, builds a two-row swatch picker for each setting and
 * wires reset buttons. Swatch clicks write the color and repaint one preview at once; resets
 * remove the key so reads fall back to the default. prefs must be assigned before
 * applyPreviewColors or any listener runs, since all of them read it.
 */
package com.cyrano.tvlauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ThemeSettingActivity extends BaseActivity {

    private SharedPreferences prefs;
    private View playerPreview, memberPreview, seekbarPreview;
    private LinearLayout playerColorRow, memberColorRow, seekbarColorRow;

    /**
     * Nothing in this class writes "topic_bg_color", so this screen never changes the value; it is
     * the default 0xFF1A1A2E unless the key is already stored.
     */
    public static int getTopicBgColor(Context ctx) {
        return ctx.getSharedPreferences("theme_pref", Context.MODE_PRIVATE)
                .getInt("topic_bg_color", 0xFF1A1A2E);
    }

    /**
     * These defaults must match the ones in applyPreviewColors, so that after a reset the preview
     * shows the same color these getters return.
     */
    public static int getPlayerBgColor(Context ctx) {
        return ctx.getSharedPreferences("theme_pref", Context.MODE_PRIVATE)
                .getInt("player_bg_color", 0xFF0D0D0D);
    }

    public static int getMemberBgColor(Context ctx) {
        return ctx.getSharedPreferences("theme_pref", Context.MODE_PRIVATE)
                .getInt("member_bg_color", 0xFF111111);
    }

    public static int getSeekbarColor(Context ctx) {
        return ctx.getSharedPreferences("theme_pref", Context.MODE_PRIVATE)
                .getInt("seekbar_color", 0xFFFF2244);
    }

    /**
     * 80 entries, split by buildColorRows into two rows of 40; adding or removing entries changes
     * that split.
     */
    private static final int[] PRESET_COLORS = {
        0xFF000000,
        0xFF0A0A0A,
        0xFF111111,
        0xFF1A1A1A,
        0xFF222222,
        0xFF2C2C2C,
        0xFF333333,
        0xFF3D3D3D,
        0xFF444444,
        0xFF555555,
        0xFF0A1628,
        0xFF0D1B2A,
        0xFF0F2744,
        0xFF16213E,
        0xFF1A1A2E,
        0xFF1B262C,
        0xFF1E1E2E,
        0xFF0D0D2B,
        0xFF0A0A3A,
        0xFF12122A,
        0xFF0A1A0A,
        0xFF0D2010,
        0xFF102818,
        0xFF143020,
        0xFF0A2010,
        0xFF0F3020,
        0xFF182818,
        0xFF1A301A,
        0xFF102010,
        0xFF0A1810,
        0xFF1A0A0A,
        0xFF2A1010,
        0xFF3A1010,
        0xFF2A0A0A,
        0xFF200A0A,
        0xFF180A12,
        0xFF200A18,
        0xFF280A0A,
        0xFF1E0808,
        0xFF160606,
        0xFFFF1744,
        0xFFFF2244,
        0xFFFF4444,
        0xFFFF6B00,
        0xFFFF8800,
        0xFFFFAA00,
        0xFFFFCC00,
        0xFFFFDD00,
        0xFFFFEE00,
        0xFFFFFF00,
        0xFF00FF44,
        0xFF00CC44,
        0xFF00AA44,
        0xFF00FF88,
        0xFF00FFCC,
        0xFF00FFFF,
        0xFF00CCFF,
        0xFF00EEBB,
        0xFF44FF88,
        0xFF11CC77,
        0xFF0088FF,
        0xFF0044FF,
        0xFF0022FF,
        0xFF4488FF,
        0xFF6644FF,
        0xFF8844FF,
        0xFFAA44FF,
        0xFFCC44FF,
        0xFFFF44FF,
        0xFFFF44AA,
        0xFFFF4488,
        0xFFFF6699,
        0xFFFF88AA,
        0xFFFFAACC,
        0xFFFFCCDD,
        0xFFFF80FF,
        0xFFCC88FF,
        0xFFAABBFF,
        0xFFCCDDFF,
        0xFFFFFFFF
    };

    /**
     * Reads all three keys again rather than one, so any reset button can call it and the other
     * two previews simply keep their stored colors.
     */
    private void applyPreviewColors() {
        int playerColor = prefs.getInt("player_bg_color", 0xFF0D0D0D);
        int memberColor = prefs.getInt("member_bg_color", 0xFF111111);
        int seekbarColor = prefs.getInt("seekbar_color", 0xFFFF2244);
        playerPreview.setBackgroundColor(playerColor);
        memberPreview.setBackgroundColor(memberColor);
        seekbarPreview.setBackgroundColor(seekbarColor);
    }

    /**
     * The cast, the layer lookup and getThumb may all fail for a custom drawable; any exception,
     * including a ClassCastException or a null thumb, is swallowed and the bar keeps its old tint.
     * SRC_IN keeps each drawable's shape and alpha and replaces only its color.
     */
    private void setSeekBarTint(SeekBar seekBar, int color) {
        if (seekBar == null) return;
        try {
            LayerDrawable ld = (LayerDrawable) seekBar.getProgressDrawable();
            if (ld != null) {
                Drawable progress = ld.findDrawableByLayerId(android.R.id.progress);
                if (progress != null) {
                    progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Fills targetRow with two horizontally scrolling strips of swatches; clicking a swatch stores
     * its color under prefKey, repaints preview, and tints seekBar when one is given.
     */
    private void buildColorRows(LinearLayout targetRow, final String prefKey,
            final View preview, final SeekBar seekBar) {
        // Clearing first means a second call rebuilds the rows instead of appending duplicates.
        targetRow.removeAllViews();
        targetRow.setOrientation(LinearLayout.VERTICAL);
        targetRow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Integer division, so with 80 colors each row gets 40.
        int perRow = PRESET_COLORS.length / 2;
        for (int r = 0; r < 2; r++) {
            HorizontalScrollView scroll = new HorizontalScrollView(this);
            scroll.setScrollbarFadingEnabled(true);
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            scroll.setClipChildren(true);
            scroll.setClipToPadding(true);
            LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollLp.bottomMargin = dpToPx(10);
            scroll.setLayoutParams(scrollLp);
            final LinearLayout inner = new LinearLayout(this);
            inner.setOrientation(LinearLayout.HORIZONTAL);
            inner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            inner.setClipChildren(true);
            inner.setClipToPadding(true);
            inner.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            int start = r * perRow;
            // The last row always runs to the array end, so an odd count puts the extra color
            // there: with 81 colors, row 0 holds indexes 0 to 39 and row 1 holds 40 to 80.
            int end = (r == 0) ? perRow : PRESET_COLORS.length;
            for (int i = start; i < end; i++) {
                final int color = PRESET_COLORS[i];
                View sw = new View(this);
                int sz = dpToPx(44);
                LinearLayout.LayoutParams swLp = new LinearLayout.LayoutParams(sz, sz);
                swLp.rightMargin = dpToPx(8);
                sw.setLayoutParams(swLp);
                sw.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // Each swatch gets its own drawable, so the focus listener can change the stroke
                // on one swatch without affecting the others.
                GradientDrawable d = new GradientDrawable();
                d.setShape(GradientDrawable.RECTANGLE);
                d.setCornerRadius(dpToPx(8));
                d.setColor(color);
                d.setStroke(dpToPx(1), 0x55FFFFFF);
                sw.setBackground(d);
                sw.setFocusable(true);
                sw.setClickable(true);
                sw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // apply() writes asynchronously, but the preview is set directly from
                        // color, so the screen does not wait on the write.
                        prefs.edit().putInt(prefKey, color).apply();
                        preview.setBackgroundColor(color);
                        // Every call in onCreate passes null here, so clicks from this screen
                        // change only the preference and the preview.
                        if (seekBar != null) {
                            setSeekBarTint(seekBar, color);
                        }
                    }
                });
                // Focusable swatches let a D-pad move between them; the stroke change is the only
                // focus indicator they have.
                sw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Thicker white border marks the focused swatch
                        GradientDrawable d = (GradientDrawable) v.getBackground();
                        d.setStroke(dpToPx(hasFocus ? 3 : 1),
                            hasFocus ? 0xFFFFFFFF : 0x55FFFFFF);
                        v.invalidate();
                        // The parent is invalidated as well as the swatch so the wider 3dp stroke
                        // is redrawn in full.
                        inner.invalidate();
                    }
                });
                inner.addView(sw);
            }
            scroll.addView(inner);
            targetRow.addView(scroll);
        }
    }

    /**
     * Rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 + 0.5 = 2.0, which is 2px, and
     * 44dp at density 2.0 gives 88px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_theme_setting);
        // This must come before applyPreviewColors and buildColorRows, because both, and every
        // listener they set up, use prefs.
        prefs = getSharedPreferences("theme_pref", MODE_PRIVATE);
        playerPreview = findViewById(R.id.preview_player_bg);
        memberPreview = findViewById(R.id.preview_member_bg);
        seekbarPreview = findViewById(R.id.preview_seekbar);
        playerColorRow = (LinearLayout) findViewById(R.id.color_row_player);
        memberColorRow = (LinearLayout) findViewById(R.id.color_row_member);
        seekbarColorRow = (LinearLayout) findViewById(R.id.color_row_seekbar);
        applyPreviewColors();
        buildColorRows(playerColorRow, "player_bg_color", playerPreview, null);
        buildColorRows(memberColorRow, "member_bg_color", memberPreview, null);
        buildColorRows(seekbarColorRow, "seekbar_color", seekbarPreview, null);
        findViewById(R.id.btn_reset_player).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Removing the key instead of storing a default lets every reader, including the
                // static getters, fall back to its built-in default.
                prefs.edit().remove("player_bg_color").apply();
                applyPreviewColors();
            }
        });

        findViewById(R.id.btn_reset_member).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                prefs.edit().remove("member_bg_color").apply();
                applyPreviewColors();
            }
        });

        findViewById(R.id.btn_reset_seekbar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                prefs.edit().remove("seekbar_color").apply();
                applyPreviewColors();
            }
        });
    }
}
