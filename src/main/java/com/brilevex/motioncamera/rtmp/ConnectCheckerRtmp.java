package com.brilevex.motioncamera.rtmp;

/**
 * Callbacks of SrsFlvMuxer. All but onDisconnectRtmp after stop() come from the muxer's own threads.
 */
public interface ConnectCheckerRtmp {

    /** The server accepted the publish; frames may be sent from now on. */
    void onConnectionSuccessRtmp();

    /** The connection, handshake, connect, createStream or publish failed. */
    void onConnectionFailedRtmp(String reason);

    /** About once a second: the bits written to the server since the last call. */
    void onNewBitrateRtmp(long bitrate);

    /** After stop(), or when an established connection drops. */
    void onDisconnectRtmp();

    void onAuthErrorRtmp();

    void onAuthSuccessRtmp();
}
