package com.brilevex.common.codeModel;

/**
 * The tracked box in pixels of the tracking bitmap: x and y are its centre. The tracker library
 * reads and writes these fields by name.
 */
public class TrackObject {
    public float x;
    public float y;
    public float width;
    public float height;

    @Override
    public String toString() {
        return "TrackObject{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }
}
