/*
 * code is a String, so success means the text "200", not a number, and it should be checked before
 * data is read.
 */
package com.cyrano.tvlauncher.domain;

import java.util.List;

/** The station list reply (/tvstation); code "200" on success. */
public class TVStation {
    private String code;
    private List<TVStationInfo> data;

    public String getCode() {
        return code;
    }

    public List<TVStationInfo> getData() {
        return data;
    }
}
