// Stand-in for AMap location 4.7.2's AMapLocationClient (the served jar's one needs AMap's servers or a
// device's location service: under Robolectric it reports error 12). The fix is the position of the app's
// settings location_latitude / location_longitude, its address the one the map service's reverse geocoding
// gives (see services.core.MapServiceClient). The other classes of com.amap.api.location are the jar's.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.MapServiceClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AMapLocationClient {
    /** AMap's location error code for a failed request to its server. */
    private static final int ERROR_CODE_FAILURE_CONNECTION = 4;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private int run;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Reports a fix now, and then every interval until stopped unless the option asks for one fix only. */
    public void startLocation() {
        started = true;
        final int current = ++run;
        final double lat = Double.parseDouble(MapServiceClient.setting(context, "location_latitude"));
        final double lon = Double.parseDouble(MapServiceClient.setting(context, "location_longitude"));
        Map<String, String> q = new HashMap<>();
        q.put("latitude", String.valueOf(lat));
        q.put("longitude", String.valueOf(lon));
        q.put("radius", "1000");
        MapServiceClient.get(context, "regeo", q, new MapServiceClient.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                if (started && current == run) {
                    report(reply == null ? null : reply.optJSONObject("address"), lat, lon, current);
                }
            }
        });
    }

    private void report(final JSONObject address, final double lat, final double lon, final int current) {
        AMapLocation location = new AMapLocation("lbs");
        if (address == null) {
            location.setErrorCode(ERROR_CODE_FAILURE_CONNECTION);
            location.setErrorInfo("the map service cannot be reached");
        } else {
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setTime(System.currentTimeMillis());
            if (option.isNeedAddress()) {
                location.setCountry(address.optString("country"));
                location.setProvince(address.optString("province"));
                location.setCity(address.optString("city"));
                location.setDistrict(address.optString("district"));
                location.setStreet(address.optString("street"));
                location.setNumber(address.optString("number"));
                location.setAddress(address.optString("formatted"));
                JSONObject poi = address.optJSONArray("pois") == null ? null : address.optJSONArray("pois").optJSONObject(0);
                location.setPoiName(poi == null ? "" : poi.optString("name"));
            }
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
        if (!option.isOnceLocation()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (started && current == run) {
                        report(address, lat, lon, current);
                    }
                }
            }, option.getInterval());
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
