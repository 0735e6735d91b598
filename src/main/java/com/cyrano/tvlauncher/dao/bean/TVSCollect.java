/*
 * Mutable record that pairs a station's name and logo with the home-screen slot it occupies.
 * tvindex is a primitive int, so a new instance sits in slot 0 until setTvindex is called.
 */
package com.cyrano.tvlauncher.dao.bean;

/** A collected station in its home-screen slot (tvindex). */
public class TVSCollect {
    private String channelname;
    private String channelpic;
    private int tvindex;

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getChannelpic() {
        return channelpic;
    }

    public void setChannelpic(String channelpic) {
        this.channelpic = channelpic;
    }

    public int getTvindex() {
        return tvindex;
    }

    public void setTvindex(int tvindex) {
        this.tvindex = tvindex;
    }
}
