package com.brilevex.common.utils;

/**
 * A worker thread that runs Task.onRun once, then Task.onLoop over and over until onStop, then
 * Task.onStop.
 */
public class LoopTask {
    private final Task task;
    private volatile boolean running;
    private Thread thread;

    public LoopTask(Task task) {
        this.task = task;
    }

    public LoopTask onStart() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                task.onRun();
                while (running) {
                    task.onLoop();
                    try {
                        // onLoop returns at once when it has nothing to do; this keeps the loop
                        // from spinning.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                task.onStop();
            }
        });
        thread.start();
        return this;
    }

    /**
     * Ends the loop and, unless called from the loop itself, waits until the current onLoop ends.
     */
    public void onStop() {
        running = false;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface Task {
        void onRun();

        void onLoop();

        void onStop();
    }
}
