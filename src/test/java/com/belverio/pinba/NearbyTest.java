package com.belverio.pinba;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.NearbyMapActivity;
import com.belverio.pinba.ui.SearchActivity;
import com.belverio.pinba.ui.fragment.NearbyFragment;
import com.belverio.pinba.utils.ContextParameter;

import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyTest extends AppTest {

    @Before
    public void allowLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    private void addDemand(String function, double lat, double lon) throws InterruptedException {
        DemandEntity d = new DemandEntity();
        d.setType(ContextParameter.getUsersInfo().getRole());
        d.setUid(ContextParameter.getUsersInfo().getId_());
        d.setFunction_id(1);
        d.setFunction(function);
        d.setLocation(function);
        d.setLatitude(lat);
        d.setLongitude(lon);
        assertEquals(200, post(d, "addNewDemand").getCode());
    }

    static View nearbyHeader(MainActivity main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no NearbyFragment");
    }

    /** The functions of the demands pinned inside the map's view. */
    private static java.util.List<String> pinned(MapView map) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            l.add(((DemandEntity) m.getObject()).getFunction());
        }
        return l;
    }

    @Test
    public void mapShowsDemandsNearby() throws Exception {
        signIn(1);
        String tag = newPhone(), near = tag + " near", far = tag + " far";
        addDemand(near, 39.9090, 116.3980);     // 50 m from the device's position (settings)
        addDemand(far, 31.233556, 121.505504);  // Shanghai
        MainActivity main = signIn(1);
        nearbyHeader(main, R.id.header_img).performClick();
        settle(600);
        NearbyMapActivity nearby = follow(NearbyMapActivity.class);
        MapView map = nearby.findViewById(R.id.map);
        click(nearby, R.id.header_demand);
        assertTrue(pinned(map).contains(near));
        assertFalse(pinned(map).contains(far));
        type(nearby, R.id.key_word, tag);
        click(nearby, R.id.search);
        assertEquals(Arrays.asList(near), pinned(map));
        // The pin opens its info window; the window opens the demand.
        map.getChildAt(0).performClick();
        View window = map.getChildAt(map.getChildCount() - 1);
        assertEquals(near, ((TextView) window.findViewById(R.id.function)).getText().toString());
        window.performClick();
        settle(600);
        DemandDetailsActivity details = follow(DemandDetailsActivity.class);
        assertEquals(near, ((DemandEntity) details.getIntent().getSerializableExtra("demand")).getFunction());
    }

    @Test
    public void keywordAndCameraRefetch() throws Exception {
        signIn(1);
        String near = "near" + newPhone(), other = "other" + newPhone();
        addDemand(near, 39.9090, 116.3980);
        addDemand(other, 39.9085, 116.3970);
        MainActivity main = signIn(1);
        nearbyHeader(main, R.id.header_img).performClick();
        settle(600);
        NearbyMapActivity nearby = follow(NearbyMapActivity.class);
        MapView map = nearby.findViewById(R.id.map);
        click(nearby, R.id.header_demand);
        assertTrue(pinned(map).containsAll(Arrays.asList(near, other)));
        // The keyword keeps only the matching demands.
        type(nearby, R.id.key_word, near);
        click(nearby, R.id.search);
        assertEquals(Arrays.asList(near), pinned(map));
        // When the camera stops somewhere else, the demands around there are fetched.
        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(23.106414, 113.324520)));
        settle(600);
        assertEquals(0, map.getMap().getMapScreenMarkers().size());
        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.9090, 116.3980)));
        settle(600);
        assertEquals(Arrays.asList(near), pinned(map));
    }
}
