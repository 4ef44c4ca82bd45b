/*
 * Reports that an album gained pictures, carrying the album id and the number of new items; the
 * setters return the event so values can be changed in a chain.
 */
package com.mirotix.android.wahoo.event;

public class AlbumPicsUploadEvent {
    public String albumId;
    public int newItemsSize;

    public AlbumPicsUploadEvent(String albumId, int newItemsSize) {
        this.albumId = albumId;
        this.newItemsSize = newItemsSize;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getNewItemsSize() {
        return newItemsSize;
    }

    public AlbumPicsUploadEvent setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public AlbumPicsUploadEvent setNewItemsSize(int newItemsSize) {
        this.newItemsSize = newItemsSize;
        return this;
    }
}
