/*
 * Takes H.264 video buffers, decodes them, overlays camera frames onto the decoded pictures,
 * re-encodes the result as H.264 and passes the encoded output to a GetMediaData callback and,
 * when one is set, to a MediaMuxer. Callers push data through addVideoData and addCameraData after
 * startDecoder. DecoderInputThread feeds the decoder from dataVector. DecoderOutputThread merges
 * each picture with cameraVector data, creates the encoder on the first picture and queues later
 * pictures into it. EncoderOutputThread drains the encoder. The volatile flags carry shutdown
 * along this chain: destroy, then decoderInputDone, then isEncoderStop. Audio is handled
 * separately through CodeAudio.
 */
package com.brilevex.motioncamera.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.util.Pair;
import android.util.Range;

import com.libyuv.util.YuvUtil;
import com.brilevex.common.codeModel.CodeAudio;
import com.brilevex.common.codeModel.myinterface.GetMediaData;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

public class CameraLiveUtils {

    private static final String TAG = "CameraLiveUtils";
    private static final String ENCORDERFORMAT = "video/avc";
    /**
     * Timeout in microseconds, so each dequeue call waits up to one second.
     */
    private static final int TIMEOUT = 1000000;

    /**
     * FIFO of compressed input frames, filled by addVideoData and drained from the head by
     * DecoderInputThread.
     */
    private Vector<VideoData> dataVector;
    /**
     * FIFO of camera frames waiting to be overlaid, drained by DecoderOutputThread.
     */
    private Vector<CameraData> cameraVector;
    /**
     * Volatile because the codecs are created and released on worker threads and read from others;
     * the encoder is created lazily and reset to null when it is released.
     */
    private volatile MediaCodec decoderMediaCodec,encoderMediaCodec;
    private DecoderInputThread decoderInputThread;
    private DecoderOutputThread decoderOutputThread;
    private EncoderOutputThread encoderOutputThread;
    /**
     * Shared across threads: isStop gates new input, decoderInputDone ends the decoder output
     * loop, isEncoderStop ends the encoder loop, and encoderConfigDone marks an encoder ready to
     * accept input.
     */
    private volatile boolean decoderInputDone,isStop,encoderConfigDone,spsPpsSetted,isEncoderStop;
    /**
     * rateMultiple scales the pixel count into a bitrate in startEncoder.
     */
    private int videoWidth,videoHeight,rateMultiple = 1,videoTrack;
    private MediaMuxer mediaMuxer;
    private String videoPath;
    private GetMediaData getMediaData;
    /**
     * Bitrate bounds from the first matching encoder; they stay null if none is found, and then
     * clamping leaves values unchanged.
     */
    private Integer maxVideoBitRate,minVideoBitRate;
    /**
     * Base time in microseconds taken when the encoder starts, subtracted from later timestamps.
     */
    private long presentTimeUs;
    private OutputStream outputStream;
    private boolean isSave;
    private ByteBuffer[] outputBufs;
    /**
     * Last camera frame overlaid, reused when no new camera frame can be taken.
     */
    private CameraData tempCameraBuffer;
    private CodeAudio codeAudio;
    /**
     * Reads the encoder bitrate range here so the bounds are ready before startEncoder clamps
     * against them.
     */
    public CameraLiveUtils(int videoWidth, int videoHeight,String videoPath,GetMediaData getMediaData) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        dataVector = new Vector<>();
        cameraVector = new Vector<>();
        encoderConfigDone = false;
        this.getMediaData = getMediaData;
        this.videoPath = videoPath;
        initBiteRate(ENCORDERFORMAT);
        Log.d(TAG, "CameraLiveUtils: videoWidth = " + videoWidth + " , videoHeight = " + videoHeight);
    }

    /**
     * Only sets the flag; the input thread exits once dataVector is empty, and that triggers
     * decoder release and then encoder and muxer release on the worker threads.
     */
    public void destroy(){
        Log.d(TAG, "destroy: -------------");
        isStop = true;
    }

    private MediaFormat createVideoFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(ENCORDERFORMAT, this.videoWidth, this.videoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        return format;
    }

    /**
     * Resets isStop so add calls are accepted again, then starts both decoder threads; any failure
     * is only printed, so no threads run afterwards.
     */
    public void startDecoder(int rateMultiple){
        Log.d(TAG, "startDecoder: rateMultiple =" + rateMultiple);
        this.rateMultiple = rateMultiple;
        try {
            isStop = false;
            MediaFormat mediaFormat = createVideoFormat();
            decoderMediaCodec = MediaCodec.createDecoderByType(ENCORDERFORMAT);
            decoderMediaCodec.configure(mediaFormat,null,null, 0);
            decoderMediaCodec.start();
            outputBufs = decoderMediaCodec.getOutputBuffers();
            decoderInputDone = false;
            decoderInputThread = new DecoderInputThread();
            decoderOutputThread = new DecoderOutputThread();
            decoderInputThread.start();
            decoderOutputThread.start();
            Log.d(TAG, "startDecoder: showSupportedColorFormat --- ");
            MediaCodecInfo.CodecCapabilities capabilities = decoderMediaCodec.getCodecInfo().getCapabilitiesForType(ENCORDERFORMAT);
            showSupportedColorFormat(capabilities);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from DecoderOutputThread on the first decoded picture, with that picture's byte count
     * as the maximum input size. Bitrate is width*height*rateMultiple clamped to the encoder
     * range, with variable bitrate, 30 fps and a key frame every second. For example, 1280x720
     * with multiple 2 gives 1,843,200 before clamping.
     */
    private void startEncoder(int dataLength) {
        try {
            Log.d(TAG, "startEncoder: EncoderOutputThread start ----- ");
            spsPpsSetted = true;
            MediaFormat encoderFormat = MediaFormat.createVideoFormat(ENCORDERFORMAT, videoWidth, videoHeight);
            encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, initBiteRate(videoWidth * videoHeight * rateMultiple));
            encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            encoderFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoderFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, dataLength);
            encoderMediaCodec = MediaCodec.createEncoderByType(ENCORDERFORMAT);
            encoderMediaCodec.configure(encoderFormat,null,null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // Cleared after configure so EncoderOutputThread will extract SPS/PPS from a
            // codec-config buffer unless the format-change event supplies them first.
            spsPpsSetted = false;
            presentTimeUs = System.nanoTime() / 1000;
            encoderMediaCodec.start();
            isEncoderStop = false;
            encoderConfigDone = true;
            encoderOutputThread = new EncoderOutputThread();
            encoderOutputThread.start();
            Log.d(TAG, "startEncoder: showSupportedColorFormat --- ");
            MediaCodecInfo.CodecCapabilities capabilities = encoderMediaCodec.getCodecInfo().getCapabilitiesForType(ENCORDERFORMAT);
            showSupportedColorFormat(capabilities);
        }catch (Exception e){
            e.printStackTrace();
            if (encoderMediaCodec != null && !encoderConfigDone){
                encoderMediaCodec.release();
                encoderMediaCodec = null;
            }
        }
    }

    /**
     * Calls made after destroy are dropped. The length argument is stored as the pts of the entry.
     */
    public void addVideoData(byte[] data,int length){
        if (isStop){
            Log.e(TAG, "addVideoData: isStop = true");
            return;
        }
        if (dataVector == null){
            dataVector = new Vector<>();
        }
        dataVector.add(new VideoData(data,length));
    }

    /**
     * mCameraInfoIndex is stored in the rotation field and later passed to the overlay call as
     * rotation.
     */
    public void addCameraData(byte[] data, int srcWidth, int srcHeight,int dstWidth,int dstHeight,int left,int top,int mCameraInfoIndex){
        if (isStop){
            Log.e(TAG, "addCameraData: isStop = true");
            return;
        }
        if (cameraVector == null){
            cameraVector = new Vector<>();
        }
        cameraVector.add(new CameraData(data,srcWidth,srcHeight,dstWidth,dstHeight,left,top,mCameraInfoIndex));
    }

    /**
     * The first width*height bytes are the Y plane and are copied unchanged; the loops that follow
     * move the interleaved chroma bytes that come after it.
     */
    private void NV21ToNV12(byte[] nv21data, byte[] nv12data, int width, int height) {
        if (nv21data == null || nv12data == null) return;
        int framesize = width * height;
        int i = 0, j = 0;
        System.arraycopy(nv21data, 0, nv12data, 0, framesize);
        for (i = 0; i < framesize; i++) {
            nv12data[i] = nv21data[i];
        }
        for (j = 0; j < framesize / 2; j += 2) {
            nv12data[framesize + j - 1] = nv21data[j + framesize];
        }
        for (j = 0; j < framesize / 2; j += 2) {
            nv12data[framesize + j] = nv21data[j + framesize - 1];
        }
    }

    /**
     * Creates the folder and a new .yuv file named with the current millisecond time, opens a
     * stream on it and raises isSave; on failure isSave stays as it was.
     */
    public void saveYuv(){
        try {
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vmate/ijkplayer");
            if (!folder.exists()){
                folder.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Vmate/ijkplayer/vmate_"+ System.currentTimeMillis() +".yuv");
            if (!file.exists()){
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            isSave = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads length bytes from the buffer into an array and scans it for 00 00 00 01 start codes.
     * SPS bytes run from the first code up to the second, and PPS bytes run from the second code
     * to the end. For example, with length 30 and codes at 0 and 14, the SPS is 14 bytes and the
     * PPS 16. The result is null unless two codes are found.
     */
    private Pair<ByteBuffer, ByteBuffer> decodeSpsPpsFromBuffer(ByteBuffer outputBuffer, int length) {
        byte[] mSpsPpsByteArray = new byte[length];
        outputBuffer.get(mSpsPpsByteArray, 0, length);

        int spsIndex = -1;
        int ppsIndex = -1;

        ByteBuffer mSps = null;
        ByteBuffer mPps = null;

        // The first start code marks the SPS, the second one the PPS
        for (int i = 0; i < length - 4; i++) {
            if (mSpsPpsByteArray[i] == 0 && mSpsPpsByteArray[i + 1] == 0 && mSpsPpsByteArray[i + 2] == 0 && mSpsPpsByteArray[i + 3] == 1) {
                if (spsIndex == -1) {
                    spsIndex = i;
                } else {
                    ppsIndex = i;
                    break;
                }
            }
        }

        if (spsIndex != -1 && ppsIndex != -1) {
            byte[] mSpsByteArray = new byte[ppsIndex];
            System.arraycopy(mSpsPpsByteArray, spsIndex, mSpsByteArray, 0, ppsIndex);
            byte[] mPpsByteArray = new byte[length - ppsIndex];
            System.arraycopy(mSpsPpsByteArray, ppsIndex, mPpsByteArray, 0, length - ppsIndex);
            mSps = ByteBuffer.wrap(mSpsByteArray);
            mPps = ByteBuffer.wrap(mPpsByteArray);
        }

        return mSps != null && mPps != null ? new Pair<>(mSps, mPps) : null;
    }

    /**
     * Stops at the first codec that is an encoder and lists the MIME type. It returns with no
     * bounds set if there is no such codec or no bitrate range.
     */
    public void initBiteRate(String MIME_TYPE) {
        // Find an encoder supporting the specified mime type
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codeinfo = null;
        for (int i = 0; i < numCodecs && codeinfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            boolean found = false;
            //Find the specified mime type
            for (int j = 0; j < types.length && !found; j++) {
                if (types[j].equals(MIME_TYPE)) {
                    System.out.println("found");
                    found = true;
                }
            }
            if (!found) {
                continue;
            }
            codeinfo = info;
        }

        if (codeinfo == null) {
            return;
        }
        MediaCodecInfo.CodecCapabilities capabilities = codeinfo.getCapabilitiesForType(MIME_TYPE);
        Range<Integer> integerRange = capabilities.getVideoCapabilities().getBitrateRange();
        if (integerRange == null){
            return;
        }
        Log.d(TAG, "getSupportColorFormat: range : " + integerRange.toString());
        minVideoBitRate = integerRange.getLower();
        maxVideoBitRate = integerRange.getUpper();
    }

    /**
     * Clamps a requested bitrate into the stored range, skipping any bound that is null. For
     * example, with a range of 1,000 to 1,000,000, a request of 2,073,600 returns 1,000,000.
     */
    private int initBiteRate(int i){
        int bit = i;
        if (maxVideoBitRate != null && bit > maxVideoBitRate){
            bit = maxVideoBitRate;
        }
        if (minVideoBitRate != null && bit < minVideoBitRate){
            bit = minVideoBitRate;
        }
        return bit;
    }

    /**
     * Writes each supported color format constant to stdout and to the log, for diagnostics only.
     */
    private void showSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps) {
        System.out.print("supported color format: ");
        for (int c : caps.colorFormats) {
            System.out.print(c + "\t");
            Log.d(TAG, "showSupportedColorFormat: " + c);
        }
        System.out.println();
    }

    /**
     * Polls dataVector without sleeping. Shutdown waits until the queue is empty, so frames
     * already queued are still submitted after destroy.
     */
    private class DecoderInputThread extends Thread {
        private ByteBuffer inputBuffer;
        private VideoData data;

        @Override
        public void run() {
            while (true){
                if (dataVector.size() < 1) {
                    if (isStop){
                        decoderInputDone = true;
                        break;
                    }
                    continue;
                }
                data = dataVector.remove(0);
                // Blocks up to TIMEOUT. If no input buffer frees up, the frame already removed is
                // not put back.
                int inputIndex = decoderMediaCodec.dequeueInputBuffer(TIMEOUT);
                if (inputIndex >= 0){
                    inputBuffer = decoderMediaCodec.getInputBuffer(inputIndex);
                    if (inputBuffer == null) {
                        Log.e(TAG, "DecoderInputThread run: inputBuffer = null");
                        continue;
                    }
                    inputBuffer.clear();
                    inputBuffer.put(data.data);
                    decoderMediaCodec.queueInputBuffer(inputIndex,0, data.data.length, data.pts,0);
                }
            }
        }
    }

    /**
     * Runs until the input thread reports done, then stops and releases the decoder and raises
     * isEncoderStop so the encoder thread ends too.
     */
    private class DecoderOutputThread extends Thread{

        private ByteBuffer outputBuffer,inputBuffer;
        private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        @Override
        public void run() {
            while (!decoderInputDone){
                int outIndex = decoderMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);
                if (outIndex >= 0) {
                    outputBuffer = decoderMediaCodec.getOutputBuffer(outIndex);
                    if (outputBuffer == null){
                        Log.e(TAG, "DecoderOutputThread run: outputBuffer = null");
                        decoderMediaCodec.releaseOutputBuffer(outIndex,false);
                        continue;
                    }
                    // Copies the picture between position and limit, so outData's length is the
                    // frame size used for the encoder input.
                    byte[] outData = new byte[outputBuffer.limit() - outputBuffer.position()];
                    CameraData cameraData = null;
                    // A camera frame is taken only while more than one is queued, so at least one
                    // always remains in the queue.
                    if (cameraVector.size() > 1){
                        cameraData = cameraVector.remove(0);
                    }
                    outputBuffer.get(outData);
                    if (cameraData != null){
                        // Offsets are made even before the first overlay, and tempCameraBuffer
                        // keeps the adjusted frame for reuse.
                        cameraData.format();
                        tempCameraBuffer = cameraData;
                        YuvUtil.Combine(outData,videoWidth,videoHeight,cameraData.data,cameraData.srcWidth,cameraData.srcHeight,
                                cameraData.dstWidth,cameraData.dstHeight,cameraData.left,cameraData.top,cameraData.rotation);
                    }else if(tempCameraBuffer != null){
                        YuvUtil.Combine(outData,videoWidth,videoHeight,tempCameraBuffer.data,tempCameraBuffer.srcWidth,tempCameraBuffer.srcHeight,
                                tempCameraBuffer.dstWidth,tempCameraBuffer.dstHeight,tempCameraBuffer.left,tempCameraBuffer.top,tempCameraBuffer.rotation);
                        // Without the selfie setting, a reused camera frame is overlaid only once
                        // before being dropped.
                        if (!MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch){
                            tempCameraBuffer = null;
                        }
                    }
                    // Feeds the encoder only once it is ready. If there is no encoder yet, this
                    // picture starts one and is not itself encoded.
                    if (encoderMediaCodec != null && encoderConfigDone){
                        int encoderIndex = encoderMediaCodec.dequeueInputBuffer(TIMEOUT);
                        if (encoderIndex >= 0){
                            inputBuffer = encoderMediaCodec.getInputBuffer(encoderIndex);
                            if (inputBuffer != null){
                                // The picture is copied only if it fits; the buffer is queued with
                                // outData.length either way.
                                if (inputBuffer.remaining() >= outData.length) {
                                    inputBuffer.clear();
                                    inputBuffer.put(outData);
                                }
                            }
                            encoderMediaCodec.queueInputBuffer(encoderIndex,0,outData.length,bufferInfo.presentationTimeUs * 100, 0);
                        }
                    }else if (encoderMediaCodec == null){
                        startEncoder(outData.length);
                    }
                    decoderMediaCodec.releaseOutputBuffer(outIndex,false);
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = decoderMediaCodec.getOutputFormat();
                    int color = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    Log.d(TAG, "DecoderOutputThread run: color = " + color);
                }
            }
            decoderMediaCodec.stop();
            decoderMediaCodec.release();
            isEncoderStop = true;
        }
    }

    /**
     * Drains the encoder with one-second waits and exits when isEncoderStop is set or the encoder
     * is gone. Afterwards it releases the encoder and muxer and clears encoderConfigDone, so the
     * next decoded picture creates a new encoder.
     */
    private class EncoderOutputThread extends Thread{

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer outputBuffer;
        @Override
        public void run() {
            while (true){
                if (isEncoderStop){
                    Log.e(TAG, "EncoderOutputThread run: isEncoderStop = true");
                    break;
                }
                if (encoderMediaCodec == null){
                    Log.e(TAG, "EncoderOutputThread run: encoderMediaCodec = null");
                    break;
                }
                int outIndex = encoderMediaCodec.dequeueOutputBuffer(bufferInfo, 1000000);
                if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.w(TAG, "EncoderOutputThread run: MediaCodec.INFO_TRY_AGAIN_LATER");
                    if (isEncoderStop){
                        Log.e(TAG, "EncoderOutputThread run: isEncoderStop = true");
                        break;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {//编码器已经经配置好
                    Log.w(TAG, "EncoderOutputThread run: MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
                    MediaFormat format = encoderMediaCodec.getOutputFormat();
                    if (getMediaData != null){
                        getMediaData.onSurfaceSpsPps(format.getByteBuffer("csd-0"), format.getByteBuffer("csd-1"));
                    }
                    spsPpsSetted = true;
                    if (videoTrack == -1 && mediaMuxer != null) {
                        videoTrack = mediaMuxer.addTrack(format);
                        mediaMuxer.start();
                    }
                }else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                    Log.w(TAG, "EncoderOutputThread run: MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (outIndex < 0) {
                    Log.w(TAG, "EncoderOutputThread run: unexpect output index:" + outIndex);
                }else if (!isEncoderStop){
                    outputBuffer = encoderMediaCodec.getOutputBuffer(outIndex);
                    if (outputBuffer != null){
                        // Handles encoders that deliver SPS/PPS as a codec-config buffer;
                        // duplicate() leaves the original buffer's position untouched for the
                        // write below.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && !spsPpsSetted) {
                            Pair<ByteBuffer, ByteBuffer> spsPpsSets = decodeSpsPpsFromBuffer(outputBuffer.duplicate(), bufferInfo.size);
                            if (spsPpsSets != null) {
                                if (getMediaData != null){
                                    getMediaData.onSurfaceSpsPps(spsPpsSets.first, spsPpsSets.second);
                                }
                                spsPpsSetted = true;
                            }
                        }
                        // Replaces the codec timestamp with wall time since startEncoder. For
                        // example, a start at 5,000,000 µs and a current time of 5,033,000 µs give
                        // 33,000.
                        bufferInfo.presentationTimeUs = System.nanoTime() / 1000 - presentTimeUs;
                        if (getMediaData != null){
                            getMediaData.getSurfaceVideoData(outputBuffer, bufferInfo);
                        }
                        if (mediaMuxer != null) {
                            mediaMuxer.writeSampleData(videoTrack, outputBuffer, bufferInfo);
                        }
                    }else {
                        Log.d(TAG, "EncoderOutputThread run: outputBuffer = null");
                    }
                    encoderMediaCodec.releaseOutputBuffer(outIndex, false);
                }else {
                    Log.e(TAG, "EncoderOutputThread run: isEncoderStop = true");
                    encoderMediaCodec.releaseOutputBuffer(outIndex, false);
                    break;
                }
            }
            if (encoderMediaCodec != null) {
                encoderMediaCodec.stop();
                encoderMediaCodec.release();
                encoderMediaCodec = null;
                encoderConfigDone = false;
            }
            if (mediaMuxer != null){
                mediaMuxer.stop();
                mediaMuxer.release();
                mediaMuxer = null;
            }
        }
    }

    /**
     * The pts field receives the length passed to addVideoData and is queued as the decoder
     * presentation time.
     */
    private class VideoData{
        byte[] data;
        int pts;
        public VideoData(byte[] _data,int _pts){
            data = _data;
            pts = _pts;
        }
    }

    private class CameraData{
        byte[] data;
        int srcWidth,srcHeight,dstWidth,dstHeight,left,top,rotation;

        public CameraData(byte[] data, int srcWidth, int srcHeight,int dstWidth,int dstHeight,int left,int top,int rotation) {
            this.data = data;
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.dstWidth = dstWidth;
            this.dstHeight = dstHeight;
            this.left = left;
            this.top = top;
            this.rotation = rotation;
        }

        /**
         * Makes odd offsets even, since in YUV 4:2:0 each chroma sample covers a 2x2 block. The
         * offset moves toward the middle of the destination. For example, left 101 with dstWidth
         * 1080 becomes 102, while 601 becomes 600.
         */
        public void format(){
            if (left%2 > 0) {
                if (left > dstWidth / 2) {
                    left--;
                } else {
                    left++;
                }
            }
            if (top%2 > 0){
                if (top > dstHeight / 2){
                    top--;
                }else {
                    top++;
                }
            }
        }

        @Override
        public String toString() {
            return "CameraData{" +
                    "data=" + data +
                    ", srcWidth=" + srcWidth +
                    ", srcHeight=" + srcHeight +
                    ", dstWidth=" + dstWidth +
                    ", dstHeight=" + dstHeight +
                    ", left=" + left +
                    ", top=" + top +
                    ", rotation=" + rotation +
                    '}';
        }
    }

    /**
     * Errors are only printed, and codeAudio may then be left non-null even though recording never
     * started.
     */
    public void startLiveCodeAudio(GetMediaData getMediaData){
        Log.d("livelog", "startLiveCodeAudio ");
        try {
            codeAudio = new CodeAudio(null,getMediaData,2);
            codeAudio.prepare(1,48000,false,1.0f,null);
            codeAudio.startRecord();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing the reference turns later mute and pause calls into no-ops until audio is started
     * again.
     */
    public void stopLiveCodeAudio(){
        Log.d("livelog", "stopLiveCodeAudio: ");
        if (codeAudio != null){
            codeAudio.stopRecord();
            codeAudio = null;
        }
    }

    public void setLiveStreamMute(boolean isMute){
        if (codeAudio != null){
            codeAudio.setLiveStreamMute(isMute);
        }
    }

    public void setLiveStreamPause(boolean isPause){
        if (codeAudio != null){
            codeAudio.setLiveStreamPause(isPause);
        }
    }
}
