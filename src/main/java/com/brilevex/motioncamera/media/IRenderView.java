package com.brilevex.motioncamera.media;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {
    interface ISurfaceHolder {
        /**
         * Hands this holder's surface to the player as its display.
         */
        void bindToMediaPlayer(IMediaPlayer mp);
    }
}
