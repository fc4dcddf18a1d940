/*
 * Encodes raw camera frames to H.264 with MediaCodec and writes them to an MP4 file with
 * MediaMuxer, using two worker threads. Frames go through addCameraData into a shared Vector. The
 * input thread converts each frame with YuvUtil and queues it into the codec, and the output
 * thread drains the encoded buffers into the muxer. Calls go in this order: construct,
 * startEncoder with the output path, addCameraData once per frame, then stopEncoder. The path and
 * size given to stopEncoder are kept for a rename that runs after the output thread has released
 * the codec and muxer. Volatile flags pass the started, stopping and input-finished states between
 * the caller and the threads.
 */
package com.brilevex.motioncamera.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Range;

import com.libyuv.util.YuvUtil;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.MediaFileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

public class CameraEncoder {
    private static final String TAG = "CameraEncoder";
    private MediaMuxer mediaMuxer;
    private MediaCodec encoderMediaCodec;
    /**
     * True before start and after stopEncoder. The input thread exits once this is true and the
     * queue is empty.
     */
    private volatile boolean isEncoderStop = true;
    /**
     * Gate for addCameraData. It is true only between a successful startEncoder and the next
     * stopEncoder.
     */
    private volatile boolean encoderConfigDone = false;
    /**
     * FIFO queue: frames are appended at the end and the input thread takes index 0.
     */
    private Vector<CameraData> cameraVector;
    private int videoWidth ;
    private int videoHeight ;
    /**
     * Set by the input thread after it tries to queue end of stream. Once it is true, the output
     * thread stops on its next empty poll.
     */
    private volatile boolean isInputDone;
    /**
     * Stays -1 until the first format change adds a track. Cleanup also reads it to decide whether
     * the muxer was started.
     */
    private int videoTrack;
    private EncoderInputThread encoderInputThread;
    private EncoderOutputThread encoderOutputThread;
    private static final String ENCORDERFORMAT ="video/avc";
    /**
     * Timeout for the dequeue calls in microseconds, which is one second.
     */
    private static final int TIMEOUT = 1000000;
    /**
     * Recorded by stopEncoder and read by the output thread when it renames the file at the end.
     */
    private String stopPath;
    private String stopSize;

    /**
     * Looks up the encoder's bitrate range up front so that startEncoder can clamp its bitrate.
     */
    public CameraEncoder(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        initBiteRate(ENCORDERFORMAT);
        cameraVector = new Vector<>();
    }

    /**
     * Sets up a 25 fps variable-bitrate encoder with a key frame every second, opens the muxer at
     * path and starts both threads. The bitrate starts at width*height*3, so 1280x720 gives
     * 2,764,800 bits/s before clamping. On an exception the codec is released and nulled. The
     * flags come after the muxer opens, so a failure leaves encoderConfigDone unset.
     */
    public void startEncoder(String path){
        Log.d(TAG, "startEncoder: ------------");
        try {
            MediaFormat videoFormat = MediaFormat.createVideoFormat(ENCORDERFORMAT,
                    videoWidth, videoHeight);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            int frameRate = 25;
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                    initBiteRate(videoWidth * videoHeight * 3));
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            //创建一个视频编码器
            encoderMediaCodec = MediaCodec.createEncoderByType(ENCORDERFORMAT);
            //配置
            encoderMediaCodec.configure(videoFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoderMediaCodec.start();
            // The muxer is created before both threads start, so the output thread can add its
            // track on the first format change.
            mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Reset on every start, because a previous run leaves videoTrack set and isInputDone
            // true.
            videoTrack = -1;
            isInputDone = false;
            isEncoderStop = false;
            // From here on, addCameraData accepts frames.
            encoderConfigDone = true;
            encoderInputThread = new EncoderInputThread();
            encoderInputThread.start();
            encoderOutputThread = new EncoderOutputThread();
            encoderOutputThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (encoderMediaCodec != null) {
                encoderMediaCodec.release();
                encoderMediaCodec = null;
            }
        }
    }

    /**
     * Only sets flags and records the rename arguments; it does not wait. New frames are refused
     * at once, the input thread finishes the queued frames and then signals end of stream. urlpath
     * becomes the final file name and size an optional prefix.
     */
    public void stopEncoder(String urlpath , String size){
        Log.d(TAG, "stopEncoder: ------------");
        isEncoderStop = true;
        encoderConfigDone = false;
        stopPath = urlpath;
        stopSize = size;
    }

    /**
     * Returns false as soon as stopEncoder runs, even while the threads may still be draining and
     * renaming.
     */
    public boolean isEncoder(){
        return !isEncoderStop || encoderConfigDone;
    }
    /**
     * Frames that arrive before start or after stop are dropped. The array is queued as given, not
     * copied, and the input thread converts it later.
     */
    public void addCameraData(byte[] bytes, int rotation){
        if(!encoderConfigDone){
            return;
        }
        if(cameraVector == null) {
            cameraVector = new Vector<>();
        }
        cameraVector.add(new CameraData(bytes, rotation));
    }

    /**
     * Consumer loop. It spins without sleeping while the queue is empty and encoding has not
     * stopped. It exits when the codec is gone, or when stop is set and nothing is left in the
     * queue.
     */
    private class EncoderInputThread extends Thread{
        private ByteBuffer inputBuffer;
        private byte[] bytes;
        private CameraData cameraData;

        @Override
        public void run() {
            while (true){
                if (cameraVector == null) cameraVector = new Vector<>();
                if (encoderMediaCodec == null) {
                    Log.e(TAG, "EncoderInputThread run: encoderMediaCodec == null" );
                    break;
                }
                if (cameraVector.size()<1&&isEncoderStop) {
                    Log.e(TAG, "EncoderInputThread run: cameraVector.size() < 1 && isEncoderStop" );
                    break;
                }
                if (cameraVector.size()<1){
                    continue;
                }
                cameraData = cameraVector.remove(0);

                if (cameraData.data == null) continue;
                // A new buffer of the same length for each frame. formatCameraData writes the
                // rotated frame into it at videoWidth x videoHeight.
                bytes = new byte[cameraData.data.length];
                YuvUtil.formatCameraData(cameraData.data,bytes,videoWidth,videoHeight,cameraData.rotation);
                // Waits up to one second for an input buffer. If none frees up, the converted
                // frame is discarded.
                int index = encoderMediaCodec.dequeueInputBuffer(TIMEOUT);
                if (index >= 0) {
                    inputBuffer = encoderMediaCodec.getInputBuffer(index);
                    if (inputBuffer != null && inputBuffer.remaining()>=bytes.length){
                        inputBuffer.clear();
                        inputBuffer.put(bytes);
                    }
                    // The timestamp, in microseconds, is taken when the frame is queued to the
                    // codec, not when it was captured.
                    encoderMediaCodec.queueInputBuffer(index,0,bytes.length,System.nanoTime() / 1000L,0);
                }
            }
            // End of stream lets the output thread drain the remaining frames before it finishes.
            if (encoderMediaCodec != null) {
                // Waits up to one second for a buffer to carry the end-of-stream marker. If none
                // comes, the output thread can finish only through the isInputDone check.
                int eosIndex = encoderMediaCodec.dequeueInputBuffer(TIMEOUT);
                if (eosIndex >= 0) {
                    encoderMediaCodec.queueInputBuffer(eosIndex, 0, 0, System.nanoTime() / 1000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
            // Set after the end-of-stream attempt, so the output thread keeps waiting for encoded
            // buffers until input has really ended.
            isInputDone = true;
        }
    }

    /**
     * Drains the codec into the muxer, then releases both and performs the rename. It owns the
     * teardown of the codec and muxer.
     */
    private class EncoderOutputThread extends Thread{
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer outputBuffer;

        @Override
        public void run() {

            while (true) {
                if (encoderMediaCodec == null){
                    Log.e(TAG, "EncoderOutputThread run: encoderMediaCodec == null");
                    break;
                }
                int outputBufferIndex = encoderMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);

                // An empty poll ends the loop only after input is done. Before that, the loop
                // simply polls again.
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.w(TAG, "EncoderOutputThread run: MediaCodec.INFO_TRY_AGAIN_LATER");
                    if (isInputDone) {
                        Log.e(TAG, "EncoderOutputThread run: isInputDone = true");
                        break;
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.w(TAG, "EncoderOutputThread run: MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
                    MediaFormat newFormat = encoderMediaCodec.getOutputFormat();
                    // Only the first format change adds the track and starts the muxer. Later
                    // format changes are ignored.
                    if (videoTrack == -1 && mediaMuxer != null) {
                        videoTrack = mediaMuxer.addTrack(newFormat);
                        mediaMuxer.start();
                    }
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Log.w(TAG, "EncoderOutputThread run: MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (outputBufferIndex < 0) {
                    Log.w(TAG, "EncoderOutputThread run: unexpect output index:" + outputBufferIndex);
                } else {
                    outputBuffer = encoderMediaCodec.getOutputBuffer(outputBufferIndex);
                    if (outputBuffer != null) {
                        // Zero-size buffers, such as a bare end-of-stream marker, are released
                        // without being written.
                        if (mediaMuxer != null && bufferInfo.size > 0) {
                            mediaMuxer.writeSampleData(videoTrack, outputBuffer, bufferInfo);
                        }
                    } else {
                        Log.e(TAG, "EncoderOutputThread run: outputBuffer = null");
                    }
                    // Each output buffer goes back to the codec whether or not it was written, so
                    // the codec can reuse it.
                    encoderMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.e(TAG, "EncoderOutputThread run: end of stream");
                        break;
                    }
                }
            }
            // Runs after any break from the loop. The codec is stopped and released before the
            // muxer.
            if (encoderMediaCodec != null){
                encoderMediaCodec.stop();
                encoderMediaCodec.release();
                encoderMediaCodec = null;
            }
            if (mediaMuxer != null){
                // The muxer is stopped only if it was started, because MediaMuxer.stop throws
                // IllegalStateException on a muxer that never started.
                if (videoTrack != -1) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
                mediaMuxer = null;
            }
            // The rename happens only after both the codec and the muxer have been released.
            renameVideoPath(stopPath,stopSize);
        }
    }


    /**
     * Moves the file at Communication's forwardVideoPath into a fixed folder under external
     * storage, naming it from path. It returns early when either path is empty or the file is
     * missing. For example, "DCIM/100/A.MP4" after the prefix becomes "DCIM_100_A.MP4", and with
     * size "S" the result is dir + "SDCIM_100_A.MP4". Exceptions are printed and the file stays
     * where it is.
     */
    private void renameVideoPath(String path , String size){
        try {
            if (TextUtils.isEmpty(Communication.getInstance().forwardVideoPath) || TextUtils.isEmpty(path)){
                Log.e(TAG, "renameVideoPath: path = "+path+" , Communication.getInstance().forwardVideoPath = "+Communication.getInstance().forwardVideoPath );
                return;
            }
            File file = new File(Communication.getInstance().forwardVideoPath);
            if(!file.exists()) return;
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Vmate/";

            // A path shorter than the camera's "http://<ip>/" prefix throws here. The catch below
            // logs it, and the file stays where it is.
            String name = path.substring((com.brilevex.motioncamera.communication.CMD.CMDHead + com.brilevex.motioncamera.communication.CMD.CMDIP + "/").length()).replace("/","_");
            if (size == null) {
                name = dir + name;
            }else {
                name = dir + size + name;
            }
            File file1 = new File(name);
            // Any existing file with the target name is deleted first so that renameTo can take
            // the name.
            if (file1.exists()) file1.delete();
            file.renameTo(file1);
            // Tells the media scanner about the file at its new path.
            MediaFileUtils.getInstance().MediaScannerUpdate(file1.getAbsolutePath(), true, true);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * One queued frame together with the rotation that formatCameraData applies to it.
     */
    private class CameraData{
        byte[] data;
        int rotation;

        public CameraData(byte[] data, int rotation) {
            this.data = data;
            this.rotation = rotation;
        }

        @Override
        public String toString() {
            // Prints every byte of the frame, so the output grows with the frame size.
            return "CameraData{" +
                    "data=" + Arrays.toString(data) +
                    ", rotation=" + rotation +
                    '}';
        }
    }

    /**
     * Null until initBiteRate(String) finds a range. While it is null, that side of the clamp is
     * unbounded.
     */
    private Integer minVideoBitRate;
    private Integer maxVideoBitRate;

    /**
     * Scans MediaCodecList for the first encoder that lists the mime type and records its bitrate
     * range. The labelled break leaves the outer loop as soon as a match is found. If there is no
     * match, both bounds stay null.
     */
    public void initBiteRate(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo mediaCodecCapabilities = null;
        loop:
        for (int i = 0; i < numCodecs && mediaCodecCapabilities == null; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder()) {
                String[] types = mediaCodecInfo.getSupportedTypes();
                boolean found = false;
                for (int j = 0; j < types.length && !found; j++) {
                    if (types[j].equals(mime)) {
                        System.out.println("found");
                        found = true;
                    }
                }
                if (!found) {
                    continue;
                }
                mediaCodecCapabilities = mediaCodecInfo;
                break loop;
            }
        }
        if (mediaCodecCapabilities == null) {
            return;
        }
        Range<Integer> bitRange =  mediaCodecCapabilities.getCapabilitiesForType(mime).getVideoCapabilities().getBitrateRange();
                if (bitRange == null) {
                    return;
                }
        Log.d(TAG, "getSupportColorFormat: range : "+bitRange.toString());
        minVideoBitRate = bitRange.getLower();
        maxVideoBitRate = bitRange.getUpper();
    }

    /**
     * Clamps the bitrate to the recorded range. For example, with a range of 1,000,000 to
     * 5,000,000, 6,220,800 becomes 5,000,000 and 500,000 becomes 1,000,000.
     */
    private int initBiteRate(int biteRate) {
        if (maxVideoBitRate != null) {
            if (biteRate > maxVideoBitRate) {
                biteRate = maxVideoBitRate;
            }
        }
        if (minVideoBitRate != null) {
            if (biteRate < minVideoBitRate) {
                biteRate = minVideoBitRate;
            }
        }
        return biteRate;
    }

}
