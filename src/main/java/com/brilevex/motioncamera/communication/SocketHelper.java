/*
 * Wraps an OkSocket connection manager as a shared client for a fixed host, CMD.CMDIP on port
 * 9090. connectSocket rebuilds the manager and connects, and callbacks from socketActionAdapter
 * are posted on the Handler of the thread that called connectSocket. Those callbacks report
 * connection state as action_socket_connect events on EventBus, and once connected they start the
 * heartbeat and attach the reconnect manager. Incoming text is collected until a read ends in '#',
 * then split into messages: 'h' feeds the heartbeat, and 'number@text' goes to
 * Communication.parseSocketCMD. disConnectSocket stops the heartbeat, detaches reconnection,
 * disconnects and unregisters the receiver.
 */
package com.brilevex.motioncamera.communication;

import android.os.Handler;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.oksocket.client.impl.client.PulseManager;
import com.brilevex.motioncamera.oksocket.client.impl.client.action.ActionDispatcher;
import com.brilevex.motioncamera.oksocket.client.sdk.OkSocket;
import com.brilevex.motioncamera.oksocket.client.sdk.client.ConnectionInfo;
import com.brilevex.motioncamera.oksocket.client.sdk.client.OkSocketOptions;
import com.brilevex.motioncamera.oksocket.client.sdk.client.action.SocketActionAdapter;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.DefaultReconnectManager;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.IConnectionManager;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.NoneReconnect;
import com.brilevex.motioncamera.oksocket.common.interfaces.utils.TextUtils;
import com.brilevex.motioncamera.oksocket.core.iocore.MessageSendData;
import com.brilevex.motioncamera.oksocket.core.iocore.PulseSendData;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.IPulseSendable;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.ISendable;
import com.brilevex.motioncamera.oksocket.core.pojo.OriginalData;
import com.brilevex.motioncamera.oksocket.core.utils.SLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.greenrobot.eventbus.EventBus;

/**
 * 操作Socket 链接
 */
public class SocketHelper {
    private final static String TAG = "SocketHelper";
    /**
     * Manager returned by OkSocket.open. It is replaced each time connectSocket runs while
     * disconnected.
     */
    private IConnectionManager iConnectionManager;
    /**
     * Heartbeat manager. disConnectSocket nulls it, and the next successful connection recreates
     * it.
     */
    private PulseManager pulseManager;
    private ConnectionInfo connectionInfo;
    private OkSocketOptions okSocketOptions;
    private PulseSendData pulseSendData;
    private static volatile SocketHelper socketHelper;
    private String[] messageString;
    private String[] parseString;
    private DefaultReconnectManager defaultReconnectManager;
    /**
     * Handler of the thread that last called connectSocket. Until that call it is null.
     */
    private Handler mHandler;
    /**
     * Holds body text across reads until a read ending in '#' arrives, and is emptied after each
     * parse.
     */
    private StringBuilder resultBuilder;
    private static final int TIME_OUT = 4000;
    private static final int SOCKET_SINGLE_LENGTH = 16 * 5;

    public static SocketHelper getInstance() {
        if (socketHelper == null) {
            synchronized (SocketHelper.class) {
                if (socketHelper == null) {
                    socketHelper = new SocketHelper();
                }
            }
        }
        return socketHelper;
    }

    public SocketHelper() {
        pulseSendData = new PulseSendData();
        resultBuilder = new StringBuilder();
        initManager();
    }

    private void initManager() {
        connectionInfo = new ConnectionInfo(CMD.CMDIP, 9090);
        // Starts with NoneReconnect, so a failed first attempt is not retried; the success
        // callback swaps in defaultReconnectManager only after a connection has been made.
        // Connection holding stays on until disConnectSocket turns it off, and a connect attempt
        // times out after one second.
        okSocketOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setConnectionHolden(true)
                .setConnectTimeoutSecond(1)
                //回调投递到mHandler所在线程
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        // Events that arrive before connectSocket has created mHandler are
                        // dropped.
                        if (mHandler != null)
                            mHandler.post(runnable);
                    }
                })
                .build();
        OkSocketOptions.setIsDebug(true);
        SLog.setIsDebug(true);
        // Applies the options to the manager for connectionInfo, and socketActionAdapter then
        // receives that manager's callbacks.
        iConnectionManager = OkSocket.open(connectionInfo).option(okSocketOptions);
        iConnectionManager.registerReceiver(socketActionAdapter);
        pulseManager = OkSocket.open(connectionInfo).getPulseManager();
        defaultReconnectManager = new DefaultReconnectManager();
        // Attached here, but it becomes the option's reconnection manager only in
        // onSocketConnectionSuccess.
        defaultReconnectManager.attach(iConnectionManager);
    }

    public boolean sockerIsConnect() {
        if (iConnectionManager == null) {
            return false;
        }
        return iConnectionManager.isConnect();
    }

    /**
     * 开始链接socket
     *
     * @throws NullPointerException 当前没有初始化
     */
    public void connectSocket() throws NullPointerException {
        Log.d(TAG, "connectSocket: --- ");
        // new Handler() binds to the calling thread's Looper, so that thread must have one; socket
        // callbacks then run on it.
        mHandler = new Handler();
        if (iConnectionManager != null) {
            // While disconnected, the manager, options, pulse manager and reconnect manager are
            // all rebuilt before connecting. When already connected, the call only replaces
            // mHandler.
            if (!iConnectionManager.isConnect()) {
                initManager();
                iConnectionManager.connect();
            }
        } else {
            throw new NullPointerException("mManager = null;");
        }
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks and decodes all bytes at once as UTF-8,
     * so a multi-byte character split across chunks still decodes whole. It closes the stream and
     * returns null for null input.
     */
    public String inputStreamConvertString(InputStream if_is) throws IOException {
        if (if_is == null)
            return null;
        BufferedInputStream is = new BufferedInputStream(if_is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int length = 0;
        while ((length = is.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        baos.flush();
        String string = new String(baos.toByteArray(), "utf-8");
        baos.close();
        is.close();
        return string;
    }

    /**
     * 断开链接
     *
     * @throws NullPointerException 当前没有初始化
     */
    public void disConnectSocket() throws NullPointerException {
        Log.d(TAG, "disConnectSocket: --- ");
        if (iConnectionManager != null) {
            // Turns connection holding off first, then kills the heartbeat and detaches
            // reconnection before disconnecting. The reconnect manager is therefore no longer
            // attached when the disconnect event fires.
            iConnectionManager.option(new OkSocketOptions.Builder(iConnectionManager.getOption()).setConnectionHolden(false).build());
            if (pulseManager != null) {
                pulseManager.dead();
                pulseManager = null;
            }
            if (defaultReconnectManager != null)
                defaultReconnectManager.detach();
            if (iConnectionManager.isConnect())
                iConnectionManager.disconnect();
            // The adapter is only registered again when connectSocket rebuilds the manager through
            // initManager.
            iConnectionManager.unRegisterReceiver(socketActionAdapter);
        } else {
            throw new NullPointerException("mManager = null;");
        }

    }

    public void sendMessage(String msg) throws Exception {
        // Checks run in order: manager and text present, then connected, then length. Each failed
        // check throws before anything is sent; for example, a 129-character msg on a live
        // connection throws IllegalArgumentException.
        if (iConnectionManager == null || TextUtils.isEmpty(msg)) {
            throw new NullPointerException("mManager = null || msg = " + msg);
        }

        if (!iConnectionManager.isConnect()) {
            throw new IllegalStateException("Unconnected");
        }
        if (msg.length() > 128) {
            throw new IllegalArgumentException("length of 'msg' is greater than 128");
        }
        iConnectionManager.send(new MessageSendData(msg));
    }

    /**
     * 回调函数
     */
    private SocketActionAdapter socketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            Log.d(TAG, "onSocketConnectionSuccess --> 连接成功(Connecting Success) action = " + action);
            // The first flag is true only here. Disconnection posts false,false,false and a failed
            // attempt posts false,true,false, so subscribers can tell a drop from a failed
            // attempt.
            EventBus.getDefault().post(new BroadcastActionEvent("action_socket_connect", true,false,false));

            if (pulseManager == null) {// 开启保持心跳
                // Recreated here after disConnectSocket has nulled it.
                pulseManager = OkSocket.open(connectionInfo).getPulseManager();
            }
            pulseManager.setPulseSendable(pulseSendData);
            pulseManager.pulse();
            // Replaces NoneReconnect in the live options with defaultReconnectManager, but only
            // once a connection has succeeded.
            OkSocketOptions currentOptions = iConnectionManager.getOption();
            OkSocketOptions.Builder builder = new OkSocketOptions.Builder(currentOptions);
            builder.setReconnectionManager(defaultReconnectManager);
            iConnectionManager.option(builder.build());
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                Log.d(TAG, "onSocketDisconnection --> 异常断开(Disconnected with exception):" + e.getMessage());
            } else {
                Log.d(TAG, "onSocketDisconnection --> 正常断开(Disconnect Manually)");
            }
            EventBus.getDefault().post(new BroadcastActionEvent("action_socket_connect", false,false,false));
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            Log.d(TAG, "onSocketConnectionFailed --> 连接失败(Connecting Failed) e =" + e);
            EventBus.getDefault().post(new BroadcastActionEvent("action_socket_connect", false,true,false));
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // Runs on mHandler's thread, like the other callbacks here.
            socketReadResponse(data);
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            String dataSend = new String(data.parse(), Charset.forName("utf-8"));
        }

    };

    /**
     * socket 接受返回
     */
    private void socketReadResponse(OriginalData data) {
        if (data == null) {
            Log.e(TAG, "socketReadResponse: data = null");
            return;
        }
        String dataResult = new String(data.getBodyBytes(), Charset.forName("utf-8"));
        resultBuilder.append(dataResult);
        // Text is parsed only when a read ends in '#'. Example: a read of '12@on#h' waits in
        // resultBuilder; if the next read is '#', the buffer '12@on#h#' splits into '12@on' and
        // 'h'.
        if (!dataResult.endsWith("#")) {
            Log.w(TAG, "socketReadResponse: data value is not end with '#';");
            return;
        }
        messageString = resultBuilder.toString().split("#");
        for (String s : messageString) {
            // A heartbeat reply feeds the pulse manager instead of going to command parsing.
            if (s.trim().equals("h")) {//心跳
                if (pulseManager != null) {
                    pulseManager.feed();
                }
            }else{
                // Example: '12@on' gives command 12 with text 'on', and anything after a second
                // '@' is ignored. A message with no '@' is skipped. A non-numeric prefix, or any
                // exception from parseSocketCMD, is caught so the remaining messages are still
                // handled.
                parseString = s.split("@");
                if (parseString.length > 1) {//判断有@分隔 ，在封装为命令
                    try {
                        Communication.getInstance().parseSocketCMD(Integer.parseInt(parseString[0]),parseString[1]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The last read ended in '#', so every message in the buffer has been handled by this
        // point.
        resultBuilder.delete(0, resultBuilder.length());//清空
    }
    /**
     * Does nothing after disConnectSocket until the next successful connection recreates the pulse
     * manager.
     */
    public void pausePulse() {
        if (pulseManager != null)
            pulseManager.pause();
    }
    public void resumePulse() {
        if (pulseManager != null)
            pulseManager.resume();
    }
}
