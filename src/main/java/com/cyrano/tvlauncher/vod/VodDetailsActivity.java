package com.cyrano.tvlauncher.vod;

import com.cyrano.tvlauncher.BaseActivity;

/**
 * The details screen that the other screens open with the extras nextlink, vodtype and vodstate.
 * Here it opens and shows nothing.
 */
public class VodDetailsActivity extends BaseActivity {
}
