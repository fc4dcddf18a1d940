package com.brilevex.motioncamera.oksocket.client.sdk.client.connection;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Once attached to a connection, reconnects it {@link #DELAY_MS} after it drops or fails to connect
 * with an error while its options still hold the link; detach cancels.
 */
public class DefaultReconnectManager extends AbsReconnectionManager {
    private static final long DELAY_MS = 10000;
    private volatile IConnectionManager attached;
    private Timer timer;

    public synchronized void attach(IConnectionManager manager) {
        attached = manager;
    }

    public synchronized void detach() {
        attached = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public synchronized void onLinkLost(final IConnectionManager manager, Exception e) {
        if (e == null || manager != attached || !manager.getOption().isConnectionHolden()) {
            return;
        }
        if (timer == null) {
            timer = new Timer("reconnect", true);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (manager == attached && manager.getOption().isConnectionHolden() && !manager.isConnect()) {
                    manager.connect();
                }
            }
        }, DELAY_MS);
    }
}
