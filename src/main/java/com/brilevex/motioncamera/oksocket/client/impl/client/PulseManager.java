package com.brilevex.motioncamera.oksocket.client.impl.client;

import com.brilevex.motioncamera.oksocket.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Heartbeat of one connection: sends the pulse every {@link #PERIOD_MS}. Each pulse not answered
 * by {@link #feed()} counts as missed; after {@link #MAX_MISSED} the link is dropped with an error.
 * pause() stops beating and counting until resume(); dead() stops until the next pulse().
 */
public class PulseManager {
    private static final long PERIOD_MS = 5000;
    private static final int MAX_MISSED = 5;
    private final ConnectionManagerImpl manager;
    private IPulseSendable sendable;
    private Timer timer;
    private int missed;
    private boolean started;
    private boolean paused;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        started = true;
        schedule();
    }

    public synchronized void feed() {
        missed = 0;
    }

    public synchronized void pause() {
        paused = true;
        cancel();
    }

    public synchronized void resume() {
        paused = false;
        if (started) {
            schedule();
        }
    }

    public synchronized void dead() {
        paused = false;
        stop();
    }

    /**
     * Stops beating when the link closes.
     */
    synchronized void stop() {
        started = false;
        cancel();
    }

    private void schedule() {
        cancel();
        missed = 0;
        if (paused || sendable == null) {
            return;
        }
        timer = new Timer("pulse", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat(this);
            }
        }, 0, PERIOD_MS);
    }

    private void beat(TimerTask task) {
        synchronized (this) {
            if (missed++ < MAX_MISSED) {
                manager.send(sendable);
                return;
            }
            task.cancel();
        }
        manager.disconnect(new IOException("no answer to " + MAX_MISSED + " pulses"));
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
