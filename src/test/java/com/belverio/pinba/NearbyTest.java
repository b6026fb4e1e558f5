package com.belverio.pinba;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.NearbyMapActivity;
import com.belverio.pinba.ui.SearchActivity;
import com.belverio.pinba.ui.fragment.NearbyFragment;
import com.belverio.pinba.utils.ContextParameter;
import com.google.gson.Gson;

import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyTest extends Items {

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
        // Back to my position: the first fix and its camera move both fetch, each demand is pinned once.
        click(nearby, R.id.my_location);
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
        // The close icon shows and closes the map.
        assertNotNull(((ImageView) nearby.findViewById(R.id.header_img)).getDrawable());
        click(nearby, R.id.header_img);
        assertTrue(nearby.isFinishing());
    }

    /** Opens the nearby map from the nearby tab's header, searches the keyword and taps the only pin: its info window. */
    private View searchAndOpenPin(MainActivity main, String key) throws InterruptedException {
        nearbyHeader(main, R.id.header_img).performClick();
        settle(600);
        NearbyMapActivity nearby = follow(NearbyMapActivity.class);
        MapView map = nearby.findViewById(R.id.map);
        // The first fix and its camera move both fetch: each record is pinned once.
        java.util.List<String> pins = new java.util.ArrayList<>();
        for (Marker m : map.getMap().getMapScreenMarkers()) pins.add(new Gson().toJson(m.getObject()));
        assertFalse(pins.isEmpty());
        assertEquals(new java.util.HashSet<>(pins).size(), pins.size());
        type(nearby, R.id.key_word, key);
        click(nearby, R.id.search);
        assertEquals(1, map.getMap().getMapScreenMarkers().size());
        map.getChildAt(0).performClick();
        return map.getChildAt(map.getChildCount() - 1);
    }

    /*
     * Experts and personnel: nothing in the app sends a user's or a resume's coordinates (only demands and
     * companies get a picked position), so these records are given one through the API as the server keeps it.
     */

    /** Role 1: an expert with a position near the device is pinned; the window opens the expert's page. */
    @Test
    public void mapShowsExpertsNearby() throws Exception {
        int expert = otherUser();
        String name = "Expert" + newPhone();
        Specialty s = new Specialty();
        s.setUid(expert);
        s.setSpecialty_id(302);
        s.setIs_main(100);
        assertEquals(200, post(s, "addSpecialty").getCode());
        UserBaseInfo u = new UserBaseInfo();
        u.setId_(expert);
        u.setNickname(name);
        u.setLatitude(39.9085);
        u.setLongitude(116.3975);
        assertEquals(200, post(u, "updateUser").getCode());

        View window = searchAndOpenPin(signIn(1), name);
        assertEquals(name, ((TextView) window.findViewById(R.id.nick_name)).getText().toString());
        window.performClick();
        settle(600);
        ExpertDetailsActivity details = follow(ExpertDetailsActivity.class);
        assertEquals(expert, ((UserBaseInfo) details.getIntent().getSerializableExtra("user")).getId_());
    }

    /** Role 2: a resume with a position near the device is pinned; the window opens the resume. */
    @Test
    public void mapShowsPersonnelNearby() throws Exception {
        String function = "Welder" + newPhone();
        ResumeEntity r = new ResumeEntity();
        r.setUid(otherUser());
        r.setFunction_id(1);
        r.setFunction(function);
        r.setLatitude(39.9095);
        r.setLongitude(116.3985);
        assertEquals(200, post(r, "addResume").getCode());

        View window = searchAndOpenPin(signIn(2), function);
        assertEquals(function, ((TextView) window.findViewById(R.id.function)).getText().toString());
        window.performClick();
        settle(600);
        PersonnalDetailsActivity details = follow(PersonnalDetailsActivity.class);
        assertEquals(function, ((ResumeEntity) details.getIntent().getSerializableExtra("resume")).getFunction());
    }
}
