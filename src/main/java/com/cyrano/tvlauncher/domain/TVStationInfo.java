/*
 * Read-only name and logo URL of one station in the station list reply.
 */
package com.cyrano.tvlauncher.domain;

/** One station: its name and the whole URL of its logo. */
public class TVStationInfo {
    private String channelname;
    private String channelpic;

    public String getChannelname() {
        return channelname;
    }

    public String getChannelpic() {
        return channelpic;
    }
}
