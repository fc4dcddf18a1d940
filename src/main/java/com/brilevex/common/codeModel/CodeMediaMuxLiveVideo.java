/*
 * Video-only muxer that writes samples from one encoder into an MPEG-4 file with MediaMuxer.
 * prepare builds the muxer and the video listener. The track-ready callback adds the single track,
 * starts the muxer at once and launches a LoopTask that drains a Vector of queued samples. Frame
 * callbacks stamp samples with a clock-based time and enqueue them. An encoder stop or a failed
 * write then finalizes or releases the muxer.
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

public class CodeMediaMuxLiveVideo extends CodeBase {
    private static final String TAG = "CodeMediaMuxer";
    private MediaMuxer mediaMuxer;
    private int videoTrack;
    private String currentPath;
    private MyVideoListener myVideoListener;

    private long presentationTimeUs = 0;
    private boolean isVideoTrackReady;
    private boolean isVideoRecordDone;
    private boolean muxerStarted;
    private int frame = 30;

    private LoopTask writeTask;

    /**
     * Callbacks add at the tail and the write loop takes from the head, with Vector synchronizing
     * each call.
     */
    private Vector<MediaMuxData> queueData;
    private OnCodeMediaMuxListener onCodeMediaMuxListener;


    public CodeMediaMuxLiveVideo(Context context) {
        mContext = context;
        queueData = new Vector<>();
    }


    public OnCodeVideoListener getVideoListener() {
        return myVideoListener;
    }

    /**
     * The muxer exists only when isLiveStream is true. Otherwise every callback returns at once
     * and nothing is written.
     */
    public void prepare(String path, boolean isLiveStream, OnCodeMediaMuxListener mListener) throws Exception{
        currentPath = path;
        onCodeMediaMuxListener = mListener;
        if(isLiveStream) {
            mediaMuxer = new MediaMuxer(currentPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        myVideoListener = new MyVideoListener();
    }


    private long prevOutputPTSUs = 0;
    private long pauseTime = 0;

    /**
     * Called right after muxer.start succeeds. Its non-null writeTask is what stopMuxer later
     * takes as proof that stop is valid.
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
                if(queueData.size() < 1)
                    return;

                // Peeks, writes, then removes, so the sample stays at the head during the write.
                // It is removed whether or not the write succeeded, so a failed sample is not
                // retried.
                data = queueData.get(0);
                writeSample(data);
                queueData.remove(0);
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
        // Returns without writing after the stream stopped, after an error, or once stopMuxer has
        // detached the muxer.
        if(mediaMuxer == null || isStopFromError || (isVideoRecordDone))
            return;

        int track = videoTrack;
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
        }
    }


    /**
     * Finalizes only after an encoder stop or an error stop, and only if the write loop was
     * started; otherwise the muxer is only released. The queue is not cleared here.
     */
    private void stopMuxer() {
        Log.e(TAG, "stopMuxer : -----------writeTask = " + writeTask + " , " + " , " + currentPath);
        MediaMuxer muxer = null;
        synchronized (this) {
            // Detaching under the same lock as writeSample means a write either finishes first or
            // later sees null.
            if(isVideoRecordDone) {
                muxer = mediaMuxer;
                mediaMuxer = null;
            }
        }
        if(muxer != null && writeTask != null) {
            Log.d(TAG, "stopMuxer: " + (new File(currentPath)).exists() + " , " + (new File(currentPath)).length());
            writeTask.onStop();
            writeTask = null;
            muxer.stop();
            muxer.release();

            if (onCodeMediaMuxListener != null)
                onCodeMediaMuxListener.onMediaMuxCompleted();
        }else if(muxer != null) {
            muxer.release();
        }

    }

    private boolean isStopFromError;
    private void stopFromError() {
        Log.e(TAG, "stopFromError: ----- start");
        // Reports the error once. Marking the stream done lets stopMuxer detach and release the
        // muxer.
        if(isStopFromError) {
            Log.e(TAG, "stopFromError: isStopFromError = true");
            return;
        }
        if (onCodeMediaMuxListener != null)
            onCodeMediaMuxListener.onMediaMuxError();
        isStopFromError = true;

        isVideoRecordDone = true;

        stopMuxer();
    }

    private long tempTime = 0;

    /**
     * In this class pauseTime is never changed and tempTime is only reset to zero. The base is
     * therefore zero, and the result is System.nanoTime in microseconds, bumped to previous +
     * 33333 whenever it would fall below the previous value.
     */
    private synchronized long getTimeUs() {
        long baseTime;
        if(tempTime == 0) {
            baseTime = pauseTime;
        } else {
            baseTime = tempTime;
        }

        long currentTimeUs = (System.nanoTime() / 1000L) - baseTime;
        if(currentTimeUs - prevOutputPTSUs < 0) {
            currentTimeUs += (prevOutputPTSUs - currentTimeUs + (1000000 / frame));
        }
        prevOutputPTSUs = currentTimeUs;
        return currentTimeUs;
    }


    private class MyVideoListener implements OnCodeVideoListener {

        @Override
        public void onVideoTrackReady(MediaFormat mediaFormat, int track) {
            // The muxerStarted check makes a repeated call a no-op, and with a single track the
            // muxer starts right after addTrack.
            if(mediaMuxer == null || muxerStarted)
                return;

            try {
                videoTrack = mediaMuxer.addTrack(mediaFormat);
                isVideoTrackReady = true;
                mediaMuxer.start();
                muxerStarted = true;
                startWriteTask();
            }catch (Exception e) {
                e.printStackTrace();
                stopFromError();
            }
        }

        @Override
        public void onVideoFrame(MediaMuxData data) {
            if(mediaMuxer == null)
                return;
            // Frames that arrive before the track is ready still wait in the queue and are written
            // once the loop starts.
            data.bufferInfo.presentationTimeUs = getTimeUs();
            queueData.add(data);
        }

        @Override
        public void onVideoEncodeStop(long timeStamps) {
            // Setting the flag first makes pending writes return early and lets stopMuxer detach
            // the muxer.
            isVideoRecordDone = true;
            stopMuxer();
        }
    }

}
