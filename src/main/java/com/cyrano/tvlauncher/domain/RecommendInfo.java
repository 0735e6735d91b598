/*
 * Read-only record of one recommendation. Besides the fields named in the class comment it carries
 * a numeric id and a state string, and both are exposed only through getters.
 */
package com.cyrano.tvlauncher.domain;

/** One recommendation: its title (tjinfo), poster (tjpicur), detail link (tjurl) and type. */
public class RecommendInfo {
    private int id;
    private String tjinfo;
    private String tjpicur;
    private String tjurl;
    private String tjtype;
    private String state;

    public int getId() {
        return id;
    }

    public String getTjinfo() {
        return tjinfo;
    }

    public String getTjpicur() {
        return tjpicur;
    }

    public String getTjurl() {
        return tjurl;
    }

    public String getTjtype() {
        return tjtype;
    }

    public String getState() {
        return state;
    }
}
