package com.belverio.pinba;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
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

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.ui.EditActivity;
import com.belverio.pinba.ui.ImprovingPersonalDataActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 personal centre and profile, J5 personal verification. */
public class ProfileTest extends AppTest {

    /** The "me" tab of MainActivity. */
    static Fragment mine(MainActivity main) throws InterruptedException {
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
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        System.out.println("ROWS " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle(300);
    }

    /** Taps row pos of the ListView with that id. */
    static void item(Activity a, int id, int pos) throws InterruptedException {
        android.widget.ListView lv = a.findViewById(id);
        lv.getAdapter().getView(pos, null, lv).performClick();
        settle(100);
    }

    /** A picture in the phone's gallery (MediaStore), with these bytes. */
    static File gallery(byte[] bytes) throws IOException {
        File f = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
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
        Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host.getApplication()).clearNextStartedActivities();
        assertEquals(BoxingActivity.class.getName(), toPicker.getComponent().getClassName());
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, toPicker).setup().get();
        settle(300);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle(300);
        if (cropped != null) {
            Intent toCrop = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals("com.yalantis.ucrop.UCropActivity", toCrop.getComponent().getClassName());
            Uri out = toCrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            File outFile = new File(out.getPath());
            outFile.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(outFile)) {
                o.write(cropped);
            }
            shadowOf(picker).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
            settle(100);
        }
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(host.getApplication()).clearNextStartedActivities();
        settle(2000);
    }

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

    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @org.junit.Ignore @Test
    public void editProfileAndPortrait() throws Exception {
        MainActivity main = signIn(1);
        Fragment me = mine(main);
        System.out.println("ME nick=" + text(me, R.id.nick_name) + " loc=" + text(me, R.id.location) + " lights=" + text(me, R.id.lights));
        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        ImprovingPersonalDataActivity data = follow(ImprovingPersonalDataActivity.class);
        click(data, R.id.nick_name_layout);
        EditActivity edit = follow(EditActivity.class);
        type(edit, R.id.editText, "Xiao Ming");
        click(edit, R.id.confrim);
        System.out.println("EDIT finishing=" + edit.isFinishing() + " data nick=" + text(data, R.id.nick_name) + " me nick=" + text(me, R.id.nick_name));

        // portrait
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] bytes = "portrait-bytes".getBytes();
        gallery("gallery-bytes".getBytes());
        me.getView().findViewById(R.id.portrait).performClick();
        settle(300);
        pickAndCrop(main, bytes);
        settle(2000);
        UserBaseInfo u = ContextParameter.getUsersInfo();
        System.out.println("HEAD=" + u.getHead_img() + " nick=" + u.getNickname());
        assertArrayEquals(bytes, fetch(u.getHead_img()));
    }

    @Test
    public void editorsExplore() throws Exception {
        MainActivity main = signIn(1);
        Fragment me = mine(main);
        me.getView().findViewById(R.id.updateInfo).performClick();
        settle(300);
        ImprovingPersonalDataActivity data = follow(ImprovingPersonalDataActivity.class);
        click(data, R.id.sex_layout);
        com.belverio.pinba.ui.SexActivity sex = follow(com.belverio.pinba.ui.SexActivity.class);
        click(sex, R.id.female_layout);
        click(sex, R.id.header_right_text);
        System.out.println("SEX data=" + text(data, R.id.sex) + " local=" + ContextParameter.getUsersInfo().getSex());
        click(data, R.id.location_layout);
        com.belverio.pinba.ui.CountryActivity country = follow(com.belverio.pinba.ui.CountryActivity.class);
        row(country, R.id.recy, 0);
        com.belverio.pinba.ui.ProvinceActivity prov = follow(com.belverio.pinba.ui.ProvinceActivity.class);
        row(prov, R.id.recy, 1);
        com.belverio.pinba.ui.CityActivity city = follow(com.belverio.pinba.ui.CityActivity.class);
        row(city, R.id.recy, 1);
        click(city, R.id.header_right_text);
        System.out.println("LOC data=" + text(data, R.id.location) + " me=" + text(me, R.id.location));
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) System.out.println("Q " + i);
        click(data, R.id.work_experience_layout);
        for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null; ) { System.out.println("Q2 " + i); break; }
        com.belverio.pinba.ui.ConfiguresActivity conf = follow(com.belverio.pinba.ui.ConfiguresActivity.class);
        item(conf, R.id.company_size_list, 2);
        click(conf, R.id.header_right_text);
        System.out.println("EXP data=" + text(data, R.id.work_experience));
        click(data, R.id.education_layout);
        conf = follow(com.belverio.pinba.ui.ConfiguresActivity.class);
        item(conf, R.id.company_size_list, 1);
        click(conf, R.id.header_right_text);
        System.out.println("EDU data=" + text(data, R.id.education));
        click(data, R.id.email_layout);
        EditActivity edit = follow(EditActivity.class);
        type(edit, R.id.editText, "a@b.cn");
        click(edit, R.id.confrim);
        System.out.println("EMAIL data=" + text(data, R.id.email));
        click(data, R.id.strengths_layout);
        com.belverio.pinba.ui.UniqueAdvantagesActivity ua = follow(com.belverio.pinba.ui.UniqueAdvantagesActivity.class);
        com.donkingliang.labels.LabelsView lv = ua.findViewById(R.id.labels);
        System.out.println("LABELS " + lv.getChildCount());
        lv.getChildAt(0).performClick();
        lv.getChildAt(2).performClick();
        click(ua, R.id.confrim);
        System.out.println("STR data=" + text(data, R.id.strengths) + " me=" + text(me, R.id.lights));
        click(data, R.id.birthday_layout);
        android.app.DatePickerDialog dlg = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg.updateDate(1990, 2, 5);
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(600);
        System.out.println("BIRTH data=" + text(data, R.id.birthday) + " local=" + ContextParameter.getUsersInfo().getBirth_date());
        com.belverio.pinba.network.Response r = null;
        UserBaseInfo u = ContextParameter.getUsersInfo();
        System.out.println("LOCAL " + new com.google.gson.Gson().toJson(u));
        // server
        Object[] reply = new Object[1];
        com.belverio.pinba.utils.RXUtils.request(app, new Class[]{Object.class}, new Object[]{u.getId_()}, "getUserInfo", new com.belverio.pinba.network.SupportSubscriber<com.belverio.pinba.network.Response<UserBaseInfo>>() {
            @Override public void onNext(com.belverio.pinba.network.Response<UserBaseInfo> x) { reply[0] = x.getData(); }
        });
        settle(1000);
        System.out.println("SERVER " + new com.google.gson.Gson().toJson(reply[0]));
    }

    @org.junit.Ignore @Test
    public void verifyExplore() throws Exception {
        MainActivity main = signIn(1);
        Fragment me = mine(main);
        me.getView().findViewById(R.id.authentication).performClick();
        settle(300);
        com.belverio.pinba.ui.PersonalAuthenticationActivity pa = follow(com.belverio.pinba.ui.PersonalAuthenticationActivity.class);
        click(pa, R.id.name_layout);
        com.belverio.pinba.ui.ChatEditActivity ce = follow(com.belverio.pinba.ui.ChatEditActivity.class);
        type(ce, R.id.editText, "Zhang San");
        click(ce, R.id.confrim);
        click(pa, R.id.certificates_layout);
        com.belverio.pinba.ui.ConfiguresActivity conf = follow(com.belverio.pinba.ui.ConfiguresActivity.class);
        item(conf, R.id.company_size_list, 0);
        click(conf, R.id.header_right_text);
        click(pa, R.id.certificates_num_layout);
        ce = follow(com.belverio.pinba.ui.ChatEditActivity.class);
        type(ce, R.id.editText, "110101199003051234");
        click(ce, R.id.confrim);
        System.out.println("PA name=" + text(pa, R.id.name) + " cert=" + text(pa, R.id.certificates) + " num=" + text(pa, R.id.certificates_num));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        gallery("g".getBytes());
        click(pa, R.id.front);
        pickAndCrop(pa, "front".getBytes());
        click(pa, R.id.back);
        pickAndCrop(pa, "back".getBytes());
        click(pa, R.id.in_hand);
        pickAndCrop(pa, "hand".getBytes());
        click(pa, R.id.confrim);
        System.out.println("PA toast=" + toast() + " finishing=" + pa.isFinishing());
        pa = open(com.belverio.pinba.ui.PersonalAuthenticationActivity.class, null);
        System.out.println("PA2 name=" + text(pa, R.id.name) + " num=" + text(pa, R.id.certificates_num) + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        Thread.sleep(3100);
        main.getSupportFragmentManager();
        pa = open(com.belverio.pinba.ui.PersonalAuthenticationActivity.class, null);
        System.out.println("PA3 name=" + text(pa, R.id.name));
        MainActivity main2 = start(MainActivity.class, new Intent(app, MainActivity.class));
        Fragment me2 = mine(main2);
        System.out.println("CERT " + me2.getView().findViewById(R.id.certified).getVisibility());
    }
}
