/*
 * Keeps at most one TCP link to the address in ConnectionInfo. connect starts a thread that opens
 * the socket and then stays in a read loop; sends run one after another on a single-thread
 * executor made per link; both sides end in close, which reports the event and hands the outcome
 * to the reconnection policy in the options. Heartbeats come from the PulseManager, which calls
 * send and, when unanswered, disconnect(Exception).
 */
package com.brilevex.motioncamera.oksocket.client.impl.client;

import com.brilevex.motioncamera.oksocket.client.impl.client.action.ActionDispatcher;
import com.brilevex.motioncamera.oksocket.client.sdk.client.ConnectionInfo;
import com.brilevex.motioncamera.oksocket.client.sdk.client.OkSocketOptions;
import com.brilevex.motioncamera.oksocket.client.sdk.client.action.SocketActionAdapter;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.IConnectionManager;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.IPulseSendable;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.ISendable;
import com.brilevex.motioncamera.oksocket.core.pojo.OriginalData;
import com.brilevex.motioncamera.oksocket.core.utils.SLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * TCP client over a plain java.net socket. Bytes go out exactly as the sendable parses them and
 * come in as raw chunks, as read, with no length header: the caller frames its own messages.
 */
public class ConnectionManagerImpl implements IConnectionManager {
    private final ConnectionInfo info;
    private final ActionDispatcher dispatcher;
    private final PulseManager pulseManager;
    /**
     * Volatile because the socket and writer threads read it while option may replace it from
     * another thread.
     */
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private Socket socket;
    private ExecutorService writer;
    /**
     * True from connect until open has stored the socket or failed; together with socket it stops
     * a second connect from starting a second thread.
     */
    private boolean connecting;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
        dispatcher = new ActionDispatcher(info, this);
        pulseManager = new PulseManager(this);
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public synchronized void connect() {
        if (socket != null || connecting) {
            return;
        }
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                open();
            }
        }, "socket " + info.getIp() + ":" + info.getPort()).start();
    }

    private void open() {
        Socket s = new Socket();
        try {
            // The timeout is set in seconds and turned into milliseconds: the default 3 becomes
            // 3000; 0 makes java.net.Socket wait without limit.
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (IOException e) {
            SLog.i("connect " + info.getIp() + ":" + info.getPort() + " failed: " + e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
            synchronized (this) {
                connecting = false;
            }
            dispatcher.dispatch(ActionDispatcher.ACTION_CONNECTION_FAILED, e);
            // A failed connect is passed on with its error, so a policy such as
            // DefaultReconnectManager may retry.
            options.getReconnectionManager().onLinkLost(this, e);
            return;
        }
        synchronized (this) {
            socket = s;
            // A fresh executor per link, because close shuts down the previous one.
            writer = Executors.newSingleThreadExecutor();
            connecting = false;
        }
        dispatcher.dispatch(ActionDispatcher.ACTION_CONNECTION_SUCCESS, null);
        Exception error;
        try {
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The buffer is reused on the next read, so each chunk of 1 to 1024 bytes is
                // copied before dispatch; one message may arrive split over several chunks or
                // joined with others.
                dispatcher.dispatch(ActionDispatcher.ACTION_READ_COMPLETE, new OriginalData(Arrays.copyOf(buffer, n)));
            }
            // A peer close is reported as an error rather than as an asked-for disconnect, so the
            // reconnection policy treats it as a lost link.
            error = new EOFException("closed by peer");
        } catch (IOException e) {
            error = e;
        }
        close(s, error);
    }

    @Override
    public synchronized void send(final ISendable sendable) {
        // Captured now so the write goes to this link even if a new socket replaces it before the
        // task runs; a failed write then closes only this link.
        final Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write(sendable.parse());
                        out.flush();
                    } catch (IOException e) {
                        close(s, e);
                        return;
                    }
                    if (sendable instanceof IPulseSendable) {
                        dispatcher.dispatch(ActionDispatcher.ACTION_PULSE_REQUEST, sendable);
                    } else {
                        dispatcher.dispatch(ActionDispatcher.ACTION_WRITE_COMPLETE, sendable);
                    }
                }
            });
        } catch (RejectedExecutionException ignored) {
            // closing meanwhile
        }
    }

    @Override
    public void disconnect() {
        disconnect(null);
    }

    /**
     * Closes the current link; a non-null error tells the listeners and the reconnection policy
     * that it was lost rather than closed on purpose.
     */
    void disconnect(Exception e) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s != null) {
            close(s, e);
        }
    }

    private void close(Socket s, Exception e) {
        synchronized (this) {
            // Only the first close of the current socket acts. After disconnect() closes the
            // socket, the read loop fails with an IOException and calls close again; that call
            // returns here, so listeners see one disconnection, with the null error.
            if (socket != s) {
                return;
            }
            socket = null;
            writer.shutdownNow();
        }
        // Called after leaving this object's lock: a pulse beat holds the PulseManager lock while
        // calling send, which takes this lock, so stopping inside it would take the two locks in
        // the opposite order.
        pulseManager.stop();
        try {
            s.close();
        } catch (IOException ignored) {
        }
        SLog.i("disconnected " + info.getIp() + ":" + info.getPort() + " e = " + e);
        dispatcher.dispatch(ActionDispatcher.ACTION_DISCONNECTION, e);
        // Runs for an asked-for disconnect too, with e null, so the policy can tell the two cases
        // apart.
        options.getReconnectionManager().onLinkLost(this, e);
    }

    @Override
    public synchronized boolean isConnect() {
        return socket != null;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    @Override
    public void registerReceiver(SocketActionAdapter adapter) {
        dispatcher.register(adapter);
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter adapter) {
        dispatcher.unRegister(adapter);
    }
}
