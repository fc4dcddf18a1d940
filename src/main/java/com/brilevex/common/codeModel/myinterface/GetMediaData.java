/*
 * Callback contract for a media encoder, delivering encoded video and AAC buffers, video SPS/PPS
 * parameter sets, and a surface encoding start error.
 */
package com.brilevex.common.codeModel.myinterface;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface GetMediaData {

    void getSurfaceVideoData(ByteBuffer outputBuffer, MediaCodec.BufferInfo info);
    void getAacData(ByteBuffer bb, MediaCodec.BufferInfo bi);
    void startSurfaceCodeError();
    void onSurfaceSpsPps(ByteBuffer sps, ByteBuffer pps);

}
