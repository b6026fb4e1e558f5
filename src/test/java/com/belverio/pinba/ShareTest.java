/*
 * Checks what the app hands to OnekeyShare when the share button (header_img) is tapped on four
 * kinds of screens, and what the server keeps afterwards. Each test signs in or logs in, creates
 * its item through the API or the inherited helpers, walks to the details screen, taps header_img
 * and reads OnekeyShare.lastShown(). It then compares title, url and text against share_url as
 * filled by link(). The resume test reads the resume back to see its share_count rise. The demand
 * test reaches into the stub server's private share map through recordedShares(), since no request
 * returns it.
 */
package com.belverio.pinba;

import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MyDemandActivity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.ui.ShareCompanyActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.google.gson.JsonObject;
import com.donkingliang.labels.LabelsView;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share links handed to the ShareSDK stand-in and the share counts the app sends. */
public class ShareTest extends Items {

    /** The link share_url makes for this item as the signed-in user. */
    private String link(int id, String page) {
        // share_url takes four strings in this order: the signed-in user's id, the item id, the
        // page code and the user's invite code. Appending "" turns the two ints into strings, so
        // for example link(7, "P3") fills in the user id, "7", "P3" and the invite code.
        return String.format(app.getString(R.string.share_url), ContextParameter.getUsersInfo().getId_() + "",
                id + "", page, ContextParameter.getUsersInfo().getInvite_code());
    }

    /** The shares the stand-in server recorded (it keeps them; no API reads them back). */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> recordedShares() throws Exception {
        // Reflection reads the private static API field of StubServer and then that object's
        // private shares field; renaming either field makes getDeclaredField throw
        // NoSuchFieldException and fails the test that calls this.
        java.lang.reflect.Field api = stubserver.StubServer.class.getDeclaredField("API");
        api.setAccessible(true);
        Object backend = api.get(null);
        java.lang.reflect.Field shares = backend.getClass().getDeclaredField("shares");
        shares.setAccessible(true);
        // Copies the map's values into a new list, so the caller loops over a snapshot rather than
        // the server's live map; the Integer keys are dropped.
        return new java.util.ArrayList<>(((Map<Integer, JsonObject>) shares.get(backend)).values());
    }


    private ResumeEntity myResume() throws InterruptedException {
        ResumeEntity[] out = new ResumeEntity[1];
        int me = ContextParameter.getUsersInfo().getId_();
        // Calls getMyResumeList with the user's id twice, then 1 and 20, all typed as Object. The
        // reply arrives on the subscriber, so its result is handed out through the one-element
        // array.
        RXUtils.request(app, new Class[]{Object.class, Object.class, Object.class, Object.class}, new Object[]{me, me, 1, 20},
                "getMyResumeList", new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<ResumeEntity>> response) {
                        // Keeps only the first record; an empty list would throw here inside
                        // onNext and leave out[0] null.
                        out[0] = response.getData().getRecords().get(0);
                    }
                });
        // Polls up to 100 times with 50 ms of app clock each, about 5000 ms in all; if no reply
        // came the method returns null and the caller fails when it uses the resume.
        for (int i = 0; i < 100 && out[0] == null; i++) settle(50);
        return out[0];
    }

    @Test
    public void shareResumeIsCounted() throws Exception {
        signIn(1);
        ResumeEntity resume = new ResumeEntity();
        resume.setUid(ContextParameter.getUsersInfo().getId_());
        resume.setFunction_id(1);
        resume.setFunction("Java");
        assertEquals(200, post(resume, "addResume").getCode());
        // Replaces the posted object with the server's copy, whose id_ goes into the link built
        // below.
        resume = myResume();
        Bundle b = new Bundle();
        b.putSerializable("resume", resume);
        PersonnalDetailsActivity details = open(PersonnalDetailsActivity.class, b);
        click(details, R.id.header_img);
        Map<String, Object> shown = OnekeyShare.lastShown();
        // The same four format arguments as link(), with the resume's id and page code P6.
        String url = String.format(app.getString(R.string.share_url), ContextParameter.getUsersInfo().getId_() + "",
                resume.getId_() + "", "P6", ContextParameter.getUsersInfo().getInvite_code());
        assertEquals(url, shown.get("url"));
        assertEquals(app.getString(R.string.share_resume) + url, shown.get("text"));
        // Fetched again after the click, so the count reflects the share the app reported; a new
        // resume shared once reads 1.
        assertEquals(1, myResume().getShare_count());
    }

    /** A company's owner opens the share screen from the centre: name, photo banner, strengths; share shows the P3 link. */
    @Test
    public void shareCompanyFromCentre() throws Exception {
        String phone = createAccount("secret1");
        login(phone, 2);
        Map<String, Object> c = new HashMap<>();
        c.put("uid", ContextParameter.getUsersInfo().getId_());
        c.put("name", "Pinba Ltd");
        c.put("website", "pinba.example");
        Map<String, Object> forte = new HashMap<>();
        forte.put("id_", 1);
        forte.put("name", "Free lunch");
        c.put("fortes", Arrays.asList(forte));
        // The response data is read as a map and id_ is taken through Number, so this works
        // whether the number was parsed as an integer or a double.
        int company = ((Number) ((Map<?, ?>) post(c, "addCompany").getData()).get("id_")).intValue();
        Map<String, Object> photo = new HashMap<>();
        photo.put("company_id", company);
        photo.put("img", "office.png");
        assertEquals(200, post(photo, "uploadCompanyImg").getCode());
        // The MainActivity from this second login is the one the test walks from; the first call's
        // result is not used.
        MainActivity main = login(phone, 2); // the account now has its company

        ProfileTest.mine(main).getView().findViewById(R.id.sharing_enterprise).performClick();
        // Gives the click 300 ms of app clock to start the share screen before follow looks for
        // it.
        settle(300);
        ShareCompanyActivity share = follow(ShareCompanyActivity.class);
        assertEquals("Pinba Ltd", ((TextView) share.findViewById(R.id.company)).getText().toString());
        Banner banner = share.findViewById(R.id.banner);
        // The banner's first child is its ViewPager; one page matches the one photo uploaded
        // above.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        LabelsView labels = share.findViewById(R.id.labels);
        // The first label is the single forte posted with the company.
        assertEquals("Free lunch", ((TextView) labels.getChildAt(0)).getText().toString());
        click(share, R.id.header_img);
        Map<String, Object> shown = OnekeyShare.lastShown();
        String url = link(company, "P3");
        assertEquals("Pinba Ltd", shown.get("title"));
        assertEquals(url, shown.get("url"));
        assertEquals(app.getString(R.string.share_company) + url, shown.get("text"));
        // Only the end of the image URL is checked, because the app puts a prefix before
        // /office.png.
        assertTrue(((String) shown.get("imageUrl")).endsWith("/office.png"));
    }

    /** A company demand shared from its details: the P3 link, and the share (type 103) recorded by the server. */
    @Test
    public void shareDemandIsRecorded() throws Exception {
        MainActivity main = signIn(2);
        int id = demand(ContextParameter.getUsersInfo().getId_(), 2, "Crane driver");
        click(main, R.id.tab_mine);
        click(main, R.id.my_demand);
        MyDemandActivity mine = follow(MyDemandActivity.class);
        clickRow(mine, R.id.my_demand_list, 0);
        DemandDetailsActivity details = follow(DemandDetailsActivity.class);
        click(details, R.id.header_img);
        Map<String, Object> shown = OnekeyShare.lastShown();
        String url = link(id, "P3");
        // The title is the xxxresume format filled with the demand's name.
        assertEquals(String.format(app.getString(R.string.xxxresume), "Crane driver"), shown.get("title"));
        assertEquals(url, shown.get("url"));
        assertEquals(app.getString(R.string.share_demand) + url, shown.get("text"));
        boolean recorded = false;
        // Every recorded share is scanned, and |= keeps the flag true once any record matches type
        // 103, this demand's id and the signed-in user. Shares recorded by other tests therefore
        // cannot clear it.
        for (JsonObject s : recordedShares()) {
            recorded |= s.get("share_type").getAsInt() == 103 && s.get("share_id").getAsInt() == id
                    && s.get("uid").getAsInt() == ContextParameter.getUsersInfo().getId_();
        }
        assertTrue(recorded);
    }

    /** Topics from the topics tab: an article shares a P7 link, a quiz a P8 link. */
    @Test
    public void shareArticleAndQuiz() throws Exception {
        int author = otherUser();
        int article = topic(author, 104, "Oak or pine");
        int quiz = topic(author, 105, "Which glue?");
        MainActivity main = signIn(1);
        click(main, R.id.tab_topic);
        // Row 1 is the article and row 0 the quiz, which was created second; the assertions below
        // rely on that order.
        clickRow(main, R.id.work_list, 1);
        ArticleOrQuizDetailsActivity details = follow(ArticleOrQuizDetailsActivity.class);
        click(details, R.id.header_img);
        Map<String, Object> shown = OnekeyShare.lastShown();
        assertEquals("Oak or pine", shown.get("title"));
        assertEquals(link(article, "P7"), shown.get("url"));
        assertEquals(app.getString(R.string.share_quiz_article) + link(article, "P7"), shown.get("text"));
        // Closes the article's details before the quiz row is opened from the same feed.
        details.finish();
        clickRow(main, R.id.work_list, 0);
        click(follow(ArticleOrQuizDetailsActivity.class), R.id.header_img);
        assertEquals("Which glue?", OnekeyShare.lastShown().get("title"));
        // A quiz gets page code P8 where the article got P7, in the same share_url pattern.
        assertEquals(link(quiz, "P8"), OnekeyShare.lastShown().get("url"));
    }
}
