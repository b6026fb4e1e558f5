/*
 * translate builds the query URL from the configured base and encodes each parameter as UTF-8. It
 * fetches the URL with 10-second timeouts and takes the "result" field from the JSON reply. Each
 * call ends in exactly one of onSuccess or onFailure, and nothing cancels a request once it has
 * started.
 */
package com.belverio.pinba.utils;

import android.os.Handler;
import android.os.Looper;

import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Machine translation of chat text: GET R.string.translate_url?q=&amp;from=&amp;to=, answered with
 * {"result": "..."}. The request runs on its own thread, the callback on the main thread.
 */
public class TranslateUtils {

    public interface HttpCallBack {
        void onSuccess(String result);

        void onFailure(String exception);
    }

    /**
     * Bound to the main looper when constructed, so an instance can be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void translate(final String text, final String from, final String to, final HttpCallBack callBack) {
        final String url = MyApplication.getAppliation().getString(R.string.translate_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    // URLEncoder uses form encoding, so "hi there" is sent as "hi+there".
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + "?q=" + URLEncoder.encode(text, "UTF-8")
                            + "&from=" + URLEncoder.encode(from, "UTF-8") + "&to=" + URLEncoder.encode(to, "UTF-8")).openConnection();
                    // Connect and read each have their own 10-second limit; a timeout throws and
                    // is reported through onFailure.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try {
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            // Any status other than 200 is reported as text such as "HTTP 404",
                            // and the body is not read.
                            error = "HTTP " + conn.getResponseCode();
                        } else {
                            InputStream in = conn.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                            }
                            // Invalid JSON or a missing "result" key throws JSONException, which
                            // the outer catch turns into a failure.
                            result = new JSONObject(out.toString("UTF-8")).getString("result");
                        }
                    } finally {
                        // Runs even when reading or parsing throws, so the connection is always
                        // disconnected.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // String.valueOf turns an exception with no message into the text "null"
                    // rather than a null value.
                    error = String.valueOf(e.getMessage());
                }
                final String r = result;
                final String err = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null result means success; otherwise err holds the status text or
                        // exception message.
                        if (r != null) {
                            callBack.onSuccess(r);
                        } else {
                            callBack.onFailure(err);
                        }
                    }
                });
            }
        }).start();
    }
}
