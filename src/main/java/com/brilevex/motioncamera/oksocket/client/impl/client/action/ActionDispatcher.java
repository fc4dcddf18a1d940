/*
 * Fans each connection event out to every registered SocketActionAdapter. The connection calls
 * dispatch with an action name and its argument; dispatch wraps them in an ActionRunnable, and the
 * token from the current options decides where and when that runnable runs.
 */
package com.brilevex.motioncamera.oksocket.client.impl.client.action;

import com.brilevex.motioncamera.oksocket.client.sdk.client.ConnectionInfo;
import com.brilevex.motioncamera.oksocket.client.sdk.client.OkSocketOptions;
import com.brilevex.motioncamera.oksocket.client.sdk.client.action.SocketActionAdapter;
import com.brilevex.motioncamera.oksocket.client.sdk.client.connection.IConnectionManager;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.IPulseSendable;
import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.ISendable;
import com.brilevex.motioncamera.oksocket.core.pojo.OriginalData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a connection's events to its listeners: on the option's thread-mode token when there is
 * one, else at once on the socket's own thread.
 */
public class ActionDispatcher {
    /**
     * Event names, also passed to the listeners as their action argument; each goes with the
     * argument type cast for it in ActionRunnable.run.
     */
    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_COMPLETE = "action_read_complete";
    public static final String ACTION_WRITE_COMPLETE = "action_write_complete";
    public static final String ACTION_PULSE_REQUEST = "action_pulse_request";

    private final ConnectionInfo info;
    private final IConnectionManager manager;
    /**
     * Copy-on-write, so a listener may register or unregister during a callback without disturbing
     * the loop already running.
     */
    private final CopyOnWriteArrayList<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();

    public ActionDispatcher(ConnectionInfo info, IConnectionManager manager) {
        this.info = info;
        this.manager = manager;
    }

    public void register(SocketActionAdapter adapter) {
        // A listener added twice is kept once, so it is called once per event.
        receivers.addIfAbsent(adapter);
    }

    public void unRegister(SocketActionAdapter adapter) {
        receivers.remove(adapter);
    }

    public void dispatch(String action, Object arg) {
        ActionRunnable runnable = new ActionRunnable(action, arg);
        // Options are read at each event, so a token set later through option applies from the
        // next event on.
        OkSocketOptions.ThreadModeToken token = manager.getOption().getCallbackThreadModeToken();
        if (token != null) {
            token.handleCallbackEvent(runnable);
        } else {
            // Without a token the listeners run on the thread that called dispatch: the
            // connect-and-read thread, the writer thread after a write, or whichever thread called
            // disconnect.
            runnable.run();
        }
    }

    /**
     * One event; running it calls every listener registered at that time.
     */
    public class ActionRunnable implements Runnable {
        private final String action;
        private final Object arg;

        ActionRunnable(String action, Object arg) {
            this.action = action;
            this.arg = arg;
        }

        @Override
        public void run() {
            for (SocketActionAdapter adapter : receivers) {
                // An unknown action matches no case and calls nothing. The argument is cast per
                // action: an Exception, possibly null, for failures and disconnections, the chunk
                // for reads, and the sent object for writes and pulses.
                switch (action) {
                    case ACTION_CONNECTION_SUCCESS:
                        adapter.onSocketConnectionSuccess(info, action);
                        break;
                    case ACTION_CONNECTION_FAILED:
                        adapter.onSocketConnectionFailed(info, action, (Exception) arg);
                        break;
                    case ACTION_DISCONNECTION:
                        adapter.onSocketDisconnection(info, action, (Exception) arg);
                        break;
                    case ACTION_READ_COMPLETE:
                        adapter.onSocketReadResponse(info, action, (OriginalData) arg);
                        break;
                    case ACTION_WRITE_COMPLETE:
                        adapter.onSocketWriteResponse(info, action, (ISendable) arg);
                        break;
                    case ACTION_PULSE_REQUEST:
                        adapter.onPulseSend(info, (IPulseSendable) arg);
                        break;
                }
            }
        }
    }
}
