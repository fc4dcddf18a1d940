package com.brilevex.motioncamera.communication.myEvent;

import com.brilevex.motioncamera.parameter.AlbumItem;

/**
 * An item was deleted in the viewer, or its delete failed.
 */
public class DelectAlbumItemEvent {
    private final AlbumItem albumItem;
    public boolean deleteSucceed;

    public DelectAlbumItemEvent(AlbumItem albumItem, boolean deleteSucceed) {
        this.albumItem = albumItem;
        this.deleteSucceed = deleteSucceed;
    }

    public AlbumItem getAlbumItem() {
        return albumItem;
    }
}
