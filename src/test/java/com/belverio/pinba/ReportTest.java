/*
 * Reports items of several kinds through ComplaintActivity and checks what the server answers.
 * Each test first builds content with the helpers of Items, signs a user in, opens the screen that
 * shows the item with the extras that screen expects, presses its report control and follows into
 * the complaint screen. send then finishes every complaint the same way, choosing the first
 * reason, and returns the toast so it can be compared with the success text or a refusal.
 */
package com.belverio.pinba;

import android.os.Bundle;
import android.widget.TextView;

import com.belverio.pinba.request.DeleteResumeOrDamand;
import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.ui.ComplaintActivity;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.GroupChatSettingActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.ui.PrivateChatSettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A complaint picks a reason from the server, takes a text and is sent for the item its screen names. */
public class ReportTest extends Items {

    /**
     * Ids go in as longs; an int argument such as a user or resume id widens to long and so picks
     * this overload, not the String one.
     */
    private static Bundle extras(String key, long value) {
        Bundle b = new Bundle();
        b.putLong(key, value);
        return b;
    }

    /**
     * Used where the screen is keyed by a text id, such as a group or chat target.
     */
    private static Bundle extras(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** On ComplaintActivity: picks the first reason, types, sends; returns the message shown. */
    private String send(ComplaintActivity complaint, String text) throws InterruptedException {
        // The reason has to be picked first: picking it brings up the text field that type then
        // fills.
        clickRow(complaint, R.id.recy, 0);
        type(complaint, R.id.describe, text);
        click(complaint, R.id.confrim);
        return toast();
    }

    @Test
    public void reportAnArticleFromTheTopics() throws Exception {
        int author = otherUser();
        topic(author, 104, "Cheap watches");
        MainActivity main = signIn(1);
        click(main, R.id.tab_topic);
        clickRow(main, R.id.work_list, 0);
        ArticleOrQuizDetailsActivity details = follow(ArticleOrQuizDetailsActivity.class);
        click(details, R.id.report);
        ComplaintActivity complaint = follow(ComplaintActivity.class);
        // The server offers five reasons, and the first one's title is fixed by the test data.
        assertEquals(5, ((android.support.v7.widget.RecyclerView) complaint.findViewById(R.id.recy)).getAdapter().getItemCount());
        assertEquals("垃圾广告", ((TextView) row(complaint, R.id.recy, 0).itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(complaint.getString(R.string.post_success), send(complaint, "Only adverts"));
        // A report the server takes closes the complaint screen.
        assertTrue(complaint.isFinishing());
    }

    /** Each screen names its item by its own report type and id: the server takes the report only if that item exists. */
    @Test
    public void eachKindOfItemIsReported() throws Exception {
        int other = otherUser();
        int resume = resume(other, "Welder");
        comment(other, 102, resume, "Hire me");
        String group = group(other, "Traders");
        signIn(2);
        // Every kind must end with the same success text; the first assert argument names the kind
        // in a failure message.
        String ok = app.getString(R.string.post_success);

        ExpertDetailsActivity expert = open(ExpertDetailsActivity.class, extras("id", other));
        click(expert, R.id.report);
        assertEquals("user", ok, send(follow(ComplaintActivity.class), "fake expert"));

        PersonnalDetailsActivity details = open(PersonnalDetailsActivity.class, extras("id_", resume));
        click(details, R.id.report);
        assertEquals("resume", ok, send(follow(ComplaintActivity.class), "fake resume"));
        // The comment's own report button sits inside row 1 of the comments list; settle gives the
        // click time to start the complaint screen.
        row(details, R.id.comment, 1).itemView.findViewById(R.id.report).performClick();
        settle(600);
        assertEquals("comment", ok, send(follow(ComplaintActivity.class), "rude"));

        click(open(GroupChatSettingActivity.class, extras("targetId", group)), R.id.re_complaint);
        assertEquals("group", ok, send(follow(ComplaintActivity.class), "scam group"));

        // The private chat is keyed by the other user's id with a "pinba" prefix.
        click(open(PrivateChatSettingActivity.class, extras("targetId", "pinba" + other)), R.id.re_complaint);
        assertEquals("private chat", ok, send(follow(ComplaintActivity.class), "spam messages"));
    }

    /** The back icon steps from the text back to the reasons, then closes; a refused report shows the server's message and stays. */
    @Test
    public void backStepsAndARefusedReportStays() throws Exception {
        int other = otherUser();
        int resume = resume(other, "Painter");
        signIn(1);
        PersonnalDetailsActivity details = open(PersonnalDetailsActivity.class, extras("id_", resume));
        click(details, R.id.report);
        ComplaintActivity complaint = follow(ComplaintActivity.class);
        clickRow(complaint, R.id.recy, 1);
        assertTrue(shown(complaint.findViewById(R.id.describe)));
        // From the text step, the back icon returns to the reasons without closing the screen.
        click(complaint, R.id.header_left_icon);
        assertFalse(complaint.isFinishing());
        assertTrue(shown(complaint.findViewById(R.id.recy)));

        // Deleting the resume on the server after the screen opened makes the next send name an
        // item that is gone.
        DeleteResumeOrDamand delete = new DeleteResumeOrDamand();
        delete.setUid(other);
        delete.setId_(resume);
        assertEquals(200, post(delete, "deleteResume").getCode());
        assertEquals("the reported item no longer exists", send(complaint, "gone"));
        // A refused report leaves the screen open.
        assertFalse(complaint.isFinishing());

        // Two presses are needed: the first goes from the text step back to the reasons, the
        // second closes.
        click(complaint, R.id.header_left_icon);
        click(complaint, R.id.header_left_icon);
        assertTrue(complaint.isFinishing());
    }
}
