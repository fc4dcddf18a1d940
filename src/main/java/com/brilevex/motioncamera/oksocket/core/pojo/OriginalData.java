package com.brilevex.motioncamera.oksocket.core.pojo;

/**
 * One chunk as read from the socket; it may hold part of a message or several.
 */
public class OriginalData {
    private final byte[] bodyBytes;

    public OriginalData(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
