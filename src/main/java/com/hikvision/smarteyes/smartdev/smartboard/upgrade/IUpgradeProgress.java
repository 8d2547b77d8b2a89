/*
 * Receives repeated progress values, then a result with success flag and message.
 */
package com.hikvision.smarteyes.smartdev.smartboard.upgrade;

public interface IUpgradeProgress {
    void onProgress(int progress);

    void onResult(boolean success, String msg);
}
