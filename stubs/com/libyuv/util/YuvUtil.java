// Stand-in for the libyuv wrapper com.libyuv.util.YuvUtil (native, not served): the two calls the
// app makes, with the pixel work done in Java (nearest-neighbour scaling).
package com.libyuv.util;

public class YuvUtil {

    /**
     * Turns an NV21 camera frame (width x height) into I420 of the same byte length, rotated
     * clockwise by rotation (0, 90, 180 or 270; 90 and 270 give a height x width picture).
     */
    public static void formatCameraData(byte[] src, byte[] dst, int width, int height, int rotation) {
        boolean swap = rotation == 90 || rotation == 270;
        int w = swap ? height : width, h = swap ? width : height;
        copy(src, width, height, rotation, dst, w, h, w, h, 0, 0, true);
    }

    /**
     * Rotates the NV21 frame src (srcWidth x srcHeight) clockwise by rotation, scales it to
     * scaleWidth x scaleHeight and writes it into the NV12 frame dst (dstWidth x dstHeight) with its
     * top-left corner at (left, top); what falls outside dst is dropped.
     */
    public static void Combine(byte[] dst, int dstWidth, int dstHeight, byte[] src, int srcWidth, int srcHeight,
                               int scaleWidth, int scaleHeight, int left, int top, int rotation) {
        copy(src, srcWidth, srcHeight, rotation, dst, dstWidth, dstHeight, scaleWidth, scaleHeight, left, top, false);
    }

    private static void copy(byte[] src, int sw, int sh, int rotation, byte[] dst, int dw, int dh,
                             int scaleW, int scaleH, int left, int top, boolean planar) {
        boolean swap = rotation == 90 || rotation == 270;
        int rw = swap ? sh : sw, rh = swap ? sw : sh;
        int frame = dw * dh;
        for (int y = 0; y < scaleH; y++) {
            int ty = top + y;
            if (ty < 0 || ty >= dh) continue;
            for (int x = 0; x < scaleW; x++) {
                int tx = left + x;
                if (tx < 0 || tx >= dw) continue;
                int rx = x * rw / scaleW, ry = y * rh / scaleH;
                int sx, sy;
                switch (rotation) {
                    case 90: sx = ry; sy = sh - 1 - rx; break;
                    case 180: sx = sw - 1 - rx; sy = sh - 1 - ry; break;
                    case 270: sx = sw - 1 - ry; sy = rx; break;
                    default: sx = rx; sy = ry; break;
                }
                dst[ty * dw + tx] = src[sy * sw + sx];
                if ((tx & 1) == 0 && (ty & 1) == 0) {
                    int s = sw * sh + (sy / 2) * sw + (sx & ~1);
                    byte v = src[s], u = src[s + 1];
                    if (planar) {
                        int d = frame + (ty / 2) * (dw / 2) + tx / 2;
                        dst[d] = u;
                        dst[d + frame / 4] = v;
                    } else {
                        int d = frame + (ty / 2) * dw + tx;
                        dst[d] = u;
                        dst[d + 1] = v;
                    }
                }
            }
        }
    }
}
