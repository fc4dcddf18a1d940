/*
 * Writes encoded audio and video samples from two encoders into one MPEG-4 file through
 * MediaMuxer. prepare creates the muxer and the two listener objects that the encoders are given.
 * Each track-ready callback adds its track, and whichever arrives second starts the muxer and a
 * LoopTask that drains a shared Vector of samples. Frame callbacks stamp each sample with a
 * clock-based time and enqueue it, and the loop writes samples in arrival order. Both encoder
 * stops, or one failed write, close the file. The lock on this object guards the muxer field, the
 * track flags and each write.
 */
package com.brilevex.common.codeModel;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.LoopTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Vector;

public class CodeMediaMux extends CodeBase {

    private static final String TAG = "CodeMediaMuxer";
    private MediaMuxer mediaMuxer;
    private int videoTrack,audioTrack;
    private String currentPath;
    private MyVideoListener myVideoListener;
    private MyAudioListener myAudioListener;

    private long presentationTimeUs = 0;
    private boolean isVideoTrackReady;
    private boolean isVideoRecordDone;
    private boolean isAudioRecordDone;
    private boolean isAudioTrackReady;
    private boolean muxerStarted;
    /**
     * Used only by getTimeUs, which bumps a timestamp that went backwards by 1000000 / frame =
     * 33333 microseconds past the previous one.
     */
    private int frame = 30;

    private LoopTask writeTask;

    private boolean ispause = false;
    /**
     * Vector synchronizes each call, so callbacks can add while the write loop removes. Frames
     * that arrive after prepare but before the muxer starts wait here until the loop begins.
     */
    private Vector<MediaMuxData> queueData;
    private OnCodeMediaMuxListener onCodeMediaMuxListener;


    public CodeMediaMux(Context context) {
        mContext = context;
        queueData = new Vector<>();
    }


    public String getCurrentPath() {
        return currentPath;
    }

    public OnCodeVideoListener getVideoListener() {
        return myVideoListener;
    }

    public OnCodeAudioListener getAudioListener() {
        return myAudioListener;
    }

    /**
     * The muxer is built only when isLiveStream is true. Otherwise mediaMuxer stays null, and
     * every track and frame callback returns at once. If the MediaMuxer constructor throws, the
     * listeners are not created and the getters return null.
     */
    public void prepare(String path, boolean isLiveStream, OnCodeMediaMuxListener mListener) throws Exception{
        currentPath = path;
        onCodeMediaMuxListener = mListener;
        if(isLiveStream) {
            mediaMuxer = new MediaMuxer(currentPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        myVideoListener = new MyVideoListener();
        myAudioListener = new MyAudioListener();
    }


    private long prevOutputPTSUs = 0;
    private long pauseTime = 0;

    /**
     * Called with the object lock held from the second track-ready callback. Resetting tempTime
     * and prevOutputPTSUs makes getTimeUs start fresh, and any earlier loop is stopped before a
     * new one replaces it.
     */
    private void startWriteTask() {
        tempTime = 0;
        prevOutputPTSUs = 0;
        if(writeTask != null) {
            writeTask.onStop();
            writeTask = null;
        }
        writeTask = new LoopTask(new LoopTask.Task() {
            MediaMuxData data = null;
            @Override
            public void onRun() {

            }

            @Override
            public void onLoop() {
                // Each pass moves at most one sample. remove(0) takes it out before writing, so a
                // sample whose write fails is dropped rather than retried.
                if(queueData.size() < 1)
                    return;

                data = queueData.remove(0);
                writeSample(data);
                data = null;
            }

            @Override
            public void onStop() {

            }
        }).onStart();

        if(onCodeMediaMuxListener != null)
            onCodeMediaMuxListener.onMediaMuxStart();
    }

    private synchronized void writeSample(MediaMuxData data) {
        // Skips the write once the muxer is detached, after an error, or when both streams have
        // stopped. Holding the lock means a write never overlaps stopMuxer taking the muxer.
        if(mediaMuxer == null || isStopFromError || (isVideoRecordDone && isAudioRecordDone))
            return;

        int track = data.code_flag == CODE_FLAG_AUDIO ? audioTrack : videoTrack;
        ByteBuffer buffer = ByteBuffer.wrap(data.data);

        try {
            mediaMuxer.writeSampleData(track, buffer, data.bufferInfo);
        }catch (IllegalStateException e) {
            e.printStackTrace();
            buffer.clear();
            stopFromError();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }finally {
            buffer.clear();
            // Drops the sample's array reference so the bytes are no longer held once written.
            data.data = null;
        }
    }


    /**
     * Finalizes only when both streams are done and the muxer exists, so the first encoder
     * stop does nothing. Samples still queued at that point are discarded.
     */
    private void stopMuxer() {
        Log.e(TAG, "stopMuxer : -----------writeTask = " + writeTask + " , " + isVideoRecordDone + " , " + isAudioRecordDone + " , " + currentPath);
        MediaMuxer muxer = null;
        synchronized (this) {
            // Swapping the field to null under the lock lets exactly one caller take the muxer.
            // Later calls, writes and frame callbacks then see null and return.
            if(isVideoRecordDone && isAudioRecordDone) {
                muxer = mediaMuxer;
                mediaMuxer = null;
            }
        }
        if(muxer != null) {
            Log.d(TAG, "stopMuxer: " + (new File(currentPath)).exists() + " , " + (new File(currentPath)).length());
            if(writeTask != null) {
                writeTask.onStop();
                writeTask = null;
            }
            try {
                // MediaMuxer.stop is valid only after start. A muxer that never got both tracks is
                // therefore just released, with no completion reported.
                if(muxerStarted)
                    muxer.stop();
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
            muxer.release();

            if (onCodeMediaMuxListener != null && muxerStarted)
                onCodeMediaMuxListener.onMediaMuxCompleted();
            queueData.clear();
        }

    }

    private boolean isStopFromError;
    private void stopFromError() {
        Log.e(TAG, "stopFromError: ----- start");
        // The first error is reported once; repeated failures return here.
        if(isStopFromError) {
            Log.e(TAG, "stopFromError: isStopFromError = true");
            return;
        }
        if (onCodeMediaMuxListener != null)
            onCodeMediaMuxListener.onMediaMuxError();
        isStopFromError = true;

        // Marking both streams done lets stopMuxer pass its check even though the encoders never
        // reported a stop.
        isVideoRecordDone = true;
        isAudioRecordDone = true;

        stopMuxer();
        Log.e(TAG, "stopFromError: ----- end");
    }


    /**
     * A pause records its start in microseconds of System.nanoTime. A resume adds the paused span
     * to tempTime, which getTimeUs uses as its base. For example, a pause at 5,000,000 and a
     * resume at 7,000,000 add 2,000,000. A resume with pauseTime still 0 changes nothing.
     */
    public void setPause(boolean ispause) {
        this.ispause = ispause;
        if(ispause)
            pauseTime = (System.nanoTime() / 1000L);
        else {
            if(pauseTime != 0) {
                tempTime += (System.nanoTime() / 1000L) - pauseTime;
                Log.d(TAG, "setLiveStreamPause: tempTime = " + tempTime + " , pauseTime = " + pauseTime);
            }
        }
    }


    private long tempTime = 0;

    /**
     * The base is tempTime once a resume has added to it; otherwise it is pauseTime, which is zero
     * until the first pause. The method is synchronized because the video and audio callbacks both
     * call it and share prevOutputPTSUs.
     */
    private synchronized long getTimeUs() {
        long baseTime;
        if(tempTime == 0) {
            baseTime = pauseTime;
        } else {
            baseTime = tempTime;
        }

        long currentTimeUs = (System.nanoTime() / 1000L) - baseTime;
        // Keeps timestamps from going backwards. For example, with prev = 1,000,000 and current =
        // 990,000, current becomes 990,000 + 10,000 + 33,333 = 1,033,333. A value equal to the
        // previous one is left unchanged.
        if(currentTimeUs - prevOutputPTSUs < 0) {
            currentTimeUs += (prevOutputPTSUs - currentTimeUs + (1000000 / frame));
        }
        prevOutputPTSUs = currentTimeUs;
        return currentTimeUs;
    }


    private class MyVideoListener implements OnCodeVideoListener {

        @Override
        public void onVideoTrackReady(MediaFormat mediaFormat, int track) {
            // The lock stops both track callbacks from seeing the other as ready at the same
            // moment. The muxerStarted check turns a late or repeated callback into a no-op, since
            // MediaMuxer rejects addTrack after start.
            synchronized (CodeMediaMux.this) {
                if(mediaMuxer == null || muxerStarted)
                    return;

                try {
                    videoTrack = mediaMuxer.addTrack(mediaFormat);
                    isVideoTrackReady = true;
                    if(isAudioTrackReady) {
                        mediaMuxer.start();
                        muxerStarted = true;
                        startWriteTask();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    stopFromError();
                }
            }
        }

        @Override
        public void onVideoFrame(MediaMuxData data) {
            if(mediaMuxer == null)
                return;
            // The encoder's own timestamp is replaced by the clock-based time from getTimeUs, so
            // both streams share one time base.
            data.bufferInfo.presentationTimeUs = getTimeUs();
            queueData.add(data);
        }

        @Override
        public void onVideoEncodeStop(long timeStamps) {
            // Finalizes only if the audio stop has already arrived; the later of the two stops
            // closes the file.
            isVideoRecordDone = true;
            stopMuxer();
        }
    }


    private class MyAudioListener implements OnCodeAudioListener {

        @Override
        public void onAudioTrackReady(MediaFormat audioFormat, int track) {
            synchronized (CodeMediaMux.this) {
                if(mediaMuxer == null || muxerStarted)
                    return;
                try {
                    audioTrack = mediaMuxer.addTrack(audioFormat);
                    isAudioTrackReady = true;
                    if(isVideoTrackReady) {
                        mediaMuxer.start();
                        muxerStarted = true;
                        startWriteTask();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    stopFromError();
                }
            }
        }

        @Override
        public void onAudioFrame(MediaMuxData data) {
            if(mediaMuxer == null)
                return;
            data.bufferInfo.presentationTimeUs = getTimeUs();
            queueData.add(data);
        }

        @Override
        public void onAudioEncodeStop(long timeStamps) {
            isAudioRecordDone = true;
            stopMuxer();
        }
    }

}
