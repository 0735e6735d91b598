/*
 * Mutable record of one title the user follows, collected or watched, and typeId decides which of
 * those lists it belongs to. Besides the title, picture, type and state, it keeps a nextLink
 * string and the time as plain text.
 */
package com.cyrano.tvlauncher.vod.db;

/** A title the user follows (type 0), collected (1) or watched (2). */
public class Album {
    private String albumId;
    private String albumTitle;
    private String albumPic;
    private String albumType;
    private String albumState;
    private String nextLink;
    /**
     * Per the class comment this is 0, 1 or 2. As an int it defaults to 0, so an Album whose type
     * was never set counts as followed.
     */
    private int typeId;
    /**
     * time is a String, so ordering by it compares characters, not values, unless every stored
     * time uses one fixed-width format.
     */
    private String time;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getAlbumState() {
        return albumState;
    }

    public void setAlbumState(String albumState) {
        this.albumState = albumState;
    }

    public String getNextLink() {
        return nextLink;
    }

    public void setNextLink(String nextLink) {
        this.nextLink = nextLink;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
