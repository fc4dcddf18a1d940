/*
 * Captures audio through CodeAudioRecord and streams each chunk over an OkSocket TCP connection to
 * CMD.CMDIP on port 8089. startSendData resets state, connects, and starts an AudioRecorder thread
 * whose read callback reports a volume level and appends chunks to a bounded Vector. Once the
 * socket connects, a SendDataSocket thread drains that Vector and prefixes each chunk with a
 * 12-byte header. Socket callbacks are posted to MyHandler's thread. There, failed connects, and
 * disconnects before any data was sent, are retried with a counter, while a disconnect after
 * sending or too many failures ends in stopSendData. The volatile flags isStart, isStartSend and
 * isDataSending are shared between the caller, the handler thread and both worker threads.
 */
package com.brilevex.motioncamera.codeModel;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;

import com.brilevex.common.codeModel.CodeAudioRecord;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.oksocket.client.impl.client.PulseManager;
import com.brilevex.motioncamera.oksocket.client.impl.client.action.ActionDispatcher;
import com.brilevex.motioncamera.oksocket.client.sdk.OkSocket;
import com.brilevex.motioncamera.oksocket.client.sdk.client.ConnectionInfo;
import com.brilevex.motioncamera.oksocket.client.sdk.client.OkSocketOptions;
import com.brilevex.motioncamera.oksocket.client.sdk.client.action.SocketActionAdapter;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.IConnectionManager;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.NoneReconnect;
import com.brilevex.motioncamera.oksocket.core.iocore.ByteSendData;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.IPulseSendable;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.ISendable;
import com.brilevex.motioncamera.oksocket.core.pojo.OriginalData;
import com.brilevex.motioncamera.oksocket.core.utils.SLog;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Vector;

public class SendAudioData {
    private Vector<AudioData> audioVector;
    private AudioRecorder mAudioRecorder;
    private int mRecorderBufferSize;
    private int mSampleRateInHZ = 48000;
    /**
     * isStart means a session is running, isStartSend keeps the sender loop alive, and
     * isDataSending records whether any frame went out in this session, which decides whether a
     * disconnect is retried.
     */
    private volatile boolean isStart, isStartSend, isDataSending;
    private SendDataSocket mSendDataSocket;
    private static final int CONNECT_FAILED_NUM = 15;
    /**
     * Sequence number written into each frame header; it resets to 0 at each startSendData.
     */
    private int audioDataIndex;
    /**
     * Queue cap: when full, the oldest chunk is dropped, so a slow or absent connection loses the
     * oldest audio rather than growing memory.
     */
    private static final int AUDIO_VECTOR_MAX = 300;

    private ConnectionInfo audioConnectionInfo;
    private OkSocketOptions audioOkSocketOptions;
    private IConnectionManager audioIConnectionManager;
    private PulseManager audioPulseManager;

    private static final int MESSAGE_SEND_AUDIO_DATA_CONNECT_SUCCESS = 100;
    private static final int MESSAGE_SEND_AUDIO_DATA_CONNECT_FAILED = 101;
    private static final int MESSAGE_SEND_AUDIO_DATA_CONNECT_DISCONNECT = 102;
    private static final String TAG = "UploadAudio";

    /**
     * Consecutive failed connect or early-disconnect attempts; it is reset only on a successful
     * connection.
     */
    private int connectFailedNum;

    private MyHandler mHandler;

    /**
     * mHandler is created before initSocket because socket callbacks are posted to it. A
     * no-argument Handler binds to the constructing thread's Looper, so this must run on a thread
     * that has one.
     */
    public SendAudioData(VolumeInterface volumeInterface) {
        this.volumeInterface = volumeInterface;
        audioVector = new Vector<>();
        mHandler = new MyHandler(this);

        initSocket();
    }

    /**
     * Reports true only when both a session is running and the sender flag is set.
     */
    public boolean isStart() {
        Log.w(TAG, "已经开始录音 isStart = " + isStart);
        return isStart && isStartSend;
    }

    /**
     * Producer side, called from the recorder callback; synchronized with the consumer below so
     * the size check and removal happen atomically. For example, at 300 entries, chunk 0 is
     * removed before the new one is appended, keeping the size at 300.
     */
    private synchronized void controlAudioVector(byte[] data, int index) {
        if (audioVector == null) {
            audioVector = new Vector<>();
        }
        try {
            if (audioVector.size() >= AUDIO_VECTOR_MAX) {
                audioVector.remove(0);
            }
            audioVector.add(new AudioData(data, index));
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumer side for the sender thread; returns null rather than blocking when the queue is
     * empty.
     */
    private synchronized AudioData controlAudioVector() {
        if (audioVector == null) {
            audioVector = new Vector<>();
        }
        try {
            if (audioVector.size() > 0)
                return audioVector.remove(0);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The weak reference lets a SendAudioData that is no longer referenced be collected while
     * messages are still queued.
     */
    private static class MyHandler extends Handler {

        private WeakReference<SendAudioData> weakReference;

        MyHandler(SendAudioData sendAudioData) {
            weakReference = new WeakReference<>(sendAudioData);
        }

        @Override
        public void handleMessage(Message msg) {
            SendAudioData sendAudioData = weakReference.get();
            if (sendAudioData == null || sendAudioData.mHandler == null)
                return;
            if (msg.what == MESSAGE_SEND_AUDIO_DATA_CONNECT_SUCCESS) {
                sendAudioData.mHandler.removeMessages(MESSAGE_SEND_AUDIO_DATA_CONNECT_FAILED);
                sendAudioData.mHandler.removeMessages(MESSAGE_SEND_AUDIO_DATA_CONNECT_DISCONNECT);
            } else if (msg.what == MESSAGE_SEND_AUDIO_DATA_CONNECT_FAILED) {
                // Retries continue while the counter is at most 15, so the 17th consecutive
                // failure ends the session instead of reconnecting.
                if (sendAudioData.connectFailedNum > CONNECT_FAILED_NUM) {
                    sendAudioData.stopSendData();
                } else {
                    sendAudioData.disconnectSocket();
                    sendAudioData.connectSocket();
                    sendAudioData.connectFailedNum++;
                }
            } else if (msg.what == MESSAGE_SEND_AUDIO_DATA_CONNECT_DISCONNECT) {
                // A drop before any frame was sent counts as a failed connect and is retried; once
                // data has flowed, the session is stopped.
                if (!sendAudioData.isDataSending) {
                    //未发送过数据
                    if (sendAudioData.connectFailedNum > CONNECT_FAILED_NUM) {
                        sendAudioData.stopSendData();
                    } else {
                        sendAudioData.disconnectSocket();
                        sendAudioData.connectSocket();
                        sendAudioData.connectFailedNum++;
                    }
                } else {
                    //发送过数据，不再重连
                    sendAudioData.stopSendData();
                }
            }
        }
    }


    /**
     * Automatic reconnection is turned off, so all retries go through MyHandler. The callback
     * token routes every socket event onto mHandler's thread.
     */
    private void initSocket() {
        audioConnectionInfo = new ConnectionInfo(com.brilevex.motioncamera.communication.CMD.CMDIP, 8089);
        // 构造一个连接参数管理器实例
        audioOkSocketOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())//关闭重连
                .setConnectionHolden(true) //设置长连接
                .setConnectTimeoutSecond(1) //设置连接超时时长
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        //回调交给 mHandler 所在线程执行
                        if (mHandler != null) {
                            mHandler.post(runnable);
                        }
                    }
                }).build();
        OkSocketOptions.setIsDebug(true);
        SLog.setIsDebug(true);

        audioIConnectionManager = OkSocket.open(audioConnectionInfo).option(audioOkSocketOptions);
    }

    /**
     * Connecting is refused unless a session is running, so startSendData sets isStart before
     * calling this, and retries stop once stopSendData clears it.
     */
    private void connectSocket() {
        Log.d(TAG, "connectSocket: isStart = " + isStart + " , audioIConnectionManager = " + audioIConnectionManager);
        if (audioIConnectionManager == null || !isStart) {
            Log.e(TAG, "connectSocket: audioIConnectionManager == null");
            return;
        }
        audioIConnectionManager.registerReceiver(socketActionAdapter);
        if (!audioIConnectionManager.isConnect()) {
            audioIConnectionManager.connect();
        }
    }

    /**
     * The option is rebuilt with connection holding off before disconnecting. The pulse manager is
     * dropped and the receiver unregistered, so later callbacks from this connection stop reaching
     * socketActionAdapter.
     */
    private void disconnectSocket() {
        Log.d(TAG, "disconnectSocket: audioIConnectionManager = " + audioIConnectionManager);
        if (audioIConnectionManager == null) {
            Log.e(TAG, "disconnectSocket: audioIConnectionManager == null");
            return;
        }
        audioIConnectionManager.option(new OkSocketOptions.Builder(audioIConnectionManager.getOption()).setConnectionHolden(false).build());
        if (audioPulseManager != null) {
            audioPulseManager.dead();
            audioPulseManager = null;
        }

        if (audioIConnectionManager.isConnect()) {
            audioIConnectionManager.disconnect();
        }
        audioIConnectionManager.unRegisterReceiver(socketActionAdapter);
    }

    private void socketReadResponse(OriginalData originalData) {
        if (originalData == null) {
            Log.e(TAG, "socketReadResponse: data = null");
            return;
        }

        String str = new String(originalData.getBodyBytes(), Charset.forName("utf-8"));
        Log.d(TAG, "socketReadResponse: value = " + str);
    }

    private SocketActionAdapter socketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            Log.d(TAG, "onSocketConnectionSuccess --> 连接成功(Connecting Success)" + " action = " + action);
            // The session may have been stopped while the connect was in flight; in that case the
            // new connection is closed immediately.
            if (!isStart) {
                disconnectSocket();
                return;
            }
            // A sender left over from an earlier connection is stopped by clearing isStartSend and
            // joined before the flag is raised again for the new thread.
            if (mSendDataSocket != null) {
                isStartSend = false;
                try {
                    mSendDataSocket.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.sendEmptyMessage(MESSAGE_SEND_AUDIO_DATA_CONNECT_SUCCESS);
            isStartSend = true;
            mSendDataSocket = new SendDataSocket();
            mSendDataSocket.start();
            connectFailedNum = 0;
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                Log.d(TAG, "onSocketDisconnection --> 异常断开(Disconnected with exception):" + e.getMessage());
            } else {
                Log.d(TAG, "onSocketDisconnection --> 正常断开(Disconnect Manually)");
            }
            // Both failure paths post their retry message after 200 ms; a success removes pending
            // retry messages.
            mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_AUDIO_DATA_CONNECT_DISCONNECT, 200);
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            Log.d(TAG, "onSocketConnectionFailed --> 连接失败(Connecting Failed)" + " e =" + e);
            mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_AUDIO_DATA_CONNECT_FAILED, 200);
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {

            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            Log.d(TAG, "onSocketReadResponse: str = " + str);
            socketReadResponse(data);
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            new String(data.parse(), Charset.forName("utf-8"));
        }
    };

    //获取音量
    private VolumeInterface volumeInterface;

    public interface VolumeInterface {
        void volume(double value);
    }


    public class AudioData {
        private byte[] data;
        private int index;

        public AudioData(byte[] data, int index) {
            this.data = data;
            this.index = index;
        }

        @Override
        public String toString() {
            return "AudioData{" +
                    "data.length = " + data.length +
                    ", index=" + index +
                    '}';
        }
    }

    /**
     * Pending retry messages are dropped and any earlier session is torn down first. Flags are
     * then set before connectSocket, which checks isStart. The recorder starts right away, so
     * chunks queue up even before the socket connects.
     */
    public void startSendData() {
        Log.d(TAG, "startSendData: ");
        mHandler.removeMessages(MESSAGE_SEND_AUDIO_DATA_CONNECT_FAILED);
        mHandler.removeMessages(MESSAGE_SEND_AUDIO_DATA_CONNECT_DISCONNECT);
        stopSendData();
        isStart = true;
        isStartSend = true;
        connectSocket();
        mAudioRecorder = new AudioRecorder();
        isDataSending = false;
        audioDataIndex = 0;
        mAudioRecorder.start();
    }

    public void stopSendData() {
        Log.d(TAG, "stopSendData: ");
        isStart = false;
        isStartSend = false;

        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecorder();
        }
        mAudioRecorder = null;
        // The sender thread exits because isStartSend is now false; it is joined here unless this
        // is that thread.
        SendDataSocket oldSender = mSendDataSocket;
        if (oldSender != null && oldSender != Thread.currentThread()) {
            try {
                oldSender.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mSendDataSocket = null;
        audioVector.clear();
        disconnectSocket();
        isDataSending = false;
    }

    private class SendDataSocket extends Thread {
        public SendDataSocket() {
        }

        @Override
        public void run() {
            super.run();
            startSendSocketData();
        }

        private void startSendSocketData() {
            try {
                // Polls the queue without waiting, skipping empty entries, until isStartSend is
                // cleared. Any exception from sending ends the whole session.
                while (isStartSend) {
                    AudioData audioData = controlAudioVector();
                    if (audioData == null || audioData.data.length < 1) {
                        continue;
                    }
                    sendAudioData(audioData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopSendData();
            }
        }
    }

    private void sendAudioData(AudioData audioData) {
        // Frame layout: four fixed bytes, then the chunk index and the payload length, each as a
        // little-endian 32-bit int, then the payload. For example, index 258 gives bytes 02 01 00
        // 00, and a 3840-byte chunk gives 00 0F 00 00.
        byte[] data = new byte[12 + audioData.data.length];
        data[0] = (byte) 0x00;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x00;
        data[3] = (byte) 0x01;
        data[4] = (byte) (audioData.index & 0xFF);//index
        data[5] = (byte) ((audioData.index >> 8) & 0xff);
        data[6] = (byte) ((audioData.index >> 16) & 0xff);
        data[7] = (byte) ((audioData.index >> 24) & 0xff);
        data[8] = (byte) (audioData.data.length & 0xff);
        data[9] = (byte) ((audioData.data.length >> 8) & 0xff);
        data[10] = (byte) ((audioData.data.length >> 16) & 0xff);
        data[11] = (byte) ((audioData.data.length >> 24) & 0xff);

        System.arraycopy(audioData.data, 0, data, 12, audioData.data.length);

        ByteSendData byteSendData = new ByteSendData(data);
        audioIConnectionManager.send(byteSendData);

        // Marks the session as having sent data, which makes MyHandler stop rather than retry on
        // the next disconnect.
        isDataSending = true;
    }

    private class AudioRecorder extends Thread {
        private int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public AudioRecorder() {
            // Only the minimum buffer size is computed from these settings; the capture itself is
            // done by CodeAudioRecord.
            mRecorderBufferSize = AudioRecord.getMinBufferSize(
                    mSampleRateInHZ,
                    mChannelConfig, mAudioFormat);
            Log.e(TAG, "AudioRecorder: mRecorderBufferSize =" + mRecorderBufferSize);
        }

        @Override
        public void run() {
            super.run();
            startRecorder();
        }

        private void startRecorder() {
            try {
                audioVector.clear();
                // Each buffer delivered by CodeAudioRecord is reported as a volume level and
                // queued with the current index. The index grows by one per queued chunk, so
                // dropped chunks leave gaps in the sequence.
                CodeAudioRecord.getInstance().startRecording(new CodeAudioRecord.OnSendAudioDataListener() {
                    @Override
                    public void onRead(byte[] buffer, int len) {
                        if (volumeInterface != null) {
                            volumeInterface.volume(computeVol(buffer, len));
                        }
                        try {
                            controlAudioVector(buffer, audioDataIndex);
                            audioDataIndex++;
                        } catch (Exception e) {
                            Log.e(TAG, "startRecorder:mFlvTagCache 数据满了 Exception =" + e);
                        }
                    }

                });
            } catch (Exception e) {
                Log.e(TAG, "startRecorder Exception: " + e);
                // A failure to start capture tears down the whole session, including the socket.
                stopSendData();
            }
        }

        public void stopRecorder() {
            try {
                CodeAudioRecord.getInstance().stopRecording(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取音量大小
         */
        private Double computeVol(byte[] buffer, int readSize) {
            if (readSize <= 0) {
                return 0.0;
            }
            long sumVol = 0L;
            // Reads little-endian 16-bit samples; the high byte is sign-extended, so each sample
            // ranges from -32768 to 32767. The sum of squares divided by the sample count
            // (readSize/2) is the mean square, and its log10 is scaled by 100. For example, one
            // sample of 100 gives 10000, log10 4, so 400. All-zero samples give log10(0), which is
            // negative infinity.
            for (int i = 0; i + 1 < readSize && i + 1 < buffer.length; i += 2) {
                long temp = (buffer[i + 1] << 8) | (buffer[i] & 0xff);
                sumVol += temp * temp;
            }
            // 平方和除以读取长度，取对数得到音量大小
            return Math.log10((double) sumVol / readSize * 2.0) * 100.0;
        }
    }
}
