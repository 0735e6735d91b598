/*
 * Wraps a list reply's titles, one VodDataInfo each, under the field data.
 */
package com.cyrano.tvlauncher.vod.domain;

import java.util.List;

/** A list reply of the API (/vod/?ac=list): the titles it found. */
public class VodTypeInfo {
    private List<VodDataInfo> data;

    public List<VodDataInfo> getData() {
        return data;
    }
}
