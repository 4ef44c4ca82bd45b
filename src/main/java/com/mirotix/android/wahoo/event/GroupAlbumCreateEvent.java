/*
 * Carries the AlbumInfo of a newly created group album; getmAlbumn reads it, and setmAlbumn
 * replaces it and returns this.
 */
package com.mirotix.android.wahoo.event;

import app.model.group.AlbumInfo;

public class GroupAlbumCreateEvent {
    public AlbumInfo mAlbumn;

    public GroupAlbumCreateEvent(AlbumInfo albumn) {
        mAlbumn = albumn;
    }

    public AlbumInfo getmAlbumn() {
        return mAlbumn;
    }

    public GroupAlbumCreateEvent setmAlbumn(AlbumInfo mAlbumn) {
        this.mAlbumn = mAlbumn;
        return this;
    }
}
