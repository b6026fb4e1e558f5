package com.belverio.pinba;

import android.Manifest;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.MapActvity;
import com.belverio.pinba.ui.NewDemandActivity;
import com.belverio.pinba.ui.POISearchActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTest {

    @Before
    public void allowLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** A demand of the signed-in user, stored on the server, as the server hands it back. */
    private DemandEntity addDemand(double lat, double lon) throws InterruptedException {
        DemandEntity d = new DemandEntity();
        d.setType(ContextParameter.getUsersInfo().getRole());
        d.setUid(ContextParameter.getUsersInfo().getId_());
        d.setFunction_id(1);
        d.setFunction("Java");
        d.setLocation("somewhere");
        d.setLatitude(lat);
        d.setLongitude(lon);
        Response r = post(d, "addNewDemand");
        assertEquals(200, r.getCode());
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(r.getData()), DemandEntity.class);
    }

    private DemandEntity details(int id) throws InterruptedException {
        DemandEntity[] out = new DemandEntity[1];
        RXUtils.request(app, new Class[]{Object.class, Object.class}, new Object[]{id, 0}, "getDemandDetails",
                new SupportSubscriber<Response<DemandEntity>>() {
                    @Override
                    public void onNext(Response<DemandEntity> response) {
                        out[0] = response.getData();
                    }
                });
        for (int i = 0; i < 100 && out[0] == null; i++) settle(50);
        return out[0];
    }

    private static void tap(MapView map, float dx, float dy) throws InterruptedException {
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(600);
    }

    /** The device's position, from the app's settings (the AMap location stand-in reports it). */
    private double setting(int id) {
        return Double.parseDouble(app.getString(id));
    }

    @Test
    public void pinPlaceForStoredDemand() throws Exception {
        signIn(1);
        DemandEntity stored = addDemand(0, 0);
        Bundle b = new Bundle();
        b.putSerializable("demand", stored);
        b.putInt("activity_type", 2);
        DemandDetailsActivity details = open(DemandDetailsActivity.class, b);
        click(details, R.id.bottom_right_btn);
        NewDemandActivity edit = follow(NewDemandActivity.class);
        click(edit, R.id.work_location_layout);
        MapActvity map = follow(MapActvity.class);
        MapView view = map.findViewById(R.id.map);
        // A tap pins the place; tapping the pin takes it away; a second tap pins another place.
        tap(view, -300, 0);
        assertEquals(1, view.getMap().getMapScreenMarkers().size());
        view.getChildAt(0).performClick();
        assertEquals(0, view.getMap().getMapScreenMarkers().size());
        tap(view, 40, 0);
        assertEquals(1, view.getMap().getMapScreenMarkers().size());
        click(map, R.id.header_right_text);
        assertTrue(map.isFinishing());
        DemandEntity after = details(stored.getId_());
        assertEquals("北京市东城区东长安街1号", after.getLocation());
        assertEquals(setting(R.string.location_latitude), after.getLatitude(), 1e-4);
        // The pin lies just east of the device's position, where the first fix centred the map.
        assertTrue(after.getLongitude() > setting(R.string.location_longitude));
    }
}
