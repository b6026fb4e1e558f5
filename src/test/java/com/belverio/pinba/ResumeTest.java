/*
 * Walks a resume through the app's screens: building it field by field, recording voice and video
 * for it, then viewing, liking, collecting, commenting on and deleting it as another user and as
 * its owner. Small helpers drive the shared pickers: row taps a list entry by name, choose, edit
 * and describe confirm the picker screens that feed values back into the resume form, and date
 * sets the latest date dialog. After each save, stored fetches the resume from the server through
 * RXUtils, so assertions check what was persisted and not only what the screen shows. The media
 * test sets up Robolectric's camera, storage and media shadows first, and recorded writes known
 * bytes where the recorder would have, so the uploaded files can be compared byte for byte.
 */
package com.belverio.pinba;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.ConfiguresActivity;
import com.belverio.pinba.ui.CurrentCompanyActivity;
import com.belverio.pinba.ui.DescribeActivity;
import com.belverio.pinba.ui.EditActivity;
import com.belverio.pinba.ui.EnclosureActivity;
import com.belverio.pinba.ui.FunctionActivity;
import com.belverio.pinba.ui.FunctionSecondActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MyResumeActivity;
import com.belverio.pinba.ui.ResumeActivity;
import com.belverio.pinba.ui.SearchCompanyActivity;
import com.belverio.pinba.ui.WorkExperienceActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.belverio.pinba.ui.EducationExpreicenceActivity;
import com.belverio.pinba.ui.MoreCommentsActivity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.ui.ReadOnlyExperienceActivity;
import com.belverio.pinba.ui.RecorderVideoActivity;
import com.belverio.pinba.ui.RecorderVoiceActivity;
import com.belverio.pinba.ui.WriteCommentsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Write resumes, voice and video self-introduction, resume details. */
public class ResumeTest extends AppTest {

    // ---- helpers ----

    /** Taps the row of a list screen whose entry has that name (a ConfiguresEntity or any entity with getName). */
    private static void row(Activity activity, int listId, String name) throws Exception {
        // The list must already have an adapter; an unfilled list fails here with a clear message
        // rather than a null pointer.
        ListView list = activity.findViewById(listId);
        assertNotNull("list not filled", list.getAdapter());
        // Entries are matched by calling getName reflectively, so any entity type with that method
        // works; the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (name.equals(item.getClass().getMethod("getName").invoke(item))) {
                // The row view is built from the adapter rather than taken from the list's
                // children, so the row need not be laid out.
                android.view.View v = list.getAdapter().getView(i, null, list);
                // Rows that carry their own click listener get clicked directly; otherwise the
                // list's item click is fired with the position as both position and id.
                if (v.hasOnClickListeners()) {
                    v.performClick();
                } else {
                    list.performItemClick(v, i, i);
                }
                settle(600);
                return;
            }
        }
        // Reached only when no entry has that name.
        throw new AssertionError("no row " + name);
    }

    /** Picks an entry on the ConfiguresActivity the app opened last, and confirms. */
    private void choose(String entry) throws Exception {
        // Every picker in these tests is a ConfiguresActivity with the same entry list and confirm
        // button.
        ConfiguresActivity c = follow(ConfiguresActivity.class);
        row(c, R.id.company_size_list, entry);
        click(c, R.id.header_right_text);
    }

    /** Types into EditActivity (opened from a row of the screen) and confirms. */
    private void edit(Activity from, int layout, String text) throws InterruptedException {
        click(from, layout);
        EditActivity e = follow(EditActivity.class);
        type(e, R.id.editText, text);
        click(e, R.id.confrim);
    }

    private void describe(Activity from, int layout, String text) throws InterruptedException {
        click(from, layout);
        DescribeActivity d = follow(DescribeActivity.class);
        type(d, R.id.describe, text);
        click(d, R.id.confrim);
    }

    private static void date(int y, int m, int d) throws InterruptedException {
        // DatePickerDialog months are zero-based, so date(2018, 2, 1) sets 1 March 2018.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the server now holds for a resume (null once it is gone). */
    private ResumeEntity stored(int id) throws InterruptedException {
        // A one-element array lets the anonymous subscriber hand back the reply, since a captured
        // local must be effectively final.
        Response[] reply = new Response[1];
        // The request carries the resume id and the signed-in user's id, both typed as Object.
        RXUtils.request(app, new Class[]{Object.class, Object.class}, new Object[]{id, ContextParameter.getUsersInfo().getId_()}, "getResumeDetails",
                new SupportSubscriber<Response<ResumeEntity>>() {
                    @Override
                    public void onNext(Response<ResumeEntity> response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onResponseError(Response response) {
                        reply[0] = response;
                    }
                });
        // Waits up to 100 × 50 ms, about five seconds, for either callback.
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        // Any code other than 200, as after a deletion, becomes null; the last test relies on
        // that.
        return reply[0].getCode() == 200 ? (ResumeEntity) reply[0].getData() : null;
    }

    /** A company on the server, owned by the signed-in user. */
    private String postCompany() throws InterruptedException {
        // nanoTime makes the name unique, so a later search by it matches this company and not one
        // left by another run.
        String name = "Acme" + System.nanoTime();
        Map<String, Object> c = new HashMap<>();
        c.put("uid", ContextParameter.getUsersInfo().getId_());
        c.put("name", name);
        // The company belongs to whoever is signed in at the time, so the caller picks the user
        // first.
        assertEquals(200, post(c, "addCompany").getCode());
        return name;
    }

    /** Function, time to post and job type: what a resume needs before it can be saved. */
    private void basics(ResumeActivity resume) throws Exception {
        // The function is picked in three levels: a first category, a second one, then the final
        // entry on ConfiguresActivity.
        click(resume, R.id.function_layout);
        row(follow(FunctionActivity.class), R.id.function_list, "技术");
        row(follow(FunctionSecondActivity.class), R.id.function_list, "后端开发");
        choose("Java开发");
        click(resume, R.id.time_to_post_layout);
        choose("随时到岗");
        click(resume, R.id.job_type_layout);
        choose("全职");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared on
        // the activity class itself.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Stands in for the device's recorder: writes what it would have recorded to the file the app gave it. */
    private static byte[] recorded(MediaRecorder recorder) throws Exception {
        // nanoTime makes each recording's bytes distinct, so the voice and video files differ and
        // an older upload cannot match.
        byte[] bytes = ("recorded " + System.nanoTime()).getBytes("UTF-8");
        // The file goes to the output path the app set on the recorder, as Robolectric's shadow
        // keeps it.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), bytes);
        return bytes;
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Polls up to 100 × 100 ms, about ten seconds, since uploads answer asynchronously; the
        // final assert shows the last toast seen if the expected one never came.
        for (int i = 0; i < 100 && !text.equals(toast()); i++) settle(100);
        assertEquals(text, toast());
    }

    private static byte[] download(String url) throws Exception {
        // try-with-resources closes the stream; readAllBytes needs Java 9 or later.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private MyResumeActivity myResumes(MainActivity main) throws InterruptedException {
        click(main, R.id.tab_mine);
        click(main, R.id.my_resume);
        return follow(MyResumeActivity.class);
    }

    // ---- write resumes ----

    @Test
    public void writeResumeThroughItsScreens() throws Exception {
        // User 2 creates the company first, so user 1 can then find it by search.
        signIn(2);
        String company = postCompany();
        MainActivity main = signIn(1);
        MyResumeActivity mine = myResumes(main);
        click(mine, R.id.header_img);
        ResumeActivity resume = follow(ResumeActivity.class);

        basics(resume);

        click(resume, R.id.the_company_layout);
        CurrentCompanyActivity current = follow(CurrentCompanyActivity.class);
        click(current, R.id.company_name_layout);
        SearchCompanyActivity search = follow(SearchCompanyActivity.class);
        type(search, R.id.company_edit, company);
        // Search results load after typing; settle gives them time before the row is looked up.
        settle(600);
        row(search, R.id.company_list, company);
        click(search, R.id.confrim);
        edit(current, R.id.department_layout, "R&D");
        // The current company is saved with the searched name, the department and this option,
        // which the stored type value checks below.
        click(current, R.id.no_company_layout);
        click(current, R.id.confrim);

        describe(resume, R.id.introduce_oneself_layout, "I build servers.");

        click(resume, R.id.new_work_experience_btn);
        WorkExperienceActivity work = follow(WorkExperienceActivity.class);
        edit(work, R.id.position_layout, "Engineer");
        click(work, R.id.company_name_layout);
        SearchCompanyActivity search2 = follow(SearchCompanyActivity.class);
        type(search2, R.id.company_edit, "Globex");
        // No row is picked here: the typed name is confirmed as is and stored as the work's
        // company.
        click(search2, R.id.confrim);
        edit(work, R.id.department_layout, "Platform");
        click(work, R.id.start_layout);
        // With zero-based months, the work runs from 1 March 2018 to 30 June 2020.
        date(2018, 2, 1);
        click(work, R.id.end_layout);
        date(2020, 5, 30);
        click(work, R.id.confrim);

        click(resume, R.id.enclosure_layout);
        // The attachment screen is only checked to open, by its title.
        assertEquals(app.getString(R.string.Enclosure_title), text(follow(EnclosureActivity.class), R.id.header_title));

        assertEquals("Java开发", text(resume, R.id.function));
        assertEquals(company, text(resume, R.id.the_company));
        click(resume, R.id.confrim);
        assertTrue(resume.isFinishing());
        settle(600);
        ListView list = mine.findViewById(R.id.my_resume_list);
        // After the save the list shows exactly one resume for this user.
        assertEquals(1, list.getAdapter().getCount());
        // The saved values are read back from the server by the id the list holds.
        ResumeEntity saved = stored(((ResumeEntity) list.getAdapter().getItem(0)).getId_());
        assertEquals(111, saved.getFunction_id());
        assertEquals("随时到岗", saved.getSituation());
        assertEquals("全职", saved.getWork_type());
        assertEquals("I build servers.", saved.getDescription());
        assertEquals(company, saved.getCurrent_company().getName());
        assertEquals("R&D", saved.getCurrent_company().getDepartment());
        assertEquals(100, saved.getCurrent_company().getType());
        assertEquals(1, saved.getWorks().size());
        assertEquals("Globex", saved.getWorks().get(0).getCompany());
        assertEquals("Engineer", saved.getWorks().get(0).getPosition());
    }

    @Test
    public void resumeNeedsFunctionTimeAndJobType() throws Exception {
        MainActivity main = signIn(1);
        MyResumeActivity mine = myResumes(main);
        click(mine, R.id.header_img);
        ResumeActivity resume = follow(ResumeActivity.class);
        click(resume, R.id.time_to_post_layout);
        choose("随时到岗");
        click(resume, R.id.confrim);
        // With only the time to post chosen, saving is refused with the reminder and the form
        // stays open.
        assertEquals(app.getString(R.string.new_info_remaind), toast());
        assertTrue(!resume.isFinishing());
    }

    // ---- voice and video self-introduction ----

    @Test
    public void recordVoiceAndVideoAndAttachThem() throws Exception {
        // Granted permissions, mounted external storage, a media duration of 3000 ms with no
        // preparation delay, a back camera at index 0 and a 480p profile for that camera let the
        // recorder screens run under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(15, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));

        MainActivity main = signIn(1);
        MyResumeActivity mine = myResumes(main);
        click(mine, R.id.header_img);
        ResumeActivity resume = follow(ResumeActivity.class);
        // A new resume starts with no recording.
        assertEquals(app.getString(R.string.no_record), text(resume, R.id.introduce_voice));

        click(resume, R.id.introduce_voice_layout);
        RecorderVoiceActivity voice = follow(RecorderVoiceActivity.class);
        click(voice, R.id.record);
        // The wait lets recording start and the recorder get its output path before known bytes
        // are written there.
        settle(1500);
        // The two recorder screens keep their recorder in differently named fields.
        byte[] sound = recorded((MediaRecorder) field(voice, "mMediaRecorder"));
        click(voice, R.id.stop);
        click(voice, R.id.send);
        // The toast confirms the upload, after which the resume form marks the voice as ready.
        awaitToast(app.getString(R.string.upload_success));
        assertEquals(app.getString(R.string.record_ready), text(resume, R.id.introduce_voice));

        click(resume, R.id.introduce_vedio_layout);
        RecorderVideoActivity video = follow(RecorderVideoActivity.class);
        click(video, R.id.record_video);
        settle(1500);
        byte[] film = recorded((MediaRecorder) field(video, "mediaRecorder"));
        click(video, R.id.stop);
        click(video, R.id.send);
        awaitToast(app.getString(R.string.upload_success));
        assertEquals(app.getString(R.string.record_ready), text(resume, R.id.introduce_vedio));

        // Saving still needs the basics even with both recordings attached.
        basics(resume);
        click(resume, R.id.confrim);
        settle(600);
        ListView list = mine.findViewById(R.id.my_resume_list);
        ResumeEntity saved = stored(((ResumeEntity) list.getAdapter().getItem(0)).getId_());
        // The stored entries are URLs ending in .wav and .mp4, and downloading them must give back
        // exactly the bytes written by recorded.
        assertTrue(saved.getRecord().endsWith(".wav"));
        assertTrue(saved.getVideo().endsWith(".mp4"));
        assertArrayEquals(sound, download(saved.getRecord()));
        assertArrayEquals(film, download(saved.getVideo()));
    }

    // ---- resume details ----

    @Test
    public void resumeDetailsLikeCollectCommentShareAndOwnerDeletes() throws Exception {
        MainActivity ownerMain = signIn(1);
        // The owner's phone is kept for logging back in as owner at the end.
        String owner = ContextParameter.getUsersInfo().getPhone();
        MyResumeActivity mine = myResumes(ownerMain);
        click(mine, R.id.header_img);
        ResumeActivity resume = follow(ResumeActivity.class);
        basics(resume);
        click(resume, R.id.new_educational_experience_btn);
        EducationExpreicenceActivity school = follow(EducationExpreicenceActivity.class);
        edit(school, R.id.shcool_layout, "MIT");
        click(school, R.id.education_layout);
        choose("本科");
        click(school, R.id.start_layout);
        // With zero-based months, study runs from 1 September 2010 to 30 June 2014.
        date(2010, 8, 1);
        click(school, R.id.end_layout);
        date(2014, 5, 30);
        click(school, R.id.confrim);
        click(resume, R.id.confrim);
        settle(600);
        int id = ((ResumeEntity) ((ListView) mine.findViewById(R.id.my_resume_list)).getAdapter().getItem(0)).getId_();

        // a company sees it among the nearby personnel and opens it
        MainActivity main = signIn(2);
        // User 2 posts three earlier comments directly, so the resume has more comments than the
        // details list shows.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> c = new HashMap<>();
            c.put("from_id", ContextParameter.getUsersInfo().getId_());
            c.put("to_id", id);
            c.put("to_type", 102);
            c.put("comment", "earlier " + i);
            assertEquals(200, post(c, "addComments").getCode());
        }
        RecyclerView people = main.findViewById(R.id.personnalList);
        settle(200);
        // The recycler needs a layout pass before view holders exist for
        // findViewHolderForAdapterPosition to return.
        DemandTest.layOut(people);
        PersonnalDetailsActivity details = null;
        // The resume is found by id among the nearby personnel; details stays null if it never
        // appears, and the assert below then fails.
        for (int i = 0; i < people.getAdapter().getItemCount() && details == null; i++) {
            if (((com.belverio.pinba.adapter.PersonnalAdapter) people.getAdapter()).getItem(i).getId_() == id) {
                people.findViewHolderForAdapterPosition(i).itemView.performClick();
                settle(600);
                details = follow(PersonnalDetailsActivity.class);
            }
        }
        assertNotNull("resume not listed", details);
        assertEquals("Java开发", text(details, R.id.function));

        // like and unlike
        assertEquals("0", text(details, R.id.likes_count));
        // Liking toggles: one press sets the count to 1 on screen and on the server, a second
        // brings both back to 0.
        details.findViewById(R.id.likes).performClick();
        settle(600);
        assertEquals("1", text(details, R.id.likes_count));
        assertEquals(1, stored(id).getLike_count());
        details.findViewById(R.id.likes).performClick();
        settle(600);
        assertEquals("0", text(details, R.id.likes_count));
        assertEquals(0, stored(id).getLike_count());
        // collect and un-collect
        click(details, R.id.bottom_left_btn);
        assertEquals(app.getString(R.string.DemandDetails_mark), text(details, R.id.bottom_left_text));
        // The first press stores collect flag 100; a second press stores 101.
        assertEquals(100, stored(id).getIs_collect());
        click(details, R.id.bottom_left_btn);
        assertEquals(101, stored(id).getIs_collect());

        // greet, share
        click(details, R.id.chat_now);
        assertEquals(app.getString(R.string.send_success), toast());
        // The header image shares the resume, counted once on the server.
        click(details, R.id.header_img);
        assertEquals(1, stored(id).getShare_count());

        // education experience, read only
        details.findViewById(R.id.educational_layout).performClick();
        settle(600);
        ReadOnlyExperienceActivity read = follow(ReadOnlyExperienceActivity.class);
        // The read-only screen lists the single education entry the owner added.
        assertEquals(1, ((RecyclerView) read.findViewById(R.id.experience)).getAdapter().getItemCount());

        // comment; it shows on the details and among all comments
        details.findViewById(R.id.write_comment).performClick();
        settle(600);
        WriteCommentsActivity write = follow(WriteCommentsActivity.class);
        type(write, R.id.comment, "Strong candidate");
        click(write, R.id.post_comment);
        RecyclerView comments = details.findViewById(R.id.comment);
        // After posting, the details list holds three comments with the new one first, while
        // MoreCommentsActivity shows all four.
        assertEquals(3, ((com.belverio.pinba.adapter.CommentsAdapter) comments.getAdapter()).getData().size());
        assertEquals("Strong candidate", ((com.belverio.pinba.adapter.CommentsAdapter) comments.getAdapter()).getData().get(0).getComment());
        // Scrolling to the last row and laying out again attaches the more-comments view so
        // findViewById can reach it.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        DemandTest.layOut(comments);
        comments.findViewById(R.id.more_comment).performClick();
        settle(600);
        MoreCommentsActivity more = follow(MoreCommentsActivity.class);
        assertEquals(4, ((com.belverio.pinba.adapter.CommentsAdapter) ((RecyclerView) more.findViewById(R.id.comments)).getAdapter()).getData().size());
        assertEquals("Strong candidate", ((com.belverio.pinba.adapter.CommentsAdapter) ((RecyclerView) more.findViewById(R.id.comments)).getAdapter()).getData().get(0).getComment());

        // the owner deletes it from the details
        MainActivity again = login(owner, 1);
        mine = myResumes(again);
        ListView list = mine.findViewById(R.id.my_resume_list);
        list.getAdapter().getView(0, null, list).performClick();
        settle(600);
        PersonnalDetailsActivity own = follow(PersonnalDetailsActivity.class);
        // For its owner, the details screen turns the chat button into editing, and the left
        // button deletes.
        assertEquals(app.getString(R.string.edit_resume), text(own, R.id.chat_now));
        click(own, R.id.bottom_left_btn);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the resume: the screen closes, stored then returns null
        // and the owner's list is empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(600);
        assertTrue(own.isFinishing());
        assertEquals(null, stored(id));
        assertEquals(0, list.getAdapter().getCount());
    }
}
