/*
 * Holds one play source's episodes; the list size is its episode count.
 */
package com.cyrano.tvlauncher.vod.domain;

import java.util.List;

/** One play source of a title: its episodes. */
public class VodUrl {
    private List<VodUrlList> list;

    public List<VodUrlList> getList() {
        return list;
    }
}
