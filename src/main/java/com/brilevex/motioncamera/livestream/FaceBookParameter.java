/*
 * Carries the Facebook access token, stream URL and video id for a live stream. LivestreamControl
 * reads the token to end the stream.
 */
package com.brilevex.motioncamera.livestream;

import com.facebook.AccessToken;

public class FaceBookParameter {
    private AccessToken accessToken;
    private String stream_url;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }


    /**
     * Starts with a fixed non-empty default until setVideo_id replaces it.
     */
    private String video_id = "290565785432437";

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
