/*
 * Read-only record of one title's detail reply: title, raing, is_finish, top_type, episode counts,
 * play sources, type and area arrays, pubtime, and five separate summary fields. Every scalar
 * field is a String.
 */
package com.cyrano.tvlauncher.vod.domain;

import java.util.List;

/** A title's detail (/vod/?ids=N). */
public class VideoDetailInfo {
    private String title;
    private String raing;
    private String is_finish;
    private String top_type;
    /**
     * The episode counts are text, so they need parsing before they are compared: as strings "10"
     * sorts before "9".
     */
    private String max_episode;
    private String cur_episode;
    /**
     * Each VodUrl is one play source with its own episode list. Counting episodes means choosing a
     * source, e.g. video_list.get(0).getList().size().
     */
    private List<VodUrl> video_list;
    private String[] type;
    private String pubtime;
    private String[] area;
    /**
     * intro, description, desc, content and blurb are separate fields, each with its own getter,
     * so code that wants one summary has to try them in turn and skip the null ones.
     */
    private String intro;
    private String description;
    private String desc;
    private String content;
    private String blurb;

    public String getTitle() {
        return title;
    }

    public String getRaing() {
        return raing;
    }

    public String getIs_finish() {
        return is_finish;
    }

    public String getTop_type() {
        return top_type;
    }

    public String getMax_episode() {
        return max_episode;
    }

    public String getCur_episode() {
        return cur_episode;
    }

    public List<VodUrl> getVideo_list() {
        return video_list;
    }

    public String[] getType() {
        return type;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String[] getArea() {
        return area;
    }

    public String getIntro() {
        return intro;
    }

    public String getDescription() {
        return description;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    public String getBlurb() {
        return blurb;
    }
}
