/*
 * Polls one board upgrade on a background thread: it starts the upgrade, reports progress, sleeps,
 * then rereads the state until it leaves 2, and closes the handle afterwards. stop sets a volatile
 * flag and interrupts the sleep, and a stopped run reports no result.
 */
package com.hikvision.smarteyes.smartdev.smartboard.upgrade;

/**
 * Runs one upgrade on its own thread, reporting the progress every 500 ms and the result once.
 */
public class UpgradeExecute {
    private final String path;
    private final int type;
    private final GeneralUpgradeImpl upgrade;
    private final IUpgradeProgress progress;
    private volatile boolean stopped = false;
    private Thread thread;

    public UpgradeExecute(String path, int type, GeneralUpgradeImpl upgrade, IUpgradeProgress progress) {
        this.path = path;
        this.type = type;
        this.upgrade = upgrade;
        this.progress = progress;
    }

    public void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int handle = upgrade.startUpgrade(path, type);
                if (handle < 0) {
                    progress.onResult(false, "start upgrade failed, err = " + upgrade.getLastError());
                    return;
                }
                // Starts at 2, the upgrading state, so the loop runs at least once unless stop was
                // already called.
                int state = 2;
                while (!stopped && state == 2) {
                    progress.onProgress(upgrade.getProgress(handle));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt from stop ends polling early.
                        break;
                    }
                    state = upgrade.getState(handle);
                }
                // The handle is closed whether the upgrade finished, failed or was stopped.
                upgrade.close(handle);
                // After stop no result is sent; otherwise state 1 counts as success and any other
                // value as failure.
                if (!stopped) progress.onResult(state == 1, "upgrade state = " + state);
            }
        });
        thread.start();
    }

    public void stop() {
        stopped = true;
        if (thread != null) thread.interrupt();
    }
}
