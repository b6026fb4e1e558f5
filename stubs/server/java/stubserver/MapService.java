/*
 * Stand-in for the map web services the AMap search and location stand-ins ask (reverse geocoding,
 * input tips and POI search), answered from the place data file /stubserver/pois.json:
 *   GET /map/regeo?latitude=&longitude=&radius=  the address of a point: the area (country, province,
 *       city, district) of the nearest place within 100 km, its street and number when it lies within
 *       the radius (metres), and the places within the radius, nearest first;
 *   GET /map/poi?keywords=&city=&latitude=&longitude=&page_size=  the places whose name or address
 *       holds the keywords (in the city, when given), nearest first when a point is given.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MapService {
    private JsonArray pois;

    synchronized JsonObject handle(String path, Map<String, String> q) {
        if (pois == null) {
            pois = StubServer.json("pois.json").getAsJsonArray("pois");
        }
        JsonObject r = new JsonObject();
        if (path.equals("/map/regeo")) {
            double lat = num(q.get("latitude")), lon = num(q.get("longitude")), radius = num(q.get("radius"));
            JsonObject address = new JsonObject();
            JsonArray within = new JsonArray();
            List<JsonObject> near = byDistance(lat, lon, null, null);
            if (!near.isEmpty() && near.get(0).get("distance").getAsDouble() <= 100_000) {
                JsonObject p = near.get(0);
                boolean close = p.get("distance").getAsDouble() <= radius;
                for (String k : new String[]{"country", "province", "city", "district"}) {
                    address.add(k, p.get(k));
                }
                address.addProperty("street", close ? p.get("street").getAsString() : "");
                address.addProperty("number", close ? p.get("number").getAsString() : "");
                String province = p.get("province").getAsString(), city = p.get("city").getAsString();
                address.addProperty("formatted", (province.equals(city) ? "" : province) + city + p.get("district").getAsString()
                        + address.get("street").getAsString() + address.get("number").getAsString());
                for (JsonObject o : near) {
                    if (o.get("distance").getAsDouble() <= radius) {
                        within.add(o);
                    }
                }
            }
            address.add("pois", within);
            r.add("address", address);
        } else if (path.equals("/map/poi")) {
            String key = q.get("keywords");
            List<JsonObject> found = q.get("latitude") != null && q.get("longitude") != null
                    ? byDistance(num(q.get("latitude")), num(q.get("longitude")), key, q.get("city"))
                    : byDistance(Double.NaN, Double.NaN, key, q.get("city"));
            int size = q.get("page_size") == null ? 20 : (int) num(q.get("page_size"));
            JsonArray a = new JsonArray();
            for (JsonObject o : found.subList(0, Math.min(size, found.size()))) {
                a.add(o);
            }
            r.add("pois", a);
        } else {
            return null;
        }
        r.addProperty("status", 1);
        return r;
    }

    /** The places matching the keywords and city (when given), with their distance in metres from the point (when given), nearest first. */
    private List<JsonObject> byDistance(double lat, double lon, String key, String city) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : pois) {
            JsonObject p = e.getAsJsonObject();
            String name = p.get("name").getAsString(), address = p.get("address").getAsString();
            if (key != null && !(name.contains(key.trim()) || address.contains(key.trim()))) {
                continue;
            }
            if (city != null && !city.isEmpty() && !p.get("city").getAsString().startsWith(city) && !p.get("province").getAsString().startsWith(city)) {
                continue;
            }
            p = p.deepCopy();
            if (!Double.isNaN(lat)) {
                p.addProperty("distance", metres(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()));
            }
            l.add(p);
        }
        if (!Double.isNaN(lat)) {
            l.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        }
        return l;
    }

    private static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
