/*
 * Drives the company screens through the UI while signed in as a role-2 user: creating a first
 * company from the centre, the form's required fields, managing several companies, company photos,
 * and company verification. Screens are chained by the helpers: myCompanies opens the company list
 * from the "me" fragment, newCompany opens the form from that list's header image and fills
 * position and full name, and edit performs each text edit through its own EditActivity. After
 * confirming, each test checks the open screens and also what serverCompany reads back from the
 * server for the signed-in user's company_id.
 */
package com.belverio.pinba;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.CompanyImageEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.BusinessHoursActivity;
import com.belverio.pinba.ui.ChatEditActivity;
import com.belverio.pinba.ui.ChoiseCompanyActivity;
import com.belverio.pinba.ui.ChoiseIndustryActivity;
import com.belverio.pinba.ui.ChoiseSpecialtyActivity;
import com.belverio.pinba.ui.CityActivity;
import com.belverio.pinba.ui.CompanyAuthenticationActivity;
import com.belverio.pinba.ui.CompanyImageActivity;
import com.belverio.pinba.ui.CompanyInfoActivity;
import com.belverio.pinba.ui.CompanySizeActivity;
import com.belverio.pinba.ui.ConfiguresActivity;
import com.belverio.pinba.ui.CountryActivity;
import com.belverio.pinba.ui.EditActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MapActvity;
import com.belverio.pinba.ui.MyCompanyActivity;
import com.belverio.pinba.ui.ProvinceActivity;
import com.belverio.pinba.ui.SexActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static com.belverio.pinba.ProfileTest.item;
import static com.belverio.pinba.ProfileTest.row;
import static com.belverio.pinba.ProfileTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company centre and company profile, company verification. */
public class CompanyTest extends AppTest {

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so it works
     * even when the ListView was never laid out. The view under id must be a TextView; any other
     * type fails with a ClassCastException.
     */
    private static String cell(ListView rows, int pos, int id) {
        return ((TextView) rows.getAdapter().getView(pos, null, rows).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a child of a freshly built row view, so the click runs whatever listener the adapter
     * attached while building that view.
     */
    private static void tap(ListView rows, int pos, int id) throws InterruptedException {
        rows.getAdapter().getView(pos, null, rows).findViewById(id).performClick();
        settle(600);
    }

    /** From the centre: my companies, "+", the form with position and full name (and the given extras), confirm. */
    private CompanyInfoActivity newCompany(MyCompanyActivity my, String name) throws InterruptedException {
        // The header image on the company list is the "+" that opens a blank form. The form is
        // returned still open: callers may set more fields before they click R.id.confrim
        // themselves.
        click(my, R.id.header_img);
        CompanyInfoActivity form = follow(CompanyInfoActivity.class);
        edit(form, R.id.position_layout, "CEO");
        edit(form, R.id.full_name_layout, name);
        return form;
    }

    private MyCompanyActivity myCompanies(Fragment me) throws InterruptedException {
        // The change_company entry of the "me" fragment leads to the list of the user's companies.
        me.getView().findViewById(R.id.change_company).performClick();
        settle(300);
        return follow(MyCompanyActivity.class);
    }

    private CompanyEntity serverCompany(int id) throws InterruptedException {
        // A one-element array holds the reply because the anonymous subscriber may only capture
        // effectively final locals.
        CompanyEntity[] reply = new CompanyEntity[1];
        RXUtils.requestGet(app, "" + id, "getCompany", new SupportSubscriber<Response<CompanyEntity>>() {
            @Override
            public void onNext(Response<CompanyEntity> r) {
                reply[0] = r.getData();
            }
        });
        // Polls at most 100 times, 50 ms per settle, and stops as soon as onNext has stored a
        // value. The result is null if no reply arrives in time or if the reply carries no data.
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        return reply[0];
    }

    private void edit(Activity form, int layout, String value) throws InterruptedException {
        // Each editable row opens its own EditActivity. The text is typed there and confirmed with
        // R.id.confrim, and the value returns to the row of form.
        click(form, layout);
        EditActivity edit = follow(EditActivity.class);
        type(edit, R.id.editText, value);
        click(edit, R.id.confrim);
    }

    /** Picks a time on the business-hours screen's dialog, opened from that row (as its picker reports it). */
    private static void pickTime(Activity hours, int row, int hour, int minute) throws Exception {
        // The click opens the platform TimePickerDialog, which ShadowDialog reports as the latest
        // dialog.
        click(hours, row);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's own OnTimeSetListener is read by reflection from the private field
        // mTimeSetListener and called with a null TimePicker, exactly as a confirmed pick would.
        // Dismissing it afterwards lets the next pickTime find its own new dialog.
        Field listener = TimePickerDialog.class.getDeclaredField("mTimeSetListener");
        listener.setAccessible(true);
        ((TimePickerDialog.OnTimeSetListener) listener.get(picker)).onTimeSet(null, hour, minute);
        picker.dismiss();
    }

    /** The company centre; a first company made through the form and its editors; the centre then knows it. */
    @Test
    public void createCompanyFromCentre() throws Exception {
        // Location permission is granted up front, before the map screen is opened later in this
        // test.
        MainActivity main = signIn(2);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Fragment me = ProfileTest.mine(main);
        // With no company yet, updateInfo does not open a form: the toast no_company_remaind is
        // the only result.
        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        assertEquals(app.getString(R.string.no_company_remaind), toast());
        MyCompanyActivity my = myCompanies(me);
        CompanyInfoActivity form = newCompany(my, "Pinba Ltd");
        click(form, R.id.company_size_layout);
        CompanySizeActivity size = follow(CompanySizeActivity.class);
        // Picks the second size entry (index 1); the server later reports its scale as "20-99人".
        item(size, R.id.company_size_list, 1);
        click(size, R.id.header_right_text);
        click(form, R.id.scope_layout);
        ChoiseIndustryActivity industry = follow(ChoiseIndustryActivity.class);
        ListView industries = industry.findViewById(R.id.choise_industry_list);
        // Tapping the first industry leads straight to ChoiseSpecialtyActivity, whose confirm is
        // tried before any specialty is chosen.
        industries.performItemClick(industries.getAdapter().getView(0, null, industries), 0, 0);
        settle(300);
        ChoiseSpecialtyActivity specialty = follow(ChoiseSpecialtyActivity.class);
        click(specialty, R.id.header_right_text); // nothing chosen yet: the picker stays open
        assertNull(shadowOf(app).getNextStartedActivity());
        item(specialty, R.id.choise_specialty_list, 0);
        click(specialty, R.id.header_right_text);
        ProfileTest.returnsTo(specialty, CompanyInfoActivity.class);
        click(form, R.id.location_layout);
        MapActvity map = follow(MapActvity.class);
        // A fix is handed to onLocationChanged directly, in place of a report from the location
        // service.
        AMapLocation fix = new AMapLocation("gps"); // the position the location service reports
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setCountry("中国");
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        map.onLocationChanged(fix);
        click(map, R.id.header_right_text);
        // The location row joins country, province and city with no separator.
        assertEquals("中国广东省深圳市", text(form, R.id.location));
        click(form, R.id.Business_Hours_layout);
        BusinessHoursActivity hours = follow(BusinessHoursActivity.class);
        // Wednesday is tapped before Monday, yet the shown text lists Monday first, so the days
        // follow week order rather than tap order.
        click(hours, R.id.wed_layout);
        click(hours, R.id.mon_layout);
        pickTime(hours, R.id.start_layout, 9, 30);
        pickTime(hours, R.id.end_layout, 18, 0);
        click(hours, R.id.header_right_text);
        // Minutes are not zero-padded: 18:00 shows as "18:0", while 9:30 shows as "9:30".
        String shown = app.getString(R.string.week) + app.getString(R.string.mon) + " " + app.getString(R.string.wed) + " 9:30~18:0";
        assertEquals(shown, text(form, R.id.Business_Hours));
        click(form, R.id.confrim);
        assertTrue(form.isFinishing());

        // my is still the company list opened earlier, and it now holds the new company, labelled
        // main_company because it is the user's only one.
        ListView rows = my.findViewById(R.id.my_company_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(app.getString(R.string.main_company), cell(rows, 0, R.id.main));
        assertEquals("Pinba Ltd", text(me, R.id.company));
        assertEquals("CEO", text(me, R.id.function));
        // The company is looked up by the company_id now stored in the signed-in user's info.
        // Latitude is compared with a tolerance of 1e-9.
        CompanyEntity saved = serverCompany(ContextParameter.getUsersInfo().getCompany_id());
        assertEquals("Pinba Ltd", saved.getName());
        assertEquals("20-99人", saved.getScale());
        assertEquals("互联网", saved.getBusiness_range());
        assertEquals(22.54, saved.getLatitude(), 1e-9);

        // Once a company exists, the same updateInfo entry opens the filled form, and the
        // business-hours text survives the round trip unchanged.
        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        CompanyInfoActivity info = follow(CompanyInfoActivity.class);
        assertEquals("Pinba Ltd", text(info, R.id.full_name));
        assertEquals(shown, text(info, R.id.Business_Hours));
    }

    /** The form needs position and full name; its nickname and sex are the user's and stay after the centre reloads. */
    @Test
    public void companyFormRules() throws Exception {
        Fragment me = ProfileTest.mine(signIn(2));
        MyCompanyActivity my = myCompanies(me);
        click(my, R.id.header_img);
        CompanyInfoActivity form = follow(CompanyInfoActivity.class);
        // Only the position is set, so confirming shows new_info_remaind and keeps the form open.
        // Adding the full name lets the second confirm go through.
        edit(form, R.id.position_layout, "CEO");
        click(form, R.id.confrim);
        assertEquals(app.getString(R.string.new_info_remaind), toast());
        assertFalse(form.isFinishing());
        edit(form, R.id.full_name_layout, "Pinba Ltd");
        click(form, R.id.confrim);

        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        CompanyInfoActivity info = follow(CompanyInfoActivity.class);
        // Nickname and sex are edited on the company form, but the assertions below read them back
        // from the "me" fragment and from the user info as well. Choosing female is stored as sex
        // 2.
        edit(info, R.id.nick_name_layout, "Boss Li");
        click(info, R.id.sex_layout);
        SexActivity sex = follow(SexActivity.class);
        click(sex, R.id.female_layout);
        click(sex, R.id.header_right_text);
        edit(info, R.id.position_layout, "CTO");
        assertEquals("Boss Li", text(info, R.id.nick_name));
        assertEquals(app.getString(R.string.Sex_female), text(info, R.id.sex));
        assertEquals("Boss Li", text(me, R.id.nick_name));
        assertEquals("CTO", text(me, R.id.function));
        assertEquals(2, ContextParameter.getUsersInfo().getSex());
    }

    /** My companies: a second one, the main one cannot be deleted, set main moves the centre, edit from a row, delete. */
    @Test
    public void myCompaniesMainEditDelete() throws Exception {
        Fragment me = ProfileTest.mine(signIn(2));
        MyCompanyActivity my = myCompanies(me);
        // Both companies are confirmed from the same list; the first one becomes main, so row 1
        // offers set_main_company.
        click(newCompany(my, "First Co"), R.id.confrim);
        click(newCompany(my, "Second Co"), R.id.confrim);
        ListView rows = my.findViewById(R.id.my_company_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(app.getString(R.string.set_main_company), cell(rows, 1, R.id.main));

        // Row 0 is the main company: deleting it only shows main_company_can_not_delete, and both
        // rows remain.
        tap(rows, 0, R.id.delete);
        assertEquals(app.getString(R.string.main_company_can_not_delete), toast());
        assertEquals(2, rows.getAdapter().getCount());

        // Row order stays the same; only the main labels swap. The centre then shows the new main
        // company, "Second Co".
        tap(rows, 1, R.id.main);
        settle(600);
        assertEquals(app.getString(R.string.main_company), cell(rows, 1, R.id.main));
        assertEquals(app.getString(R.string.set_main_company), cell(rows, 0, R.id.main));
        assertEquals("Second Co", text(me, R.id.company));

        // The row's layout opens the form for that company. The rename reaches row 0 of the list
        // as soon as the EditActivity confirms, without confirming the company form.
        tap(rows, 0, R.id.layout);
        CompanyInfoActivity edit = follow(CompanyInfoActivity.class);
        edit(edit, R.id.full_name_layout, "First Co Renamed");
        assertEquals("First Co Renamed", cell(rows, 0, R.id.title));

        // Row 0 is no longer the main company after the switch, so this delete succeeds and only
        // "Second Co" is left.
        tap(rows, 0, R.id.delete);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Second Co", cell(rows, 0, R.id.title));
    }

    /** Company photos: two added through the picker and uploaded, one deleted. */
    @Test
    public void companyPhotos() throws Exception {
        Fragment me = ProfileTest.mine(signIn(2));
        // A company must exist first, because photos belong to the user's current company.
        click(newCompany(myCompanies(me), "Pinba Ltd"), R.id.confrim);
        me.getView().findViewById(R.id.corporate_image).performClick();
        settle(300);
        CompanyImageActivity photos = follow(CompanyImageActivity.class);
        // The picker reads storage, so the permission is granted before the gallery is loaded with
        // the bytes "office".
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileTest.gallery("office".getBytes());
        // Each confrim click followed by pickAndCrop adds one photo, so two rounds give two grid
        // items.
        click(photos, R.id.confrim);
        ProfileTest.pickAndCrop(photos, null);
        click(photos, R.id.confrim);
        ProfileTest.pickAndCrop(photos, null);
        RecyclerView grid = photos.findViewById(R.id.company_img_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        List<CompanyImageEntity> stored = serverCompany(ContextParameter.getUsersInfo().getCompany_id()).getPhotos();
        // The first stored photo's image, fetched back, holds exactly the gallery bytes.
        assertArrayEquals("office".getBytes(), ProfileTest.fetch(stored.get(0).getImg()));

        // Row 0 is tapped between two header-image clicks. After that, both the grid and the
        // server's photo list drop from two entries to one.
        click(photos, R.id.header_img);
        row(photos, R.id.company_img_list, 0);
        click(photos, R.id.header_img);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, serverCompany(ContextParameter.getUsersInfo().getCompany_id()).getPhotos().size());
    }

    private CompanyAuthenticationActivity verification(Fragment me) throws InterruptedException {
        // Verification starts at ChoiseCompanyActivity, which is confirmed without tapping a row,
        // and leads to the form for the user's company.
        me.getView().findViewById(R.id.enterprise_certification).performClick();
        settle(300);
        ChoiseCompanyActivity choice = follow(ChoiseCompanyActivity.class);
        click(choice, R.id.header_right_text);
        return follow(CompanyAuthenticationActivity.class);
    }

    /** Choose the company, place, address, certificate type and number, licence photo; back to MainActivity; approved. */
    @Test
    public void companyVerification() throws Exception {
        MainActivity main = signIn(2);
        Fragment me = ProfileTest.mine(main);
        click(newCompany(myCompanies(me), "Pinba Ltd"), R.id.confrim);
        CompanyAuthenticationActivity form = verification(me);
        assertEquals("Pinba Ltd", text(form, R.id.name));
        click(form, R.id.location_layout);
        // Country row 0 and province row 1 are picked, and the city screen is confirmed without
        // choosing a row. The location later reads "广东 广州", with a space between the parts.
        row(follow(CountryActivity.class), R.id.recy, 0);
        row(follow(ProvinceActivity.class), R.id.recy, 1);
        CityActivity city = follow(CityActivity.class);
        click(city, R.id.header_right_text);
        ProfileTest.returnsTo(city, CompanyAuthenticationActivity.class);
        click(form, R.id.address_layout);
        ChatEditActivity address = follow(ChatEditActivity.class);
        type(address, R.id.editText, "1 Keji Road");
        click(address, R.id.confrim);
        click(form, R.id.certificates_layout);
        ConfiguresActivity kind = follow(ConfiguresActivity.class);
        item(kind, R.id.company_size_list, 0);
        click(kind, R.id.header_right_text);
        click(form, R.id.business_license_layout);
        ChatEditActivity licence = follow(ChatEditActivity.class);
        type(licence, R.id.editText, "91440300MA5X");
        click(licence, R.id.confrim);

        click(form, R.id.confrim); // no licence photo yet: nothing is sent
        assertNull(shadowOf(app).getNextStartedActivity());
        // Storage access and gallery bytes are set up before R.id.camera starts the licence-photo
        // pick, which the earlier confirm lacked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileTest.gallery("licence".getBytes());
        click(form, R.id.camera);
        ProfileTest.pickAndCrop(form, "licence photo".getBytes());
        assertEquals("广东 广州", text(form, R.id.location));
        // Sending succeeds with the post_success toast, and the form returns to MainActivity.
        click(form, R.id.confrim);
        assertEquals(app.getString(R.string.post_success), toast());
        ProfileTest.returnsTo(form, MainActivity.class);

        // The extra 100 ms gives a margin past the three seconds before the form is reopened.
        Thread.sleep(3100); // the stand-in reviewer approves after 3 s
        CompanyAuthenticationActivity shown = verification(me);
        // Once the company is approved, the form's input layout is hidden and the licence number
        // is masked: the 12-character "91440300MA5X" keeps its first and last characters, with ten
        // asterisks between them.
        assertEquals(View.GONE, shown.findViewById(R.id.layout).getVisibility());
        assertEquals("9**********X", text(shown, R.id.business_license));
        // A newly started MainActivity shows the certificates mark on its "me" fragment, so the
        // approved state is read again when the screen starts.
        main.finish();
        Fragment again = ProfileTest.mine(start(MainActivity.class, new Intent(app, MainActivity.class)));
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.certificates).getVisibility());
    }
}
