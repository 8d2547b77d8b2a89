// Stand-in for the Baidu TTS SDK (com.baidu.tts, not served): a speech engine with no audio output that logs
// (tag "SpeechSynthesizer") each text it is asked to say, with its speaker, volume, speed and pitch.
package com.baidu.tts.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    /** Answers of the int methods: 0 is success. */
    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_NO_CONTEXT = -2;
    public static final int ERROR_EMPTY_TEXT = -3;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private int audioStreamType;
    private boolean initialized;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public int setContext(Context context) {
        this.context = context;
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    /** Authorised once the app id and both keys are set. */
    public AuthInfo auth(TtsMode mode) {
        if (TextUtils.isEmpty(appId)) {
            return new AuthInfo("appId not set");
        }
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
            return new AuthInfo("apiKey or secretKey not set");
        }
        return new AuthInfo(null);
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAudioStreamType(int type) {
        audioStreamType = type;
        return 0;
    }

    public int initTts(TtsMode mode) {
        // Only the context is checked and the mode is just logged: no model file named by the
        // params is loaded, so OFFLINE or MIX succeeds here where the real SDK would need those
        // files.
        if (context == null) {
            return ERROR_NO_CONTEXT;
        }
        initialized = true;
        Log.i(TAG, "initTts " + mode + " stream " + audioStreamType + " " + params);
        return 0;
    }

    public int speak(String text) {
        if (!initialized) {
            return ERROR_NOT_INIT;
        }
        if (TextUtils.isEmpty(text)) {
            return ERROR_EMPTY_TEXT;
        }
        Log.i(TAG, "speak: " + text + " (speaker " + params.get(PARAM_SPEAKER) + ", volume "
                + params.get(PARAM_VOLUME) + ", speed " + params.get(PARAM_SPEED) + ", pitch "
                + params.get(PARAM_PITCH) + ")");
        return 0;
    }

    public int stop() {
        Log.i(TAG, "stop");
        return initialized ? 0 : ERROR_NOT_INIT;
    }

    /** Ends this engine; getInstance then makes a new one. */
    public int release() {
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        initialized = false;
        context = null;
        return 0;
    }
}
