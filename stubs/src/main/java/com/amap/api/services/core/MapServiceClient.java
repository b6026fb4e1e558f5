// Not part of AMap's SDK: what the AMap location and search stand-ins share. They ask the map services of
// the app's setting map_service_url (the stand-in server's /map/ paths) instead of AMap's servers, and the
// location stand-in takes its position from the settings location_latitude and location_longitude.
package com.amap.api.services.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class MapServiceClient {
    /** AMap's codes: 1000 success, 1804 the service cannot be reached. */
    public static final int OK = 1000, NETWORK_ERROR = 1804;

    public interface Reply {
        /** On the main thread: the service's JSON reply, or null if it could not be had. */
        void onReply(JSONObject reply);
    }

    private MapServiceClient() {
    }

    /** A string setting of the app, by name. */
    public static String setting(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /** Asks the map service path with the query off the main thread and hands the reply to the main thread. */
    public static void get(Context context, final String path, final Map<String, String> query, final Reply reply) {
        final String base = setting(context, "map_service_url");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    Uri.Builder b = Uri.parse(base + path).buildUpon();
                    for (Map.Entry<String, String> e : query.entrySet()) {
                        if (e.getValue() != null) {
                            b.appendQueryParameter(e.getKey(), e.getValue());
                        }
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(b.build().toString()).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(5000);
                    if (c.getResponseCode() == 200) {
                        try (InputStream in = c.getInputStream()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                            json = new JSONObject(out.toString("UTF-8"));
                        }
                    }
                    c.disconnect();
                } catch (Exception e) {
                    json = null;
                }
                final JSONObject result = json;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(result);
                    }
                });
            }
        }, "map-service").start();
    }

    /** A place of the service's reply as AMap's PoiItem. */
    public static PoiItem poi(JSONObject p) {
        PoiItem item = new PoiItem(p.optString("name"), new LatLonPoint(p.optDouble("latitude"), p.optDouble("longitude")),
                p.optString("name"), p.optString("address"));
        item.setProvinceName(p.optString("province"));
        item.setCityName(p.optString("city"));
        item.setAdName(p.optString("district"));
        item.setDistance((int) p.optDouble("distance", -1));
        return item;
    }
}
