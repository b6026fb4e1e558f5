/*
 * Exercises the "me" tab end to end: profile fields set through their editor screens, a portrait
 * picked in BoxingActivity and cropped through uCrop, and personal verification submitted with
 * certificate photos. The tests drive screens with click, follow and type from AppTest. They then
 * read what the server holds through RXUtils.request ("getUserInfo", "getUserProofDetail"),
 * polling until a reply comes. gallery registers a media provider that answers with a single file,
 * so the picker has one picture to offer. pickAndCrop plays the user and uCrop by writing the
 * cropped bytes where the app asked and passing activity results back in order: crop to picker,
 * then picker to host.
 */
package com.belverio.pinba;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.PAuthentication;
import com.belverio.pinba.ui.ChatEditActivity;
import com.belverio.pinba.ui.CityActivity;
import com.belverio.pinba.ui.ConfiguresActivity;
import com.belverio.pinba.ui.CountryActivity;
import com.belverio.pinba.ui.EditActivity;
import com.belverio.pinba.ui.ImprovingPersonalDataActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.PersonalAuthenticationActivity;
import com.belverio.pinba.ui.ProvinceActivity;
import com.belverio.pinba.ui.SexActivity;
import com.belverio.pinba.ui.UniqueAdvantagesActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.donkingliang.labels.LabelsView;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre and profile, personal verification. */
public class ProfileTest extends AppTest {

    /** The "me" tab of MainActivity. */
    static Fragment mine(MainActivity main) throws InterruptedException {
        // Clicking the tab creates the "mine" fragment; looking it up by tag before the tab is
        // shown could return null.
        click(main, R.id.tab_mine);
        settle(600);
        return main.getSupportFragmentManager().findFragmentByTag("mine");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Taps row pos of the RecyclerView with that id, as the user would. */
    static void row(Activity a, int id, int pos) throws InterruptedException {
        RecyclerView rv = a.findViewById(id);
        // Without a measure and layout pass the RecyclerView binds no rows, so the view holder for
        // pos would be null; 720 by 1280 gives it room to bind the first rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle(300);
    }

    /** Taps row pos of the ListView with that id. */
    static void item(Activity a, int id, int pos) throws InterruptedException {
        android.widget.ListView lv = a.findViewById(id);
        // The row's own performClick runs a listener the adapter set on the row view, not the
        // ListView's item click listener.
        lv.getAdapter().getView(pos, null, lv).performClick();
        settle(100);
    }

    /** A picture in the phone's gallery (MediaStore), with these bytes. */
    static File gallery(byte[] bytes) throws IOException {
        // The picture is a temp file holding exactly these bytes, so later checks can compare
        // uploads against them.
        File f = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        // Every query to the "media" authority, whatever its uri, selection or sort, returns one
        // row whose DATA column is this file's path; getType always answers image/png, and writes
        // change nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{f.getAbsolutePath()});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        return f;
    }

    /**
     * After a tap that opens the picker on host: picks the first gallery picture in BoxingActivity, which hands it
     * to uCrop as MyApplication wires it; uCrop's result (the cropped file at the asked destination) is given back
     * as uCrop gives it, then the picker's result goes back to host.
     */
    static void pickAndCrop(Activity host, byte[] cropped) throws Exception {
        // The picker intent is kept so its result can be delivered later; clearing started
        // activities stops a later follow from seeing the picker again.
        Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host.getApplication()).clearNextStartedActivities();
        assertEquals(BoxingActivity.class.getName(), toPicker.getComponent().getClassName());
        // Building the picker from the same intent gives it the options the app put there.
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, toPicker).setup().get();
        settle(300);
        // The grid is found by type in the picker's window, then laid out so that child 0 exists
        // for the click.
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle(300);
        // With cropped null, no crop screen is expected and the picker must finish straight after
        // the pick.
        if (cropped != null) {
            Intent toCrop = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals("com.yalantis.ucrop.UCropActivity", toCrop.getComponent().getClassName());
            // The app picks the crop destination; writing cropped there and returning RESULT_OK
            // with EXTRA_OUTPUT_URI, as uCrop does, makes these bytes the picked picture.
            Uri out = toCrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            File outFile = new File(out.getPath());
            outFile.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(outFile)) {
                o.write(cropped);
            }
            shadowOf(picker).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
            settle(100);
        }
        // The picker must already be finishing, so its result intent is set and can be handed to
        // the host as its RESULT_OK.
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(host.getApplication()).clearNextStartedActivities();
        // The long wait covers the upload and the server update that the host starts from the
        // result.
        settle(2000);
    }

    /**
     * Depth-first in child order: returns the first match, including v itself, or null when none
     * is found.
     */
    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Downloads the whole resource at url into memory, so tests can compare an uploaded image byte
     * for byte.
     */
    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The most recent screen the app started is cls, brought back to the top (CLEAR_TOP): nothing new to follow. */
    static void returnsTo(Activity from, Class<?> cls) {
        // The started screen must be cls and carry FLAG_ACTIVITY_CLEAR_TOP; the list is then
        // cleared so no stale intent is followed later.
        Intent i = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        shadowOf(from.getApplication()).clearNextStartedActivities();
    }

    /** The user as the server now holds it. */
    UserBaseInfo serverUser() throws InterruptedException {
        UserBaseInfo[] reply = new UserBaseInfo[1];
        // The user id is passed as a single Object argument to the API method named "getUserInfo";
        // the reply is stored from onNext.
        RXUtils.request(app, new Class[]{Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_()}, "getUserInfo",
                new SupportSubscriber<Response<UserBaseInfo>>() {
                    @Override
                    public void onNext(Response<UserBaseInfo> r) {
                        reply[0] = r.getData();
                    }
                });
        // Polls at most 100 times at 50 ms, about 5 s; with no reply it returns null, and the
        // caller fails on first use.
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        return reply[0];
    }

    private ImprovingPersonalDataActivity profile(Fragment me) throws InterruptedException {
        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        return follow(ImprovingPersonalDataActivity.class);
    }

    private void edit(Activity form, int layout, String value) throws InterruptedException {
        // The editor accepts the value only if it finishes on confirm; the check after the click
        // fails for a refused value.
        click(form, layout);
        EditActivity edit = follow(EditActivity.class);
        type(edit, R.id.editText, value);
        click(edit, R.id.confrim);
        assertTrue(edit.isFinishing());
    }

    /** The "me" tab, the profile with its nickname and place editors, a new portrait picked, cropped and uploaded. */
    @Test
    public void profileAndPortraitFromMeTab() throws Exception {
        MainActivity main = signIn(1);
        Fragment me = mine(main);
        ImprovingPersonalDataActivity data = profile(me);
        // The place is picked as country row 0, province row 1 and city row 1; the city screen's
        // header button brings the profile back with CLEAR_TOP.
        edit(data, R.id.nick_name_layout, "Xiao Ming");
        click(data, R.id.location_layout);
        row(follow(CountryActivity.class), R.id.recy, 0);
        row(follow(ProvinceActivity.class), R.id.recy, 1);
        CityActivity city = follow(CityActivity.class);
        row(city, R.id.recy, 1);
        click(city, R.id.header_right_text);
        returnsTo(city, ImprovingPersonalDataActivity.class);
        assertEquals("Xiao Ming", text(data, R.id.nick_name));
        assertEquals("广东 深圳", text(data, R.id.location));
        // The "me" tab shows the new nickname and place without a restart, as well as the form.
        assertEquals("Xiao Ming", text(me, R.id.nick_name));
        assertEquals("广东 深圳", text(me, R.id.location));

        // The storage permission is granted before the portrait tap, and the tap must open the
        // picker for result on main.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        gallery("whole picture".getBytes());
        me.getView().findViewById(R.id.portrait).performClick();
        settle(300);
        pickAndCrop(main, "cropped portrait".getBytes());
        UserBaseInfo server = serverUser();
        assertEquals("Xiao Ming", server.getNickname());
        // The picked rows end up on the server as a single location id, checked here against the
        // value expected for that city.
        assertEquals(122, server.getLocation_id());
        // The local user holds the same portrait URL as the server, and the download must equal
        // the cropped bytes, not the whole picture.
        assertEquals(server.getHead_img(), ContextParameter.getUsersInfo().getHead_img());
        assertArrayEquals("cropped portrait".getBytes(), fetch(server.getHead_img()));

        // The next start shows the stored profile.
        main.finish();
        // A new MainActivity must show the nickname from stored data, not from the edited screens.
        MainActivity again = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("Xiao Ming", text(mine(again), R.id.nick_name));
    }

    /** Each other profile editor saves its field on the server and shows it on the profile. */
    @Test
    public void profileEditorsSaveTheirFields() throws Exception {
        Fragment me = mine(signIn(1));
        ImprovingPersonalDataActivity data = profile(me);
        click(data, R.id.sex_layout);
        SexActivity sex = follow(SexActivity.class);
        click(sex, R.id.female_layout);
        click(sex, R.id.header_right_text);
        click(data, R.id.work_experience_layout);
        ConfiguresActivity conf = follow(ConfiguresActivity.class);
        // One ConfiguresActivity serves both experience and education; row 2 must be stored as
        // experience id 3 and row 1 as education id 2.
        item(conf, R.id.company_size_list, 2);
        click(conf, R.id.header_right_text);
        click(data, R.id.education_layout);
        conf = follow(ConfiguresActivity.class);
        item(conf, R.id.company_size_list, 1);
        click(conf, R.id.header_right_text);
        edit(data, R.id.email_layout, "ming@pinba.cn");
        click(data, R.id.strengths_layout);
        UniqueAdvantagesActivity strengths = follow(UniqueAdvantagesActivity.class);
        LabelsView labels = strengths.findViewById(R.id.labels);
        // Labels at positions 0 and 2 are chosen and must be stored as lightspot ids 1 and 3.
        labels.getChildAt(0).performClick();
        labels.getChildAt(2).performClick();
        click(strengths, R.id.confrim);
        click(data, R.id.birthday_layout);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Android's DatePicker months count from 0, so month 2 is March and the form shows
        // "1990-3-5".
        dialog.updateDate(1990, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(600);

        assertEquals(app.getString(R.string.Sex_female), text(data, R.id.sex));
        assertEquals("1-3年", text(data, R.id.work_experience));
        assertEquals("大专", text(data, R.id.education));
        assertEquals("ming@pinba.cn", text(data, R.id.email));
        // The strengths field shows the number of chosen labels, 2, followed by the lights string,
        // on the form and on the tab alike.
        assertEquals("2" + app.getString(R.string.lights), text(data, R.id.strengths));
        assertEquals("2" + app.getString(R.string.lights), text(me, R.id.lights));
        assertEquals("1990-3-5", text(data, R.id.birthday));
        UserBaseInfo server = serverUser();
        assertEquals(2, server.getSex());
        assertEquals(3, server.getExperience_id());
        assertEquals(2, server.getEducation_id());
        assertEquals("ming@pinba.cn", server.getEmail());
        assertEquals(java.util.Arrays.asList(1, 3), server.getLightspot());
        // The birth date is compared with the locally held value rather than a literal.
        assertEquals(ContextParameter.getUsersInfo().getBirth_date(), server.getBirth_date());

        // An empty nickname is not saved: the editor stays open.
        click(data, R.id.nick_name_layout);
        EditActivity edit = follow(EditActivity.class);
        // An empty nickname must be refused, so the editor stays open.
        type(edit, R.id.editText, "");
        click(edit, R.id.confrim);
        assertFalse(edit.isFinishing());
    }

    /** Fills the form with the certificate type of that row (0 ID card, 1 passport: no back side). */
    private PersonalAuthenticationActivity fillVerification(Fragment me, int certificate, boolean withHandPhoto) throws Exception {
        me.getView().findViewById(R.id.authentication).performClick();
        settle(300);
        PersonalAuthenticationActivity form = follow(PersonalAuthenticationActivity.class);
        click(form, R.id.name_layout);
        ChatEditActivity name = follow(ChatEditActivity.class);
        type(name, R.id.editText, "Zhang San");
        click(name, R.id.confrim);
        click(form, R.id.certificates_layout);
        ConfiguresActivity kind = follow(ConfiguresActivity.class);
        // ConfiguresActivity also lists certificate types: row 0 is the ID card and row 1 the
        // passport.
        item(kind, R.id.company_size_list, certificate);
        click(kind, R.id.header_right_text);
        click(form, R.id.certificates_num_layout);
        ChatEditActivity number = follow(ChatEditActivity.class);
        type(number, R.id.editText, "110101199003051234");
        click(number, R.id.confrim);
        // One gallery picture serves every photo slot; each pick writes different cropped bytes,
        // so each upload can be told apart.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        gallery("id card".getBytes());
        click(form, R.id.front);
        pickAndCrop(form, "front".getBytes());
        // For row 1, the passport, no back photo is picked.
        if (certificate != 1) {
            click(form, R.id.back);
            pickAndCrop(form, "back".getBytes());
        }
        if (withHandPhoto) {
            click(form, R.id.in_hand);
            pickAndCrop(form, "in hand".getBytes());
        }
        return form;
    }

    private PAuthentication proof() throws InterruptedException {
        PAuthentication[] reply = new PAuthentication[1];
        RXUtils.request(app, new Class[]{Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_()}, "getUserProofDetail",
                new SupportSubscriber<Response<PAuthentication>>() {
                    @Override
                    public void onNext(Response<PAuthentication> r) {
                        reply[0] = r.getData();
                    }
                });
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        return reply[0];
    }

    /** Name, certificate type and number, three photos; submitted, shown under review, then approved. */
    @Test
    public void personalVerification() throws Exception {
        MainActivity main = signIn(1);
        Fragment me = mine(main);
        PersonalAuthenticationActivity form = fillVerification(me, 0, true);
        assertEquals("Zhang San", text(form, R.id.name));
        assertEquals("身份证", text(form, R.id.certificates));
        click(form, R.id.confrim);
        // A successful submit shows the post_success toast and closes the form.
        assertEquals(app.getString(R.string.post_success), toast());
        assertTrue(form.isFinishing());
        PAuthentication sent = proof();
        // Status 100 means submitted and awaiting review; the in-hand photo on the server must
        // hold the bytes cropped for it.
        assertEquals(100, sent.getStatus());
        assertArrayEquals("in hand".getBytes(), fetch(sent.getImg_hold()));

        // Opening the form again under review shows the authentication_on_the_march dialog with
        // the data masked: the 9-character name shows 8 stars and its last letter, and the
        // 18-digit number shows its first and last digits around 16 stars.
        PersonalAuthenticationActivity review = open(PersonalAuthenticationActivity.class, null);
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.authentication_on_the_march), notice.getText().toString());
        assertEquals("********n", text(review, R.id.name));
        assertEquals("1****************4", text(review, R.id.certificates_num));
        // The form's input layout is hidden while the proof is under review.
        assertEquals(View.GONE, review.findViewById(R.id.layout).getVisibility());

        Thread.sleep(3100); // the stand-in reviewer approves after 3 s
        // Restarting MainActivity makes the "me" tab read the user again, and the certified mark
        // must now be visible.
        main.finish();
        Fragment again = mine(start(MainActivity.class, new Intent(app, MainActivity.class)));
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.certified).getVisibility());
    }

    /** A passport has no back side: its row is hidden and the proof is sent without it. */
    @Test
    public void passportNeedsNoBackPhoto() throws Exception {
        PersonalAuthenticationActivity form = fillVerification(mine(signIn(1)), 1, true);
        assertEquals("护照", text(form, R.id.certificates));
        // A passport hides the back photo's row, and the proof is accepted without that photo.
        assertEquals(View.GONE, form.findViewById(R.id.back_layout).getVisibility());
        click(form, R.id.confrim);
        assertTrue(form.isFinishing());
        assertEquals(100, proof().getStatus());
    }

    /** Without the in-hand photo nothing is sent; a proof under review cannot be changed. */
    @Test
    public void verificationNeedsEveryPhotoAndLocksUnderReview() throws Exception {
        Fragment me = mine(signIn(1));
        PersonalAuthenticationActivity form = fillVerification(me, 0, false);
        click(form, R.id.confrim);
        // Without the in-hand photo the form stays open and the server still reports status 0.
        assertFalse(form.isFinishing());
        assertEquals(0, proof().getStatus());

        // Adding the missing photo on the same form makes the submit go through.
        click(form, R.id.in_hand);
        pickAndCrop(form, "in hand".getBytes());
        click(form, R.id.confrim);
        assertEquals(100, proof().getStatus());
        PersonalAuthenticationActivity review = open(PersonalAuthenticationActivity.class, null);
        // Started activities are cleared first, so the check below sees only what these two taps
        // start; under review, neither may start anything.
        shadowOf(app).clearNextStartedActivities();
        click(review, R.id.name_layout);
        click(review, R.id.front);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
