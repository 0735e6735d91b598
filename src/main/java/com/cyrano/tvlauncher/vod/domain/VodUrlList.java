package com.cyrano.tvlauncher.vod.domain;

/** One episode of a play source. */
public class VodUrlList {
    private String title;
    private String url;
}
