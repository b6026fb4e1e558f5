// Stand-in for AMap search 6.9.2's Inputtips (the served jar's one needs AMap's servers: here it answers
// error 1804 with no tips). The tips are the places the map service of the app's settings finds for the
// keyword, nearest to the query's location first (see services.core.MapServiceClient).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.MapServiceClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        Map<String, String> q = new HashMap<>();
        q.put("keywords", query.getKeyword());
        q.put("city", query.getCity());
        if (query.getLocation() != null) {
            q.put("latitude", String.valueOf(query.getLocation().getLatitude()));
            q.put("longitude", String.valueOf(query.getLocation().getLongitude()));
        }
        q.put("page_size", "10");
        MapServiceClient.get(context, "poi", q, new MapServiceClient.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                if (listener == null) {
                    return;
                }
                JSONArray l = reply == null ? null : reply.optJSONArray("pois");
                if (l == null) {
                    listener.onGetInputtips(null, MapServiceClient.NETWORK_ERROR);
                    return;
                }
                List<Tip> tips = new ArrayList<>();
                for (int i = 0; i < l.length(); i++) {
                    JSONObject p = l.optJSONObject(i);
                    Tip tip = new Tip();
                    // The tip's ID is set to the place name, not to a POI id as in AMap's tips, so
                    // two places with the same name get the same ID.
                    tip.setID(p.optString("name"));
                    tip.setName(p.optString("name"));
                    tip.setAddress(p.optString("address"));
                    tip.setDistrict((p.optString("province").equals(p.optString("city")) ? "" : p.optString("province"))
                            + p.optString("city") + p.optString("district"));
                    tip.setPostion(MapServiceClient.poi(p).getLatLonPoint());
                    tips.add(tip);
                }
                listener.onGetInputtips(tips, MapServiceClient.OK);
            }
        });
    }
}
