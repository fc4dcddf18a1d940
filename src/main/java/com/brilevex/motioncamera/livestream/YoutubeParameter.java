/*
 * Holds what LivestreamControl needs to drive one YouTube live broadcast: the OAuth token, stream
 * URL, API client, broadcast and stream, and two flags. isDoingTransitionBroad stays true while
 * the poll thread waits for the stream to go active, and clearing it makes that thread delete the
 * broadcast. isStreamAvailable is set on a successful move to live and decides whether a stop
 * completes the broadcast or deletes it. The fields have no synchronization, although the poll
 * thread reads and writes the flags from its own thread.
 */
package com.brilevex.motioncamera.livestream;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveStream;

public class YoutubeParameter {
    /**
     * key_authtoken is sent as the OAuth token on every YouTube call made from LivestreamControl.
     */
    private String key_authtoken, stream_url;
    private YouTube youtubeService;//youtube请求所用的tool
    private LiveBroadcast liveBroadcast;
    private LiveStream liveStream;
    private boolean isDoingTransitionBroad;//是否正在转换中
    private boolean isStreamAvailable;//确认流是否已可用的,true为可用

    public boolean isStreamAvailable() {
        return isStreamAvailable;
    }

    public void setStreamAvailable(boolean streamAvailable) {
        isStreamAvailable = streamAvailable;
    }

    public boolean isDoingTransitionBroad() {
        return isDoingTransitionBroad;
    }

    public void setDoingTransitionBroad(boolean doingTransitionBroad) {
        isDoingTransitionBroad = doingTransitionBroad;
    }

    public YouTube getYoutubeService() {
        return youtubeService;
    }

    public void setYoutubeService(YouTube youtubeService) {
        this.youtubeService = youtubeService;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public LiveBroadcast getLiveBroadcast() {
        return liveBroadcast;
    }

    public void setLiveBroadcast(LiveBroadcast liveBroadcast) {
        this.liveBroadcast = liveBroadcast;
    }

    public LiveStream getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(LiveStream liveStream) {
        this.liveStream = liveStream;
    }

    public String getKey_authtoken() {
        return key_authtoken;
    }

    public void setKey_authtoken(String key_authtoken) {
        this.key_authtoken = key_authtoken;
    }

    /**
     * Prints *** when a token is set and null when it is not, and shows only the token and stream
     * URL.
     */
    @Override
    public String toString() {
        // the token is masked because this text ends up in logs
        return "key_authtoken =" + (key_authtoken != null ? "***" : null) + ",stream_url =" + stream_url;
    }
}
