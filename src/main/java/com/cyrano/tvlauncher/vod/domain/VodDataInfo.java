/*
 * Read-only record of one title in a list reply: title, pic, nextlink, state, score, is_finish,
 * type and blurb, all kept as strings.
 */
package com.cyrano.tvlauncher.vod.domain;

/** One title of a list reply. */
public class VodDataInfo {
    private String title;
    private String pic;
    private String nextlink;
    private String state;
    /**
     * score is text, so it must be parsed before sorting, because "9.5" sorts after "10" as a
     * string.
     */
    private String score;
    private String is_finish;
    private String type;
    private String blurb;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getNextlink() {
        return nextlink;
    }

    public String getState() {
        return state;
    }

    public String getScore() {
        return score;
    }

    public String getIs_finish() {
        return is_finish;
    }

    public String getType() {
        return type;
    }

    public String getBlurb() {
        return blurb;
    }
}
