package com.quarevik.selfiepasswordlock.service;

import com.quarevik.selfiepasswordlock.screenlock.ScreenLockManager;

class ScreenLockService$1$1
        implements Runnable {
    final ScreenLockService$1 task;
    ScreenLockService$1$1(ScreenLockService$1 timerTask) {
        task = timerTask;
    }

    /**
     * Runs on the handler's thread, so the overlay is shown off the timer thread.
     */
    public void run() {
        ScreenLockManager.getInstance(task.service).showGestureOverlay();
    }

}
