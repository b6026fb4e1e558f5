// Stand-in for AMap search 6.9.2's GeocodeSearch (the served jar's one needs AMap's servers: here it answers
// error 1804 with no result). Reverse geocoding asks the map service of the app's settings (see
// services.core.MapServiceClient). The other classes of com.amap.api.services are the jar's.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.MapServiceClient;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Only the query's point and radius are sent. The query's coordinate type is not passed on,
     * whereas AMap's service reads it to know whether the point is in GPS or AMap coordinates.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        Map<String, String> q = new HashMap<>();
        q.put("latitude", String.valueOf(query.getPoint().getLatitude()));
        q.put("longitude", String.valueOf(query.getPoint().getLongitude()));
        q.put("radius", String.valueOf(query.getRadius()));
        MapServiceClient.get(context, "regeo", q, new MapServiceClient.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                if (listener == null) {
                    return;
                }
                JSONObject a = reply == null ? null : reply.optJSONObject("address");
                if (a == null) {
                    listener.onRegeocodeSearched(null, MapServiceClient.NETWORK_ERROR);
                    return;
                }
                RegeocodeAddress address = new RegeocodeAddress();
                address.setFormatAddress(a.optString("formatted"));
                address.setCountry(a.optString("country"));
                address.setProvince(a.optString("province"));
                address.setCity(a.optString("city"));
                address.setDistrict(a.optString("district"));
                StreetNumber number = new StreetNumber();
                number.setStreet(a.optString("street"));
                number.setNumber(a.optString("number"));
                address.setStreetNumber(number);
                List<PoiItem> pois = new ArrayList<>();
                JSONArray l = a.optJSONArray("pois");
                for (int i = 0; l != null && i < l.length(); i++) {
                    pois.add(MapServiceClient.poi(l.optJSONObject(i)));
                }
                address.setPois(pois);
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), MapServiceClient.OK);
            }
        });
    }
}
