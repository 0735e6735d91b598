/*
 * Wraps a reply's recommendation list, held under the field name data.
 */
package com.cyrano.tvlauncher.domain;

import java.util.List;

/** The home screen's recommendations (/top). */
public class Recommend {
    private List<RecommendInfo> data;

    public List<RecommendInfo> getData() {
        return data;
    }
}
