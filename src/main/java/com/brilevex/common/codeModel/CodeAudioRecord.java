/*
 * Shares one 48 kHz stereo 16-bit microphone AudioRecord among up to three consumers, with one
 * slot per listener kind. The first startRecording call made while all slots are empty starts the
 * device and a read thread; later calls only fill their slot. The thread copies each chunk it
 * reads and hands the same array to every listener set at that moment. stopRecording clears the
 * slot named by its flag; once all three slots are empty, it stops the thread, waits for it, and
 * releases the device.
 */
package com.brilevex.common.codeModel;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.brilevex.common.utils.Log;

import java.nio.ByteBuffer;

/**
 * 多个功能共用一个 AudioRecord 录音，避免不一致问题
 */

public class CodeAudioRecord {
    private static final String TAG = "CodeAudioRecord";
    /**
     * Read size per pass is SAMPLES_PER_FRAME × 4 = 4096 bytes, that is, 1024 frames of two 2-byte
     * channels.
     */
    private int SAMPLES_PER_FRAME = 1024;
    /**
     * Loop flag for the read thread; it is volatile so the thread sees the clear made in
     * stopRecording.
     */
    private volatile boolean isAudioRead;
    private int miniBufferSize;          //录音最小缓冲区
    private AudioRecord audioRecord;
    private AudioReadThread audioReadThread; //录音线程
    private final Object audioObject = new Object();

    private OnCodeRunnableListener onCodeRunnableListener; //小窗口录制采样监听
    private OnCodeRunnableLiveListener onCodeRunnableLiveListener; //直播采样监听
    private OnSendAudioDataListener onSendAudioDataListener; //发送给云台采样监听

    /**
     * Lazy singleton using double-checked locking; the volatile field makes the constructed
     * instance visible to other threads.
     */
    public static CodeAudioRecord getInstance() {
        if (codeAudioRecord == null) {
            synchronized (CodeAudioRecord.class) {
                if (codeAudioRecord == null) {
                    codeAudioRecord = new CodeAudioRecord();
                }
            }
        }
        return codeAudioRecord;
    }

    private static volatile CodeAudioRecord codeAudioRecord;

    public static final int FLAG_CODE_RUNNABLE = 0;
    public static final int FLAG_SEND_AUDIO_DATA = 1;
    public static final int FLAG_CODE_RUNNABLE_LIVE = 2;

    /**
     * The device is started before the slot is filled, so if starting throws, the listener is not
     * registered. Calling again with another listener of the same kind just replaces the first.
     */
    public void startRecording(OnCodeRunnableListener onCodeRunnableListener) throws Exception {
        Log.d(TAG, "startRecording: 小窗口录制");
        synchronized (audioObject) {
            startRecording();
            this.onCodeRunnableListener = onCodeRunnableListener;
        }
    }

    public void startRecording(OnSendAudioDataListener onSendAudioDataListener) throws Exception {
        Log.d(TAG, "startRecording: 发送给云台");

        synchronized (audioObject) {
            startRecording();
            this.onSendAudioDataListener = onSendAudioDataListener;
        }

    }

    public void startRecording(OnCodeRunnableLiveListener onCodeRunnableLiveListener) throws Exception {
        Log.d(TAG, "startRecording: 直播");
        synchronized (audioObject) {
            startRecording();
            this.onCodeRunnableLiveListener = onCodeRunnableLiveListener;
        }

    }

    private void startRecording() throws Exception {
        try {
            if (audioRecord == null) {
                miniBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, miniBufferSize);
            }
            // Only when all slots are empty is nothing running, so only the first user starts the
            // device and the read thread.
            if (onCodeRunnableLiveListener == null && onCodeRunnableListener == null && onSendAudioDataListener == null) {//没有在录制
                audioRecord.startRecording();
                isAudioRead = true;
                audioReadThread = new AudioReadThread();
                audioReadThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the device is released only if no other user still depends on it.
            if (audioRecord != null && onCodeRunnableLiveListener == null && onCodeRunnableListener == null && onSendAudioDataListener == null) {
                audioRecord.release();
                audioRecord = null;
            }
            throw e;
        }

    }

    //FLAG 来区分哪一个在录制，以便分别停止不同 标识的录制
    public void stopRecording(int FLAG) throws Exception {
        Log.d(TAG, "stopRecording: flag =" + FLAG);
        // An unknown flag clears no slot, but the device is still stopped if all slots happen to
        // be empty. join waits for the read thread's current read and listener calls to finish
        // before the device is stopped and released.
        synchronized (audioObject) {
            switch (FLAG) {
                case FLAG_CODE_RUNNABLE:
                    if (onCodeRunnableListener != null) {
                        onCodeRunnableListener = null;
                    }
                    break;
                case FLAG_SEND_AUDIO_DATA:
                    if (onSendAudioDataListener != null) {
                        onSendAudioDataListener = null;
                    }
                    break;
                case FLAG_CODE_RUNNABLE_LIVE:
                    if (onCodeRunnableLiveListener != null) {
                        onCodeRunnableLiveListener = null;
                    }
                    break;
            }

            if (onCodeRunnableListener == null && onSendAudioDataListener == null && onCodeRunnableLiveListener == null) {
                Log.e(TAG, "stopRecording: 真正停止");

                try {
                    if (audioReadThread != null) {
                        isAudioRead = false;
                        audioReadThread.join();
                        audioReadThread = null;
                    }
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

            }
        }

    }

    //audioRecord.read(mic) 方法会造成阻塞，所以放在线程里面
    private class AudioReadThread extends Thread {
        /**
         * Allocated when the thread object is built, which happens only after miniBufferSize has
         * been set.
         */
        final ByteBuffer bTemp = ByteBuffer.allocateDirect(miniBufferSize);

        @Override
        public void run() {
            while (isAudioRead) {

                if (audioRecord == null) {
                    continue;
                }
                // This read does not move the buffer's position, so get copies from the start;
                // clear then resets the position for the next read.
                int result = audioRecord.read(bTemp, SAMPLES_PER_FRAME * 4);
                if (result < 1) {
                    continue;
                }

                final byte[] bufferBytes = new byte[result];
                bTemp.get(bufferBytes);
                bTemp.clear();

                // Each slot is read once into a local, so a stop that clears the field in between
                // cannot lead to a call on null.
                OnCodeRunnableListener codeListener = onCodeRunnableListener;
                if (codeListener != null) {
                    codeListener.onRead(bufferBytes, result);//调用CodeAudio
                }
                OnSendAudioDataListener sendListener = onSendAudioDataListener;
                if (sendListener != null) {
                    sendListener.onRead(bufferBytes, result);
                }
                OnCodeRunnableLiveListener liveListener = onCodeRunnableLiveListener;
                if (liveListener != null) {
                    liveListener.onRead(bufferBytes, result);
                }
            }
        }
    }

    public interface OnCodeRunnableListener {
        void onRead(byte[] audioData, int bufferSize);
    }

    public interface OnSendAudioDataListener {
        void onRead(byte[] audioData, int bufferSize);
    }

    public interface OnCodeRunnableLiveListener {
        void onRead(byte[] audioData, int bufferSize);
    }

    /**
     * Returns 0 when no device exists, which the polling loop in CodeAudio treats as nothing read.
     */
    public int read(ByteBuffer bTemp, int readSize) {
        if (audioRecord != null)
            return audioRecord.read(bTemp, readSize);
        else {
            Log.e(TAG, "read: audioRecord == null");
            return 0;
        }

    }

    public int read(byte[] bTemp, int offset, int readSize) {
        if (audioRecord != null)
            return audioRecord.read(bTemp, offset, readSize);
        else {
            Log.e(TAG, "read: audioRecord == null");
            return 0;
        }

    }

}
