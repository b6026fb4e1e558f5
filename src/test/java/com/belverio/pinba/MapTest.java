/*
 * Robolectric tests of the map screen in its three uses. The first picks a place for an existing
 * demand by tapping the map and saves it, then reads the demand back from the server. The second
 * searches places from the chat's location plugin and sends the chosen one as a location message.
 * The third shows the place of a received location message, where nothing can be picked. The
 * helpers create a demand through the API, fetch its details by polling, tap the map relative to
 * its centre, and read the device position from string resources.
 */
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

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTest {

    @Before
    public void allowLocation() {
        // Runs before each test, so every map screen starts with location and phone-state
        // permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** A demand of the signed-in user, stored on the server, as the server hands it back. */
    private DemandEntity addDemand(double lat, double lon) throws InterruptedException {
        DemandEntity d = new DemandEntity();
        // The demand's type follows the signed-in user's role.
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
        // The untyped reply data is turned into JSON and parsed as DemandEntity to get the stored
        // id_ and fields.
        return gson.fromJson(gson.toJson(r.getData()), DemandEntity.class);
    }

    private DemandEntity details(int id) throws InterruptedException {
        DemandEntity[] out = new DemandEntity[1];
        // getDemandDetails is called with the demand id and 0.
        RXUtils.request(app, new Class[]{Object.class, Object.class}, new Object[]{id, 0}, "getDemandDetails",
                new SupportSubscriber<Response<DemandEntity>>() {
                    @Override
                    public void onNext(Response<DemandEntity> response) {
                        out[0] = response.getData();
                    }
                });
        // Only onNext fills the result, so an error reply leaves it null after 100 settle(50)
        // rounds.
        for (int i = 0; i < 100 && out[0] == null; i++) settle(50);
        return out[0];
    }

    private static void tap(MapView map, float dx, float dy) throws InterruptedException {
        // Offsets are from the centre of the view: dx of -300 taps 300 px left of it.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        // Down and up land at the same point 50 ms apart, which makes a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(600);
    }

    /** The device's position, from the app's settings (the AMap location stand-in reports it). */
    private double setting(int id) {
        // The resource string is parsed as a double, so it must hold a plain decimal number.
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
        // Chain of screens: details, then the edit form, then the map opened from the work
        // location row.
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
        // The demand is fetched again from the server to confirm that the map's confirm button
        // saved the picked place.
        DemandEntity after = details(stored.getId_());
        assertEquals("北京市东城区东长安街1号", after.getLocation());
        // Both taps moved only sideways from the centre, so the latitude stays within 1e-4 of the
        // device's.
        assertEquals(setting(R.string.location_latitude), after.getLatitude(), 1e-4);
        // The pin lies just east of the device's position, where the first fix centred the map.
        assertTrue(after.getLongitude() > setting(R.string.location_longitude));
    }

    @Test
    public void searchPlaceAndSendToChat() throws Exception {
        signIn(1);
        // As the chat's location plugin opens the map.
        Bundle b = new Bundle();
        // Extras as the chat plugin passes them: the conversation's target and its type.
        b.putString("targetId", "friend1");
        b.putSerializable("conversationType", Conversation.ConversationType.PRIVATE);
        MapActvity map = open(MapActvity.class, b);
        click(map, R.id.key_word);
        POISearchActivity search = follow(POISearchActivity.class);
        RecyclerView rows = search.findViewById(R.id.dates);
        // Input tips while typing, nearest to the device's position first.
        type(search, R.id.search_edit, "大街");
        settle(600);
        // Typing the first keyword yields four tips.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("王府井书店", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The keyboard's search action runs a POI search.
        type(search, R.id.search_edit, "广州塔");
        // New text: the old rows go at once, before its own tips answer.
        assertEquals(0, rows.getAdapter().getItemCount());
        settle(600); // its input tips answer before the user presses search
        ((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(600);
        // The search yields a single row, which is then chosen.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // After choosing a row, its address text fills the map's key_word field.
        assertEquals("阅江西路222号", ((EditText) map.findViewById(R.id.key_word)).getText().toString());
        click(map, R.id.header_right_text);
        assertTrue(map.isFinishing());
        List<Message> sent = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "friend1");
        // The last message stored for the conversation is taken as the location just sent.
        LocationMessage location = (LocationMessage) sent.get(sent.size() - 1).getContent();
        assertEquals("广州塔", location.getPoi());
        assertEquals(23.106414, location.getLat(), 1e-6);
        // The preview image URI carries the place as longitude then latitude.
        assertTrue(location.getImgUri().toString().contains("location=113.32452,23.106414"));
    }

    @Test
    public void showPlaceOfLocationMessage() throws Exception {
        signIn(1);
        // As a tap on a location message in the chat opens the map.
        Bundle b = new Bundle();
        // Extras as a tap on a location message passes them: coordinates and place name.
        b.putDouble("lat", 31.233556);
        b.putDouble("lng", 121.505504);
        b.putString("poi", "上海中心大厦");
        MapActvity map = open(MapActvity.class, b);
        MapView view = map.findViewById(R.id.map);
        // The message's place is pinned once on opening.
        assertEquals(1, view.getMap().getMapScreenMarkers().size());
        // No picking here: no confirm, and a tap pins nothing.
        assertEquals("", ((TextView) map.findViewById(R.id.header_right_text)).getText().toString());
        tap(view, 40, 0);
        assertEquals(1, view.getMap().getMapScreenMarkers().size());
        // "Open in another map app": none is installed here.
        click(map, R.id.header_img);
        // The most recent popup window is the chooser opened by the header image.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.map_amap).performClick();
        assertEquals(app.getString(R.string.map_not_installed), toast());
        // Choosing a map app that is not installed shows a toast and closes the popup.
        assertFalse(window.isShowing());
    }
}
