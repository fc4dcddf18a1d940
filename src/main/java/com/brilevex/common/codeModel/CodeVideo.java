/*
 * Wraps an Android MediaCodec H.264 encoder that takes its input through a Surface. prepare aligns
 * the size, clamps the bitrate, then configures and starts the codec and exposes its input
 * Surface; after that the caller repeatedly calls codeVideoFrame to drain encoded output. Each
 * drained buffer goes to the GetMediaData sink, and non-empty, unpaused frames are also copied out
 * to the OnCodeVideoListener. SPS/PPS are reported from the output format or from a parsed
 * codec-config buffer. One lock serializes draining, and an end-of-stream call stops and releases
 * the codec.
 */
package com.brilevex.common.codeModel;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Pair;
import android.util.Range;
import android.view.Surface;

import com.brilevex.common.codeModel.myinterface.GetMediaData;
import com.brilevex.common.utils.Log;

import java.nio.ByteBuffer;

public class CodeVideo extends CodeBase {

    private static final String TAG = "CodeVideo";
    private static final String VIDEO_H264 = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String VIDEO_H265 = MediaFormat.MIMETYPE_VIDEO_HEVC;
    private static final int HEIGHT_COEFFICIENT = 16;
    private static final long FRAME_TIME = 1000_000_000L;



    private int mHeight;
    private int mWidth;
    private int mFrameRate = 30;
    private MediaCodec videoCodec;
    private int biteRate;
    private ByteBuffer[] outputBufs;
    private boolean isVideoTrackReady;
    private ByteBuffer byteBuffer;
    private CodeBase.OnCodeVideoListener onCodeVideoListener;
    /**
     * Synthetic timestamp for listener frames: zeroed in prepare and raised by sampleTimeUs for
     * each delivered frame, so it counts frames rather than wall time.
     */
    private long videoSmapleTimestampUs;
    /**
     * Per-frame duration in microseconds, set by setSampleTimeUs; stays 0 if the frame rate was
     * never non-zero.
     */
    private long sampleTimeUs;
    /**
     * Wall-clock start in microseconds, taken in prepare, that is subtracted to give the sink
     * elapsed time.
     */
    private long presentTimeUs;
    /**
     * False from configure until SPS/PPS is reported; it gates only the codec-config parsing path.
     */
    private boolean spsPpsSetted;
    /**
     * Null until initBiteRate(String) finds a matching encoder with a bitrate range; while it is
     * null the clamp skips this bound.
     */
    private Integer minVideoBitRate;
    private Integer maxVideoBitRate;
    private boolean mRequestPause;
    private int trackIndex;
    private int keyFrameInterval =0;
    /**
     * Serializes codeVideoFrame calls, including the end-of-stream teardown.
     */
    private final Object videoLock = new Object();
    private GetMediaData getMediaData;

    public int getWidth() {
        return mWidth;
    }



    public int getHeight() {
        return mHeight;
    }

    private String encorderFormat = VIDEO_H264;

    private Surface inputSurface;


    private MediaCodec.BufferInfo bufferInfo;

    public CodeVideo(Context mContext) {

        // Only stores the context; no codec exists until prepare.
        this.mContext = mContext;
    }

    public CodeVideo(Context mContext, GetMediaData getMediaData) {

        this.mContext = mContext;
        this.getMediaData = getMediaData;
    }
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Must run before codeVideoFrame and before the input Surface is used; the listener is stored
     * even when mediaInfo is null and the NullPointerException is thrown.
     */
    public void prepare(CodeBase.MediaInfo mediaInfo, CodeBase.OnCodeVideoListener onCodecVideoListener) throws Exception {

        this.onCodeVideoListener = onCodecVideoListener;
        if (mediaInfo == null) {
            throw new NullPointerException("mediaInfo = null");
        }
        this.mWidth = mediaInfo.width;
        this.mHeight = mediaInfo.height;
        spsPpsSetted = true;

        // Rounds down to a multiple of 16, e.g. 1080 becomes 1072 and 720 stays 720.
        mWidth = mWidth / 16 * 16;
        mHeight = mHeight / 16 * 16;
        this.mFrameRate = mediaInfo.frameRate;
        this.keyFrameInterval = mediaInfo.frameInterval;
        this.biteRate = mediaInfo.bitRate;
        Log.d(TAG, "prepare: mWidth = " + mWidth + " , mHeight = " + mHeight + " , mFrameRate = " + mFrameRate + " , keyFrameInterval = " + keyFrameInterval + " , biteRate = " + biteRate);

        encorderFormat = VIDEO_H264;
        {
            // Looks up the encoder's bitrate bounds first, so createVideoFormat can clamp the
            // requested rate.
            initBiteRate(encorderFormat);

            setSampleTimeUs(mFrameRate);

            try {

                MediaFormat encodecFormat = createVideoFormat();

                videoCodec = MediaCodec.createEncoderByType(encorderFormat);

                videoCodec.configure(encodecFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                // MediaCodec requires the input Surface to be created after configure and before
                // start.
                inputSurface = videoCodec.createInputSurface();

                bufferInfo = new MediaCodec.BufferInfo();

                presentTimeUs = System.nanoTime() / 1000;

                // Cleared after configure so the first codec-config buffer drained later is parsed
                // for SPS/PPS.
                spsPpsSetted = false;

                videoCodec.start();

                outputBufs = videoCodec.getOutputBuffers();

                isVideoTrackReady = false;
                trackIndex = -1;
                videoSmapleTimestampUs = 0;
            } catch (Exception e) {
                e.printStackTrace();
                // Frees a partly built codec before the exception is rethrown to the caller.
                if (videoCodec != null) {
                    videoCodec.reset();
                    videoCodec.release();
                }
                throw e;
            }
        }
    }

    public void setSampleTimeUs(int videoFrameRate) {

        // A zero frame rate keeps the previous value and avoids division by zero; by integer
        // division 30 fps gives 33333 µs and 25 fps gives 40000 µs.
        if (videoFrameRate == 0) {
            return;
        }
        sampleTimeUs = 1000000 / videoFrameRate;
    }



    /**
     * Only suppresses the copy and listener delivery; the encoder keeps running and getMediaData
     * still receives every buffer.
     */
    public void pause() {
        this.mRequestPause = true;
    }

    public void resume() {
        this.mRequestPause = false;
    }


    /**
     * Stops the codec but keeps the reference; release must follow to free it.
     */
    public void stop() {
        if (videoCodec != null) {
            videoCodec.stop();
        }
    }

    /**
     * Nulls both references so later codeVideoFrame calls log and return; errors are logged, not
     * thrown.
     */
    public void release() {
        try {

            if (videoCodec != null) {
                videoCodec.release();
                videoCodec = null;
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            inputSurface = null;
        } catch (Exception ex) {

            Log.e(TAG, "release video encoder exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Drains whatever output is ready and returns as soon as a 10 ms dequeue finds nothing. With
     * endOfStream set, it signals end of input, stops and releases the codec, reports the last
     * listener timestamp and returns.
     */
    public void codeVideoFrame(boolean endOfStream) throws Exception {


        synchronized (videoLock) {

            if (endOfStream) {

                // Set before teardown so that any output buffer reached afterwards is released
                // without being delivered.
                mRequestStop = true;
                if (videoCodec != null) {
                    videoCodec.signalEndOfInputStream();
                }

                stop();
                release();

                if (onCodeVideoListener != null) {
                    onCodeVideoListener.onVideoEncodeStop(videoSmapleTimestampUs);
                    return;
                }
            }

            if (videoCodec == null) {

                Log.e(TAG, "codeVideoFrame: videoCodec = null");
                return;
            }

            while (true) {

                // The timeout is in microseconds: 10 * 1000 is 10 ms.
                int index = videoCodec.dequeueOutputBuffer(bufferInfo, 10 * 1000);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {

                    if (!endOfStream) {

                        return;
                    } else {
                        continue;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    // The output format may change only once per prepare; a second change is
                    // treated as an error.
                    if (isVideoTrackReady) {
                        throw new IllegalStateException("video output format change twice");
                    }

                    MediaFormat videoOutputFormat;
                    videoOutputFormat = videoCodec.getOutputFormat();

                    if (getMediaData != null) {

                        // For H.264, csd-0 holds the SPS and csd-1 holds the PPS.
                        getMediaData.onSurfaceSpsPps(videoOutputFormat.getByteBuffer("csd-0"), videoOutputFormat.getByteBuffer("csd-1"));
                    }
                    spsPpsSetted = true;
                    isVideoTrackReady = true;
                    if (onCodeVideoListener != null) {
                        // The second argument is the same value passed to MediaMuxData for every
                        // frame.
                        onCodeVideoListener.onVideoTrackReady(videoOutputFormat, 1);
                    }


                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    // Refreshes the cached array so later indexes point into the current buffers.
                    outputBufs = videoCodec.getOutputBuffers();

                } else if (index < 0) {

                    Log.w(TAG, "unexpect output index:" + index);

                } else {


                    if (!mRequestStop) {

                        byteBuffer = outputBufs[index];

                        // Parses only the codec-config buffers that arrive while SPS/PPS is still
                        // unknown.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && !spsPpsSetted) {

                            // Parses a duplicate so the shared buffer's position and limit stay
                            // untouched for the sink.
                            Pair<ByteBuffer, ByteBuffer> decodeSpsPpsFromBuffer = decodeSpsPpsFromBuffer(byteBuffer.duplicate(), bufferInfo.size);
                            if (decodeSpsPpsFromBuffer != null) {
                                if (getMediaData != null) {

                                    getMediaData.onSurfaceSpsPps(decodeSpsPpsFromBuffer.first, decodeSpsPpsFromBuffer.second);
                                }
                                spsPpsSetted = true;
                            }
                        }
                        // The sink gets elapsed wall time since prepare, e.g. 2.5 s after prepare
                        // it gets 2500000.
                        bufferInfo.presentationTimeUs = System.nanoTime() / 1000 - presentTimeUs;
                        if (getMediaData != null) {

                            getMediaData.getSurfaceVideoData(byteBuffer, bufferInfo);
                        }

                        // Empty buffers and the paused state skip delivery without advancing the
                        // timestamp, so listener timestamps continue with no gap after resume.
                        if ((bufferInfo.size != 0) && (!mRequestPause)) {

                            // Clearing first makes any position/limit pair legal; the window then
                            // covers exactly offset to offset+size, e.g. offset 0 and size 4096
                            // copies 4096 bytes.
                            byteBuffer.clear();
                            byteBuffer.position(bufferInfo.offset);
                            byteBuffer.limit(bufferInfo.offset + bufferInfo.size);

                            byte[] data = new byte[bufferInfo.size];
                            byteBuffer.get(data);
                            // Counts frames: at 30 fps the third delivered frame gets 99999 µs.
                            videoSmapleTimestampUs += sampleTimeUs;
                            MediaCodec.BufferInfo bufferInfo2 = new MediaCodec.BufferInfo();

                            bufferInfo.presentationTimeUs = videoSmapleTimestampUs;
                            // The offset is 0 because data holds only this frame's bytes.
                            bufferInfo2.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);


                            if (onCodeVideoListener != null) {
                                onCodeVideoListener.onVideoFrame(new CodeBase.MediaMuxData(1, data, bufferInfo2));

                            }
                            if (byteBuffer != null) {
                                byteBuffer.clear();
                            }

                        }
                        // Every dequeued buffer goes back to the codec, delivered or not, before
                        // the next dequeue.
                        videoCodec.releaseOutputBuffer(index, false);
                        continue;
                    }
                    // Once a stop is requested, the buffer is returned and draining ends.
                    videoCodec.releaseOutputBuffer(index, false);
                    return;
                }
            }
        }
    }

    /*从buffer中分解出sps pps */
    private Pair<ByteBuffer, ByteBuffer> decodeSpsPpsFromBuffer(ByteBuffer outPutBuffer, int length) {

        byte[] mSps = null;
        byte[] mPps = null;
        // Copies the config bytes and splits them at the first two 00 00 00 01 start codes, and
        // each part keeps its start code. With start codes at 0 and 18 in 30 bytes, SPS is bytes
        // 0–17 and PPS is bytes 18–29.
        byte[] csd = new byte[length];
        outPutBuffer.get(csd, 0, length);
        int i = 0;
        int packageIndex = -1;
        int lastIndex = -1;
        // Stops early so csd[i + 3] stays in range; a start code beginning in the last four bytes
        // is not found.
        while (i < length - 4) {
            if (csd[i] == 0 && csd[i + 1] == 0 && csd[i + 2] == 0 && csd[i + 3] == 1) {
                if (packageIndex != -1) {
                    lastIndex = i;
                    break;
                } else {
                    packageIndex = i;
                }
            }
            i++;
        }

        if (packageIndex != -1 && lastIndex != -1) {

            mSps = new byte[lastIndex];
            System.arraycopy(csd, packageIndex, mSps, 0, mSps.length);
            mPps = new byte[length - lastIndex];
            System.arraycopy(csd, lastIndex, mPps, 0, mPps.length);
        }

        if (mSps != null && mPps != null) {
            return new Pair<>(ByteBuffer.wrap(mSps), ByteBuffer.wrap(mPps));
        }

        // Returns null when fewer than two start codes exist; spsPpsSetted then stays false and
        // the next config buffer is tried.
        return null;
    }

    /* 编码参数的设置*/
    private MediaFormat createVideoFormat() {



        // Uses the 16-aligned size from prepare.
        MediaFormat videoFormat = MediaFormat.createVideoFormat(encorderFormat, mWidth, mHeight);

        // Input arrives through the Surface from createInputSurface, not through byte buffers.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, initBiteRate(biteRate));
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        // MediaCodec reads this key as the number of seconds between key frames.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);

        return videoFormat;
    }


    //选择合适的比特率
    private int initBiteRate(int biteRate) {

        // With a range of 64000–20000000, a request of 40000000 becomes 20000000 and a request of
        // 10000 becomes 64000.
        if (maxVideoBitRate != null && biteRate > maxVideoBitRate) {
            biteRate = maxVideoBitRate;
        }
        if (minVideoBitRate != null && biteRate < minVideoBitRate) {
            biteRate = minVideoBitRate;
        }
        return biteRate;
    }

    public void initBiteRate(String format) {
        MediaCodecInfo codecInfo = null;

        int count = MediaCodecList.getCodecCount();
        // Takes the first encoder that lists the MIME type; the loop ends once codecInfo is set.
        for (int i = 0; i < count && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            boolean isFound = false;
            for (String type : info.getSupportedTypes()) {
                if (!isFound) {
                    if (type.equals(format)) {
                        System.out.println("found");
                        isFound = true;
                    }
                }
            }
            if (isFound) {
                codecInfo = info;
            }
        }


        // With no matching encoder, both bounds stay null and no clamping happens.
        if (codecInfo == null) {
            return;
        }


        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(format);

        MediaCodecInfo.VideoCapabilities video = codecCapabilities.getVideoCapabilities();


        Range<Integer> range = video.getBitrateRange();
        if (range == null) {

            return;
        }

        Log.d(TAG, "getSupportColorFormat: range : " + range.toString());

        minVideoBitRate = range.getLower();
        maxVideoBitRate = range.getUpper();

    }
}
