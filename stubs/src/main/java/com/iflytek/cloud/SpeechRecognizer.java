// Stand-in for iFlytek MSC's SpeechRecognizer: no speech service is available here, so every session
// ends at once through the listener's onError and startListening returns that error code.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(SpeechError.ERROR_NO_SERVICE);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        listener.onError(new SpeechError(SpeechError.ERROR_NO_SERVICE, "No speech recognition service is available"));
        return SpeechError.ERROR_NO_SERVICE;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return SpeechError.ERROR_NO_SERVICE;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
