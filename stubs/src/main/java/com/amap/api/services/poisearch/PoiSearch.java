// Stand-in for AMap search 6.9.2's PoiSearch (the served jar's one needs AMap's servers: here it answers
// error 1804 with no result). A search asks the map service of the app's settings for the places matching
// the keyword (see services.core.MapServiceClient); the result is the jar's PoiResult.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.MapServiceClient;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search: keyword, category, city, page. */
    public static class Query {
        private final String query, category, city;
        private int pageSize = 20, pageNum;
        private LatLonPoint location;

        public Query(String query, String category) {
            this(query, category, null);
        }

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }

        public LatLonPoint getLocation() {
            return location;
        }
    }

    /** Named by the jar's PoiResult; no bound is searched here. */
    public static class SearchBound {
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Only the keyword, city, location and page size are sent. The query's category and page
     * number are ignored, unlike AMap's PoiSearch, which filters by category and returns the page
     * asked for. The result here always reports one page holding every item returned.
     */
    public void searchPOIAsyn() {
        Map<String, String> q = new HashMap<>();
        q.put("keywords", query.getQueryString());
        q.put("city", query.getCity());
        if (query.getLocation() != null) {
            q.put("latitude", String.valueOf(query.getLocation().getLatitude()));
            q.put("longitude", String.valueOf(query.getLocation().getLongitude()));
        }
        q.put("page_size", String.valueOf(query.getPageSize()));
        MapServiceClient.get(context, "poi", q, new MapServiceClient.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                if (listener == null) {
                    return;
                }
                JSONArray l = reply == null ? null : reply.optJSONArray("pois");
                if (l == null) {
                    listener.onPoiSearched(null, MapServiceClient.NETWORK_ERROR);
                    return;
                }
                ArrayList<PoiItem> items = new ArrayList<>();
                for (int i = 0; i < l.length(); i++) {
                    items.add(MapServiceClient.poi(l.optJSONObject(i)));
                }
                listener.onPoiSearched(PoiResult.createPagedResult(query, null, new ArrayList<String>(),
                        new ArrayList<>(), 1, items.size(), items), MapServiceClient.OK);
            }
        });
    }
}
