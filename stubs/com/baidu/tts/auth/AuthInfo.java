// Stand-in for the Baidu TTS SDK (not served): the answer of SpeechSynthesizer.auth.
package com.baidu.tts.auth;

public class AuthInfo {

    private final TtsError ttsError;

    /** error: null when authorised. */
    public AuthInfo(String error) {
        ttsError = error == null ? null : new TtsError(error);
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    public TtsError getTtsError() {
        return ttsError;
    }

    public static class TtsError {
        private final String detailMessage;

        TtsError(String detailMessage) {
            this.detailMessage = detailMessage;
        }

        public String getDetailMessage() {
            return detailMessage;
        }
    }
}
