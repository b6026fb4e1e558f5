// Stand-in for iFlytek MSC's SpeechRecognizer: no speech service is here and none is rebuilt. A session
// opened by startListening keeps the 16-bit PCM given to writeAudio; stopListening ends it and hands the
// listener one last result in the service's JSON shape. It recognizes no words: the text says how long the
// audio is, in seconds at the "sample_rate" parameter. No audio gives onError; cancel ends a session with no
// result. Callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizer {
    /** iFlytek's ErrorCode.SUCCESS. */
    private static final int SUCCESS = 0;
    /** The service's default sample rate when the parameter is not set. */
    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private ByteArrayOutputStream audio;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(SUCCESS);
        }
        return new SpeechRecognizer();
    }

    /** "params" with null clears every parameter; a null value clears that one. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        this.listener = listener;
        audio = new ByteArrayOutputStream();
        return SUCCESS;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (audio == null) {
            return SpeechError.ERROR_NOT_LISTENING;
        }
        audio.write(buffer, offset, length);
        return SUCCESS;
    }

    public boolean isListening() {
        return audio != null;
    }

    public void stopListening() {
        if (audio == null) {
            return;
        }
        final RecognizerListener l = listener;
        final int bytes = audio.size();
        listener = null;
        audio = null;
        if (bytes == 0) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(SpeechError.ERROR_NO_DATA, "No audio was written"));
                }
            });
            return;
        }
        String rate = params.get("sample_rate");
        double seconds = bytes / 2.0 / (rate != null ? Integer.parseInt(rate) : DEFAULT_SAMPLE_RATE);
        final String result = result(String.format(Locale.US, "[speech %.1f s]", seconds));
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onResult(new RecognizerResult(result), true);
            }
        });
    }

    /** One piece, the last: {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. */
    private static String result(String text) {
        try {
            JSONObject word = new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text)));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(word)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the session, if any, and drops a result not yet handed over. */
    public void cancel() {
        listener = null;
        audio = null;
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
