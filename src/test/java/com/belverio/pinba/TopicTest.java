package com.belverio.pinba;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.LoginRespons;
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
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("topic");
        return f.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(View v) throws InterruptedException {
        v.performClick();
        settle(600);
    }

    @Test
    public void writeArticleWithImageAndCategory() throws Exception {
        MainActivity main = signIn(1);
        View tab = topics(main);
        tap(tab.findViewById(R.id.header_img));
        tap(Screens.popup().getContentView().findViewById(R.id.dialog_article));
        WriteQuizArticleActivity write = follow(WriteQuizArticleActivity.class);
        assertEquals(app.getString(R.string.WorkFragment_write_article), text(write.getWindow().getDecorView(), R.id.header_title));
        type(write, R.id.title, "Hiring in e-commerce");
        type(write, R.id.content, "What we look for");

        click(write, R.id.add_classify);
        ChoiseIndustryActivity industries = follow(ChoiseIndustryActivity.class);
        row((ListView) industries.findViewById(R.id.choise_industry_list), 0);
        ChoiseSpecialtyActivity specialties = follow(ChoiseSpecialtyActivity.class);
        row((ListView) specialties.findViewById(R.id.choise_specialty_list), 1);
        click(specialties, R.id.header_right_text);
        Screens.returnTo(write);
        assertEquals("电子商务", text(write.getWindow().getDecorView(), R.id.classify1));

        File picture = new File(app.getCacheDir(), "cover.png");
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(picture.toPath(), bytes);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(write, R.id.pic);
        pick(write, picture);
        click(write, R.id.release);
        for (int i = 0; i < 40 && !write.isFinishing(); i++) settle(100);
        assertTrue(write.isFinishing());

        // "all" in the category menu reloads the feed
        tap(tab.findViewById(R.id.header_demand_layout));
        menu(0);
        RecyclerView feed = tab.findViewById(R.id.work_list);
        View first = item(feed, 0);
        assertEquals("Hiring in e-commerce", text(first, R.id.title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img).getVisibility());
        tap(first);
        ArticleOrQuizDetailsActivity details = follow(ArticleOrQuizDetailsActivity.class);
        View head = item((RecyclerView) details.findViewById(R.id.comments), 0);
        assertEquals("电子商务", text(head, R.id.classify));
        tap(head.findViewById(R.id.img));
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        String url = ((List<?>) show.getSerializableExtra("image_urls")).get(0).toString();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Hands the picked file back as the Boxing picker does. */
    static void pick(Activity activity, File file) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BoxingActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Boxing.EXTRA_RESULT, paths));
        settle(300);
    }
}
