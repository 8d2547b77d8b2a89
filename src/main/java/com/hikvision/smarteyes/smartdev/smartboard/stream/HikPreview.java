package com.hikvision.smarteyes.smartdev.smartboard.stream;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Board live preview: the flow fetch pulls the stream, the player decodes it.
 */
public class HikPreview {
    private SdkFlowFetch flowFetch;
    private HikPlayer playCtrl;

    public void setFlowFetch(SdkFlowFetch flowFetch) {
        this.flowFetch = flowFetch;
    }

    public void setPlayCtrl(HikPlayer playCtrl) {
        this.playCtrl = playCtrl;
    }

    /**
     * The player draws into the surface of the view given (either may be null).
     */
    public boolean doPreview(SurfaceView surfaceView, TextureView textureView) {
        if (flowFetch == null) return false;
        if (surfaceView != null) {
            playCtrl.setSurface(surfaceView.getHolder().getSurface());
        } else if (textureView != null && textureView.getSurfaceTexture() != null) {
            playCtrl.setSurface(new Surface(textureView.getSurfaceTexture()));
        }
        return flowFetch.start(playCtrl);
    }

    public void stopPreview() {
        if (flowFetch != null) flowFetch.stop();
        if (playCtrl != null) playCtrl.stop();
    }

    public void release() {
        flowFetch = null;
        playCtrl = null;
    }
}
