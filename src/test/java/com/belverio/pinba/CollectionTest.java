/*
 * Robolectric tests of collecting and un-collecting articles, resumes and demands, and of how the
 * collection and interested screens list them. Data is created through the Items helpers for
 * another user (otherUser, topic, resume, demand), then the signed-in user collects it from detail
 * screens reached by tapping list rows. texts() gathers one field's text from every row of a list,
 * so each check compares the whole list. A list screen is finished and opened again before it is
 * checked, so it loads its data fresh after each change.
 */
package com.belverio.pinba;

import android.widget.TextView;

import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.ui.CollectionActivity;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.InterestedActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** What the user collected is listed in CollectionActivity and InterestedActivity; un-collecting removes it. */
public class CollectionTest extends Items {

    /**
     * Reads the text of a TextView by id in the activity; it throws if the id is missing or is not
     * a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void collectAnArticleThenUncollectIt() throws Exception {
        // The article is written by another user, so the signed-in user collects someone else's
        // topic.
        int author = otherUser();
        topic(author, 105, "Which welding rod?");
        MainActivity main = signIn(1);
        click(main, R.id.tab_topic);
        clickRow(main, R.id.work_list, 0);
        ArticleOrQuizDetailsActivity details = follow(ArticleOrQuizDetailsActivity.class);
        // The same collection button toggles; after collecting, its label reads cancel_collection.
        click(details, R.id.collection);
        assertEquals(app.getString(R.string.cancel_collection), text(details, R.id.cancel_collection));
        // Details is finished so that main's tabs can be clicked again.
        details.finish();

        click(main, R.id.tab_mine);
        click(main, R.id.collection);
        CollectionActivity collection = follow(CollectionActivity.class);
        assertEquals(Collections.singletonList("Which welding rod?"), texts(collection, R.id.work_list, R.id.title));

        // Un-collecting from a row of the collection list flips the label back to collection.
        clickRow(collection, R.id.work_list, 0);
        details = follow(ArticleOrQuizDetailsActivity.class);
        click(details, R.id.collection);
        assertEquals(app.getString(R.string.collection), text(details, R.id.cancel_collection));
        // The old collection screen is finished so the next one shows the list after
        // un-collecting, which is empty.
        collection.finish();
        click(main, R.id.collection);
        assertEquals(Collections.emptyList(), texts(follow(CollectionActivity.class), R.id.work_list, R.id.title));
    }

    /** From the nearby lists (page 0 resumes for a company, page 1 demands): a tap on the bottom-left button collects. */
    private void collectFromNearby(MainActivity main, int page) throws InterruptedException {
        click(main, R.id.tab_nearby);
        // Page 0 taps the first resume row; any other page switches to demands with header_demand
        // and taps the first demand row.
        if (page == 0) {
            clickRow(main, R.id.personnalList, 0);
            click(follow(PersonnalDetailsActivity.class), R.id.bottom_left_btn);
        } else {
            click(main, R.id.header_demand);
            clickRow(main, R.id.demandList, 0);
            click(follow(DemandDetailsActivity.class), R.id.bottom_left_btn);
        }
    }

    @Test
    public void interestedListsCollectedResumesAndDemands() throws Exception {
        int other = otherUser();
        resume(other, "Welder");
        demand(other, 2, "Crane driver");
        // A company account (role 2) is used, so the nearby page lists resumes as well as demands.
        MainActivity main = signIn(2);
        collectFromNearby(main, 0);
        collectFromNearby(main, 1);

        click(main, R.id.tab_mine);
        click(main, R.id.interested);
        InterestedActivity interested = follow(InterestedActivity.class);
        // The interested screen shows resumes first; header_demand switches it to the demand list.
        assertEquals(Collections.singletonList("Welder"), texts(interested, R.id.personnalList, R.id.function));
        click(interested, R.id.header_demand);
        assertEquals(Collections.singletonList("Crane driver"), texts(interested, R.id.demandList, R.id.position));

        clickRow(interested, R.id.demandList, 0);
        DemandDetailsActivity details = follow(DemandDetailsActivity.class);
        // bottom_left_btn toggles; after un-marking, its label reads DemandDetails_not_mark.
        click(details, R.id.bottom_left_btn);
        assertEquals(app.getString(R.string.DemandDetails_not_mark), text(details, R.id.bottom_left_text));
        interested.finish();
        click(main, R.id.interested);
        interested = follow(InterestedActivity.class);
        // Only the demand was removed, so the resume stays listed.
        assertEquals(Collections.singletonList("Welder"), texts(interested, R.id.personnalList, R.id.function));
        assertEquals(Collections.emptyList(), texts(interested, R.id.demandList, R.id.position));
    }

    /** A person sees only the demands tab; a demand its owner deleted leaves the list; a liked resume is not a collected one. */
    @Test
    public void onlyLiveCollectionsAreListed() throws Exception {
        int other = otherUser();
        // The first demand's id is kept so it can be deleted through the API below.
        int gone = demand(other, 1, "Plumber");
        demand(other, 1, "Roofer");
        MainActivity main = signIn(1);
        // Row 0 is collected here and row 1 below, so both demands are collected before one is
        // deleted.
        collectFromNearby(main, 1);
        click(main, R.id.tab_nearby);
        clickRow(main, R.id.demandList, 1);
        click(follow(DemandDetailsActivity.class), R.id.bottom_left_btn);
        com.belverio.pinba.request.DeleteResumeOrDamand delete = new com.belverio.pinba.request.DeleteResumeOrDamand();
        delete.setUid(other);
        delete.setId_(gone);
        // The deletion is posted by the owner (uid set to other), with a 200 response expected.
        assertEquals(200, post(delete, "deleteDamand").getCode());

        click(main, R.id.tab_mine);
        click(main, R.id.interested);
        InterestedActivity interested = follow(InterestedActivity.class);
        // For a person (role 1) the resume/demand switch is hidden, leaving only the demand list.
        assertFalse(shown(interested.findViewById(R.id.expert_or_demand)));
        // Only the demand that still exists remains; the deleted one leaves the list even though
        // it was collected.
        assertEquals(Collections.singletonList("Roofer"), texts(interested, R.id.demandList, R.id.position));

        resume(other, "Glazier");
        // Signing in again as role 2 gives a company account, which sees the new resume in nearby.
        main = signIn(2);
        click(main, R.id.tab_nearby);
        clickRow(main, R.id.personnalList, 0);
        PersonnalDetailsActivity resume = follow(PersonnalDetailsActivity.class);
        click(resume, R.id.likes);
        // The like is counted on the resume, but nothing is collected, so the interested resume
        // list below is empty.
        assertEquals("1", text(resume, R.id.likes_count));
        click(main, R.id.tab_mine);
        click(main, R.id.interested);
        assertEquals(Collections.emptyList(), texts(follow(InterestedActivity.class), R.id.personnalList, R.id.function));
    }
}
