package com.cyrano.tvlauncher.vod;

import com.cyrano.tvlauncher.BaseActivity;

/**
 * The details screen that the other screens open with the extras nextlink, vodtype and vodstate.
 * Only its opening belongs to this program's jobs.
 */
public class VodDetailsActivity extends BaseActivity {
}
