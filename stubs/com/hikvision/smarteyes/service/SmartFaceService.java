/*
 * Stand-in for the face algorithm service of the device (a separate app on a real board, bound
 * by ClientConnection as com.hikvision.smarteyes/.service.SmartFaceService). It answers the
 * FaceRemoteInterface calls with a small real algorithm on the luma plane of the frames it is
 * sent: a face is the bounding box of the pixels that stand out from the frame's border
 * (background) brightness; a model is the 16x16 brightness pattern of that box; similarity is
 * 1 - mean difference of two patterns.
 */
package com.hikvision.smarteyes.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.hikvision.smarteyes.aidl.CreateHandleParam;
import com.hikvision.smarteyes.aidl.DestroyHandleParam;
import com.hikvision.smarteyes.aidl.FaceRemoteInterface;
import com.hikvision.smarteyes.aidl.FrBuildModel2Param;
import com.hikvision.smarteyes.aidl.FrBuildModelParam;
import com.hikvision.smarteyes.aidl.FrCertBuildModelParam;
import com.hikvision.smarteyes.aidl.FrCertCompareParam;
import com.hikvision.smarteyes.aidl.FrFaceCompare2Param;
import com.hikvision.smarteyes.aidl.FrFaceCompareParam;
import com.hikvision.smarteyes.aidl.FrFaceConfigParam;
import com.hikvision.smarteyes.aidl.FrRectLandMarkDetectParam;
import com.hikvision.smarteyes.aidl.IFaceCompareListener;
import com.hikvision.smarteyes.aidl.IFaceRectListener;
import com.hikvision.smarteyes.aidl.SendBytesParam;
import com.hikvision.smarteyes.smartdev.android.FACE_RECT_KEYLANDMARK_DATA;
import com.hikvision.smarteyes.smartdev.android.Recognition;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class SmartFaceService extends Service {
    private static final String TAG = "SmartFaceService";
    /** error codes of the service: bad parameter, no frame, no face */
    private static final int ERR_PARAM = 101, ERR_NO_DATA = 102, ERR_NO_FACE = 1246;
    private static final int MODEL_LEN = 272;

    private final boolean[] handles = new boolean[5];
    private volatile byte[] pic, certPic;
    private int lastWidth, lastHeight;
    private float[] lastRect;
    private byte[] certModel;
    private final Map<Integer, byte[]> faceLib = new HashMap<>();
    private float similarity = 0.8f;
    private IFaceCompareListener compareListener;
    private IFaceRectListener rectListener;

    private final FaceRemoteInterface.Stub binder = new FaceRemoteInterface.Stub() {
        @Override
        public int CreateHandle(CreateHandleParam param) {
            synchronized (SmartFaceService.this) {
                int id = param.getHanleId();
                if (id < 0 || id >= handles.length || handles[id]) return ERR_PARAM;
                handles[id] = true;
                return 0;
            }
        }

        @Override
        public int DestroyHandle(DestroyHandleParam param) {
            synchronized (SmartFaceService.this) {
                int id = param.getHandleId();
                if (id < 0 || id >= handles.length || !handles[id]) return ERR_PARAM;
                handles[id] = false;
                return 0;
            }
        }

        @Override
        public int GetHandleID() {
            synchronized (SmartFaceService.this) {
                for (int i = 0; i < handles.length; i++) {
                    if (!handles[i]) return i;
                }
                return -1;
            }
        }

        @Override
        public int GetHandleIDState(int id) {
            synchronized (SmartFaceService.this) {
                return id >= 0 && id < handles.length && handles[id] ? 1 : 0;
            }
        }

        @Override
        public void setPicParcelFileDescriptor(ParcelFileDescriptor fd, int len) {
            pic = read(fd, len);
        }

        @Override
        public void setCertParcelFileDescriptor(ParcelFileDescriptor fd, int len) {
            certPic = read(fd, len);
        }

        @Override
        public int FrRectLandMarkDetect(FrRectLandMarkDetectParam param) {
            if (!valid(param.getHandleId())) return ERR_PARAM;
            byte[] frame = pic;
            if (frame == null || frame.length < param.getnWidth() * param.getnHeight()) return ERR_NO_DATA;
            float[] rect = detect(frame, param.getnWidth(), param.getnHeight());
            FACE_RECT_KEYLANDMARK_DATA data = param.getRect_landmark_data();
            if (data == null) {
                data = new FACE_RECT_KEYLANDMARK_DATA();
                param.setRect_landmark_data(data);
            }
            fill(data, rect);
            return 0;
        }

        @Override
        public int FrBuildModel(FrBuildModelParam param) {
            if (!valid(param.getHandleId())) return ERR_PARAM;
            byte[] frame = pic;
            if (frame == null || frame.length < param.getnWidth() * param.getnHeight()) return ERR_NO_DATA;
            float[] rect = detect(frame, param.getnWidth(), param.getnHeight());
            if (rect == null) return ERR_NO_FACE;
            return output(param.getOutData(), model(frame, param.getnWidth(), param.getnHeight(), rect));
        }

        @Override
        public int FrBuildModel2(FrBuildModel2Param param) {
            if (!valid(param.getHandleId())) return ERR_PARAM;
            byte[] frame = pic;
            if (frame == null || lastRect == null || param.getRectIndex() != 0) return ERR_NO_FACE;
            return output(param.getOutData(), model(frame, lastWidth, lastHeight, lastRect));
        }

        @Override
        public int FrFaceModelLibDownload(ParcelFileDescriptor fd, int len) {
            synchronized (SmartFaceService.this) {
                byte[] data = read(fd, len);
                if (data == null || data.length < 4) return ERR_PARAM;
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                int num = buffer.getInt();
                if (num < 0 || data.length < 4 + num * 8 + num * Recognition.MODEL_SLOT_SIZE) return ERR_PARAM;
                faceLib.clear();
                int slots = 4 + num * 8;
                for (int i = 0; i < num; i++) {
                    int id = buffer.getInt();
                    int modelLen = Math.min(buffer.getInt(), Recognition.MODEL_SLOT_SIZE);
                    byte[] model = new byte[modelLen];
                    System.arraycopy(data, slots + i * Recognition.MODEL_SLOT_SIZE, model, 0, modelLen);
                    faceLib.put(id, model);
                }
                return 0;
            }
        }

        @Override
        public int FrFaceConfig(FrFaceConfigParam param) {
            Recognition.FACE_COMPARE_CONFIG config = param.getRecognition_config();
            if (config == null) return ERR_PARAM;
            if (config.fSimilarity > 0) similarity = config.fSimilarity;
            return 0;
        }

        @Override
        public int FrFaceCompare(FrFaceCompareParam param) throws RemoteException {
            if (!valid(param.getHandleId())) return ERR_PARAM;
            return compare(param.getnWidth(), param.getnHeight());
        }

        @Override
        public int FrFaceCompare2(FrFaceCompare2Param param) throws RemoteException {
            if (!valid(param.getHandleId())) return ERR_PARAM;
            return compare(lastWidth, lastHeight);
        }

        @Override
        public int FrCertBuildModel(FrCertBuildModelParam param) {
            if (!valid(param.getHandleId())) return ERR_PARAM;
            byte[] frame = certPic;
            if (frame == null || frame.length < param.getnWidth() * param.getnHeight()) return ERR_NO_DATA;
            float[] rect = detect(frame, param.getnWidth(), param.getnHeight());
            if (rect == null) return ERR_NO_FACE;
            certModel = model(frame, param.getnWidth(), param.getnHeight(), rect);
            return 0;
        }

        @Override
        public int FrCertCompare(FrCertCompareParam param) throws RemoteException {
            if (!valid(param.getHandleId())) return ERR_PARAM;
            byte[] frame = pic;
            if (certModel == null || frame == null || frame.length < param.getnWidth() * param.getnHeight()) return ERR_NO_DATA;
            float[] rect = detect(frame, param.getnWidth(), param.getnHeight());
            if (rect == null) return 0;
            float score = similarity(certModel, model(frame, param.getnWidth(), param.getnHeight(), rect));
            if (compareListener != null) compareListener.faceCompareCall(1, 0, score >= similarity ? 0 : 1, -1, score);
            return 0;
        }

        @Override
        public int SendBytes(SendBytesParam param) {
            return param == null ? ERR_PARAM : 0;
        }

        @Override
        public int RegisterListener(IFaceCompareListener listener) {
            compareListener = listener;
            return 0;
        }

        @Override
        public int UnRegisterListener(IFaceCompareListener listener) {
            if (compareListener != null && listener != null && compareListener.asBinder() == listener.asBinder()) compareListener = null;
            return 0;
        }

        @Override
        public int RegisterFaceRectListener(IFaceRectListener listener) {
            rectListener = listener;
            return 0;
        }

        @Override
        public int UnRegisterFaceRectListener(IFaceRectListener listener) {
            if (rectListener != null && listener != null && rectListener.asBinder() == listener.asBinder()) rectListener = null;
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private synchronized boolean valid(int handleId) {
        return handleId >= 0 && handleId < handles.length && handles[handleId];
    }

    /**
     * Reads len bytes from the start of the shared memory behind fd.
     */
    private static byte[] read(ParcelFileDescriptor fd, int len) {
        if (fd == null || len <= 0) return null;
        try {
            ByteBuffer buffer = ByteBuffer.allocate(len);
            FileInputStream in = new FileInputStream(fd.getFileDescriptor());
            while (buffer.hasRemaining() && in.getChannel().read(buffer, buffer.position()) > 0) ;
            return buffer.hasRemaining() ? null : buffer.array();
        } catch (IOException e) {
            Log.e(TAG, "read shared memory failed: " + e);
            return null;
        }
    }

    /**
     * The bounding box of the luma pixels (first width*height bytes) that differ from the mean
     * border brightness by more than 32, as {x, y, w, h, confidence} fractions of the frame; null
     * when under 1% of the frame stands out.
     */
    private synchronized float[] detect(byte[] frame, int width, int height) {
        lastWidth = width;
        lastHeight = height;
        lastRect = null;
        int step = Math.max(1, Math.min(width, height) / 120);
        long borderSum = 0;
        int borderNum = 0;
        for (int x = 0; x < width; x += step) {
            borderSum += (frame[x] & 0xFF) + (frame[(height - 1) * width + x] & 0xFF);
            borderNum += 2;
        }
        for (int y = 0; y < height; y += step) {
            borderSum += (frame[y * width] & 0xFF) + (frame[y * width + width - 1] & 0xFF);
            borderNum += 2;
        }
        int background = (int) (borderSum / borderNum);
        int minX = width, minY = height, maxX = -1, maxY = -1, hits = 0, samples = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                samples++;
                if (Math.abs((frame[y * width + x] & 0xFF) - background) > 32) {
                    hits++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (hits * 100 < samples) return null;
        int boxW = Math.min(width - minX, maxX - minX + step), boxH = Math.min(height - minY, maxY - minY + step);
        float boxSamples = (float) ((boxW + step - 1) / step) * ((boxH + step - 1) / step);
        lastRect = new float[]{(float) minX / width, (float) minY / height, (float) boxW / width, (float) boxH / height,
                Math.min(1f, hits / boxSamples)};
        return lastRect;
    }

    /**
     * One face (or none) with key points placed in the usual proportions of a face box.
     */
    private static void fill(FACE_RECT_KEYLANDMARK_DATA data, float[] rect) {
        if (rect == null) {
            data.nFaceTargetNum = 0;
            return;
        }
        float x = rect[0], y = rect[1], w = rect[2], h = rect[3];
        data.nFaceTargetNum = 1;
        data.fXLeftFR[0] = x;
        data.fYTopFR[0] = y;
        data.fWidthFR[0] = w;
        data.fHeightFR[0] = h;
        data.fBoxConfidene[0] = rect[4];
        data.nOrientation[0] = 0;
        data.fLeftEyeX[0] = x + 0.3f * w;
        data.fLeftEyeY[0] = y + 0.38f * h;
        data.fRightEyeX[0] = x + 0.7f * w;
        data.fRightEyeY[0] = y + 0.38f * h;
        data.fNoseTipX[0] = x + 0.5f * w;
        data.fNoseTipY[0] = y + 0.6f * h;
        data.fLeftMouseX[0] = x + 0.35f * w;
        data.fLeftMouseY[0] = y + 0.8f * h;
        data.fRightMouseX[0] = x + 0.65f * w;
        data.fRightMouseY[0] = y + 0.8f * h;
    }

    /**
     * 272-byte model: the mean brightness (4 bytes), 12 reserved bytes, then the 16x16 pattern of
     * the box's brightness minus that mean, offset by 128.
     */
    private static byte[] model(byte[] frame, int width, int height, float[] rect) {
        int x0 = (int) (rect[0] * width), y0 = (int) (rect[1] * height);
        int bw = Math.max(1, (int) (rect[2] * width)), bh = Math.max(1, (int) (rect[3] * height));
        int[] cells = new int[256];
        long sum = 0;
        for (int cy = 0; cy < 16; cy++) {
            for (int cx = 0; cx < 16; cx++) {
                int px = Math.min(width - 1, x0 + (cx * bw + bw / 2) / 16);
                int py = Math.min(height - 1, y0 + (cy * bh + bh / 2) / 16);
                cells[cy * 16 + cx] = frame[py * width + px] & 0xFF;
                sum += cells[cy * 16 + cx];
            }
        }
        int mean = (int) (sum / 256);
        byte[] model = new byte[MODEL_LEN];
        ByteBuffer.wrap(model).order(ByteOrder.LITTLE_ENDIAN).putInt(mean);
        for (int i = 0; i < 256; i++) {
            model[16 + i] = (byte) Math.max(0, Math.min(255, cells[i] - mean + 128));
        }
        return model;
    }

    private static float similarity(byte[] a, byte[] b) {
        if (a.length < MODEL_LEN || b.length < MODEL_LEN) return 0;
        long diff = 0;
        for (int i = 16; i < MODEL_LEN; i++) {
            diff += Math.abs((a[i] & 0xFF) - (b[i] & 0xFF));
        }
        return 1f - diff / (256f * 255f);
    }

    private static int output(Recognition.FACE_MODEL_DATA out, byte[] model) {
        if (out == null) return ERR_PARAM;
        if (out.byFaceModelData == null || out.byFaceModelData.length < model.length) out.byFaceModelData = new byte[model.length];
        System.arraycopy(model, 0, out.byFaceModelData, 0, model.length);
        out.nFaceModelDataLen = model.length;
        return 0;
    }

    /**
     * Reports the face found in the current frame through the rect listener and the best library
     * match through the compare listener (status 0 when it reaches the configured similarity).
     */
    private int compare(int width, int height) throws RemoteException {
        byte[] frame = pic;
        if (frame == null || frame.length < width * height) return ERR_NO_DATA;
        float[] rect = detect(frame, width, height);
        if (rect == null) return 0;
        FACE_RECT_KEYLANDMARK_DATA data = new FACE_RECT_KEYLANDMARK_DATA();
        fill(data, rect);
        if (rectListener != null) rectListener.faceRectCall(data.nFaceTargetNum, data);
        byte[] model = model(frame, width, height, rect);
        int bestId = -1;
        float best = 0;
        synchronized (this) {
            for (Map.Entry<Integer, byte[]> entry : faceLib.entrySet()) {
                float score = similarity(entry.getValue(), model);
                if (score > best) {
                    best = score;
                    bestId = entry.getKey();
                }
            }
        }
        if (compareListener != null && bestId >= 0) compareListener.faceCompareCall(0, 0, best >= similarity ? 0 : 1, bestId, best);
        return 0;
    }
}
