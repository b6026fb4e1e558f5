/*
 * Exercises the topics tab of MainActivity: writing articles and quizzes, the category and sort
 * menus, reading details, comment paging, comment times, collecting and liking. Content by other
 * accounts is made straight through the API with author() and topic(), while the reader signs in
 * and works through the screens. tap and the Screens helpers click and then give the app time to
 * answer. pick() feeds a file back to a screen as the Boxing picker's result. The comment-time
 * test changes the JVM's default time zone and restores it afterwards.
 */
package com.belverio.pinba;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.request.Login;
import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.ui.ChoiseIndustryActivity;
import com.belverio.pinba.ui.ChoiseSpecialtyActivity;
import com.belverio.pinba.ui.CommentDetailsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.PhotoShowActivity;
import com.belverio.pinba.ui.WriteCommentsActivity;
import com.belverio.pinba.ui.WriteQuizArticleActivity;
import com.belverio.pinba.utils.MD5Tool;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing_impl.ui.BoxingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.belverio.pinba.Screens.item;
import static com.belverio.pinba.Screens.menu;
import static com.belverio.pinba.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicTest extends AppTest {

    private static View topics(MainActivity main) throws InterruptedException {
        click(main, R.id.tab_topic);
        // The tab is found by the fragment tag topic after the click; if that fragment has no view
        // yet, getView returns null and the callers' findViewById fails.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("topic");
        return f.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(View v) throws InterruptedException {
        v.performClick();
        // 600 ms of app clock after each click lets screens, popups and replies appear.
        settle(600);
    }

    @Test
    public void writeArticleWithImageAndCategory() throws Exception {
        MainActivity main = signIn(1);
        View tab = topics(main);
        tap(tab.findViewById(R.id.header_img));
        // The header button opens a popup, and its article entry starts the writing screen in
        // article mode.
        tap(Screens.popup().getContentView().findViewById(R.id.dialog_article));
        WriteQuizArticleActivity write = follow(WriteQuizArticleActivity.class);
        assertEquals(app.getString(R.string.WorkFragment_write_article), text(write.getWindow().getDecorView(), R.id.header_title));
        type(write, R.id.title, "Hiring in e-commerce");
        type(write, R.id.content, "What we look for");

        click(write, R.id.add_classify);
        ChoiseIndustryActivity industries = follow(ChoiseIndustryActivity.class);
        // Industry row 0 and then specialty row 1 give the category label checked below;
        // header_right_text confirms the choice.
        row((ListView) industries.findViewById(R.id.choise_industry_list), 0);
        ChoiseSpecialtyActivity specialties = follow(ChoiseSpecialtyActivity.class);
        row((ListView) specialties.findViewById(R.id.choise_specialty_list), 1);
        click(specialties, R.id.header_right_text);
        Screens.returnTo(write);
        assertEquals("电子商务", text(write.getWindow().getDecorView(), R.id.classify1));

        File picture = new File(app.getCacheDir(), "cover.png");
        byte[] bytes = new byte[3000];
        // A simple byte pattern, i*7 cut to a byte, so that the bytes served back at the end can
        // be compared one by one.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(picture.toPath(), bytes);
        // The permission is granted before the picture button is clicked, and pick then expects
        // that click to have started BoxingActivity for a result.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(write, R.id.pic);
        pick(write, picture);
        click(write, R.id.release);
        // Publishing with an image may take a while, so the test waits up to 40 rounds of 100 ms,
        // about 4 s, for the screen to close.
        for (int i = 0; i < 40 && !write.isFinishing(); i++) settle(100);
        assertTrue(write.isFinishing());

        // "all" in the category menu reloads the feed
        tap(tab.findViewById(R.id.header_demand_layout));
        menu(0);
        RecyclerView feed = tab.findViewById(R.id.work_list);
        // Position 0 must be the article just published.
        View first = item(feed, 0);
        assertEquals("Hiring in e-commerce", text(first, R.id.title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img).getVisibility());
        tap(first);
        ArticleOrQuizDetailsActivity details = follow(ArticleOrQuizDetailsActivity.class);
        // Row 0 of the comments list is the article's head, holding its category and image;
        // comments start at row 1.
        View head = item((RecyclerView) details.findViewById(R.id.comments), 0);
        assertEquals("电子商务", text(head, R.id.classify));
        assertEquals(View.VISIBLE, head.findViewById(R.id.img).getVisibility());
        tap(head.findViewById(R.id.img));
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        // image_urls is a serializable list; its first entry is opened as a real URL so the served
        // bytes can be read back.
        String url = ((List<?>) show.getSerializableExtra("image_urls")).get(0).toString();
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes needs Java 9 or later on the test JVM.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** A quiz needs title and text; without image and category it is posted as it is and shows no image. */
    @Test
    public void quizNeedsTitleAndText() throws Exception {
        MainActivity main = signIn(1);
        View tab = topics(main);
        tap(tab.findViewById(R.id.header_img));
        tap(Screens.popup().getContentView().findViewById(R.id.dialog_quiz));
        WriteQuizArticleActivity write = follow(WriteQuizArticleActivity.class);
        assertEquals(app.getString(R.string.WorkFragment_quiz), text(write.getWindow().getDecorView(), R.id.header_title));
        type(write, R.id.title, "Where to start?");
        click(write, R.id.release);
        // With only a title, release leaves the screen open.
        assertTrue(!write.isFinishing());
        type(write, R.id.content, "New to the trade");
        click(write, R.id.release);
        assertTrue(write.isFinishing());
        tap(tab.findViewById(R.id.header_demand_layout));
        // Entry 1 of the category menu lists the reader's own topics, so only the new quiz is
        // there.
        menu(1);
        RecyclerView feed = tab.findViewById(R.id.work_list);
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("Where to start?", text(item(feed, 0), R.id.title));
        // No image was picked, so the row hides its image view with GONE.
        assertEquals(View.GONE, item(feed, 0).findViewById(R.id.img).getVisibility());
    }

    /** Hands the picked file back as the Boxing picker does. */
    static void pick(Activity activity, File file) throws InterruptedException {
        // The picker was started for a result; its intent is taken from the activity's own queue
        // and must name BoxingActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BoxingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same start also sits in the application's started-activity queue. Taking it out
        // keeps later follow calls and getNextStartedActivity checks from seeing the picker.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The result carries one absolute path under Boxing.EXTRA_RESULT and is delivered as
        // RESULT_OK for the picker's intent.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Boxing.EXTRA_RESULT, paths));
        settle(300);
    }

    /** A topic of that type in category 402 (Electronics) by a new account, made through the API. */
    private ArticleQuizEntity topic(LoginRespons author, int type, String title) throws InterruptedException {
        ArticleQuizEntity t = new ArticleQuizEntity();
        // The author id comes from the account returned by author(), and author_type is set to 1.
        t.setAuthor_id(author.getBase_msg().getId_());
        t.setAuthor_type(1);
        t.setType(type);
        t.setTitle(title);
        t.setDescription(title + " text");
        com.belverio.pinba.entity.IndustryEntity c = new com.belverio.pinba.entity.IndustryEntity();
        c.setId(402);
        c.setName("电子");
        List<com.belverio.pinba.entity.IndustryEntity> cs = new ArrayList<>();
        cs.add(c);
        t.setCategories(cs);
        Response r = post(t, "topic");
        assertEquals(200, r.getCode());
        // The id_ comes back in the response data and is stored on the returned entity, so callers
        // can use it as the comment target and in intents.
        t.setId_(((Number) ((java.util.Map<?, ?>) r.getData()).get("id_")).intValue());
        return t;
    }

    /** The comments shown once the list is scrolled to its last row (which asks for the next page). */
    private static int commentsAfterScroll(RecyclerView comments) throws InterruptedException {
        // Row 0 is the article head, so the last comment row is at count - 1.
        int last = comments.getAdapter().getItemCount() - 1;
        comments.scrollToPosition(last);
        // Binding the last row is what makes the list ask for the next page; settle then lets that
        // page arrive.
        item(comments, last);
        settle(600);
        // Again minus the head row: with all 31 comments loaded the adapter holds 32 rows and this
        // returns 31.
        return comments.getAdapter().getItemCount() - 1;
    }

    /**
     * 31 comments, opened with the article in the intent: the details ask for comments on opening and again when
     * the server copy answers, the two answers coming in either order; on each of 8 openings the 31st shows once
     * the list is scrolled down.
     */
    @Test
    public void commentsPageByPage() throws Exception {
        LoginRespons author = author();
        ArticleQuizEntity article = topic(author, 104, "Long thread");
        for (int i = 0; i < 31; i++) {
            CommentEntity c = new CommentEntity();
            c.setFrom_id(author.getBase_msg().getId_());
            c.setTo_id(article.getId_());
            c.setTo_type(104);
            c.setComment("comment " + i);
            // Each comment targets the article through to_id, with to_type 104, the article type.
            assertEquals(200, post(c, "addComments").getCode());
        }
        signIn(1);
        // Eight openings give the two comment requests repeated chances to answer in either order.
        for (int k = 0; k < 8; k++) {
            ArticleOrQuizDetailsActivity details = start(ArticleOrQuizDetailsActivity.class,
                    new Intent().putExtra("articleQuizEntity", article));
            assertEquals(31, commentsAfterScroll((RecyclerView) details.findViewById(R.id.comments)));
        }
    }

    /** A comment written at 15:30 of the reader's day shows 15:30 under the article, not 03:30. */
    @Test
    public void afternoonCommentShowsAfternoonTime() throws Exception {
        LoginRespons author = author();
        ArticleQuizEntity article = topic(author, 104, "Afternoon thread");
        CommentEntity c = new CommentEntity();
        c.setFrom_id(author.getBase_msg().getId_());
        c.setTo_id(article.getId_());
        c.setTo_type(104);
        c.setComment("After lunch");
        // create_time arrives as a string of epoch milliseconds.
        long written = Long.parseLong(((CommentEntity) post(c, "addComments").getData()).getCreate_time());
        signIn(1);
        // the reader lives where the comment was written at 15:30
        TimeZone zone = TimeZone.getDefault();
        // written % 86400000 is the milliseconds past midnight UTC, and the zone offset moves that
        // to 55800000, which is 15:30. A comment written at 10:00 UTC (36000000) gives +19800000,
        // so 10:00 plus 5:30 reads 15:30. One written at 20:00 UTC gives -16200000, so 20:00 minus
        // 4:30 is again 15:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (55800000L - written % 86400000L), "Afternoon"));
        try {
            ArticleOrQuizDetailsActivity details = start(ArticleOrQuizDetailsActivity.class,
                    new Intent().putExtra("articleQuizEntity", article));
            // Row 1 is the comment, under the head at row 0; only the last five characters of its
            // time text are compared.
            String time = text(item((RecyclerView) details.findViewById(R.id.comments), 1), R.id.creat_time);
            assertEquals("15:30", time.substring(time.length() - 5));
        } finally {
            // The default zone is global to the JVM, so it is put back even if the assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    private LoginRespons author() throws InterruptedException {
        String phone = createAccount("secret1");
        Login login = new Login();
        login.setPhone(phone);
        // The password is sent as its MD5 hash. The reply's LoginRespons supplies the author's id
        // and nickname used by the tests.
        login.setPassword(MD5Tool.MD5Encode("secret1"));
        return (LoginRespons) post(login, "login").getData();
    }

    @Test
    public void readCollectCommentAndLikeComments() throws Exception {
        LoginRespons author = author();
        topic(author, 104, "Chip design article");
        topic(author, 105, "Which chip to learn?");
        MainActivity main = signIn(1);
        View tab = topics(main);
        RecyclerView feed = tab.findViewById(R.id.work_list);

        // the category menu: "mine" (nothing written yet), then a category added through NewIndustryActivity type 6
        tap(tab.findViewById(R.id.header_demand_layout));
        // Entry 1 shows the reader's own topics, and the reader has written none yet.
        menu(1);
        assertEquals(0, feed.getAdapter().getItemCount());
        tap(tab.findViewById(R.id.header_demand_layout));
        // The first time, entry 2 opens NewIndustryActivity. Once a category has been added,
        // picking entry 2 again below filters the feed by that category.
        menu(2);
        com.belverio.pinba.ui.NewIndustryActivity categories = follow(com.belverio.pinba.ui.NewIndustryActivity.class);
        click(categories, R.id.add_industry);
        ChoiseIndustryActivity industries = follow(ChoiseIndustryActivity.class);
        // Industry row 3 and then specialty row 0 give the category label that the menu shows
        // afterwards.
        row((ListView) industries.findViewById(R.id.choise_industry_list), 3);
        ChoiseSpecialtyActivity specialties = follow(ChoiseSpecialtyActivity.class);
        row((ListView) specialties.findViewById(R.id.choise_specialty_list), 0);
        click(specialties, R.id.header_right_text);
        Screens.returnTo(categories);
        tap(tab.findViewById(R.id.header_demand_layout));
        menu(2);
        assertEquals("制造", text(tab, R.id.demand));
        // Both of the author's topics are in this category, and the quiz, created second, comes
        // first.
        assertEquals(2, feed.getAdapter().getItemCount());
        assertEquals("Which chip to learn?", text(item(feed, 0), R.id.title));
        assertEquals(author.getBase_msg().getNickname(), text(item(feed, 0), R.id.nick_name));

        // the quiz reads as a quiz
        tap(item(feed, 0));
        ArticleOrQuizDetailsActivity quiz = follow(ArticleOrQuizDetailsActivity.class);
        View quizHead = item((RecyclerView) quiz.findViewById(R.id.comments), 0);
        // For a quiz, the head's list title and the write button read as answers rather than
        // reviews.
        assertEquals(app.getString(R.string.answer_list), text(quizHead, R.id.comment_text));
        assertEquals(app.getString(R.string.write_answer), text(quiz.getWindow().getDecorView(), R.id.write_comment));

        tap(item(feed, 1));
        ArticleOrQuizDetailsActivity details = follow(ArticleOrQuizDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        RecyclerView comments = details.findViewById(R.id.comments);
        View head = item(comments, 0);
        assertEquals("Chip design article", text(head, R.id.title));
        assertEquals(app.getString(R.string.ExpertDetails_Review_list), text(head, R.id.comment_text));
        click(details, R.id.collection);
        // Tapping collection switches the button's label to cancel collection.
        assertEquals(app.getString(R.string.cancel_collection), text(page, R.id.cancel_collection));

        click(details, R.id.write_comment);
        WriteCommentsActivity write = follow(WriteCommentsActivity.class);
        type(write, R.id.comment, "Good read");
        click(write, R.id.post_comment);
        // The posted comment shows at row 1 of the open details, under the head.
        View comment = item(comments, 1);
        assertEquals("Good read", text(comment, R.id.comment));
        tap(comment.findViewById(R.id.likes));
        // One tap on likes raises the count to 1.
        assertEquals("1", text(comment, R.id.likes_count));

        tap(comment.findViewById(R.id.comment_layout));
        CommentDetailsActivity one = follow(CommentDetailsActivity.class);
        assertEquals("Good read", text(one.getWindow().getDecorView(), R.id.content));
        assertEquals("1", text(one.getWindow().getDecorView(), R.id.likes_count));
        click(one, R.id.like);
        assertEquals("0", text(one.getWindow().getDecorView(), R.id.likes_count));
        // Unliking in the comment's own screen also sets the row in the article's list back to 0.
        assertEquals("0", text(comment, R.id.likes_count));

        // collected: the details read again show it so; a second tap cancels
        ArticleOrQuizDetailsActivity again = start(ArticleOrQuizDetailsActivity.class, details.getIntent());
        assertEquals(app.getString(R.string.cancel_collection), text(again.getWindow().getDecorView(), R.id.cancel_collection));
        click(again, R.id.collection);
        // A second tap cancels the collection, and the label goes back to collection.
        assertEquals(app.getString(R.string.collection), text(again.getWindow().getDecorView(), R.id.cancel_collection));

        // the collection and the comment make the article the hottest of the category
        click(main, R.id.tab_topic);
        tap(tab.findViewById(R.id.sort_layout));
        menu(1);
        assertEquals("Chip design article", text(item(feed, 0), R.id.title));
    }
}
