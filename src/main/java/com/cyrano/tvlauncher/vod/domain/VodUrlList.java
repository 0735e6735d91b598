package com.cyrano.tvlauncher.vod.domain;

/** One episode of a play source; the home screen only counts them. */
public class VodUrlList {
}
