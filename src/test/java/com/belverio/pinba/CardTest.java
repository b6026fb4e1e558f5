/*
 * Robolectric tests of the business-card screens, driving each activity by clicks and following
 * each one it launches. myCards signs in and creates a resume or company through the API, so that
 * AddCardActivity has a source to list, then opens MyCardActivity. addCard runs the add, pick and
 * confirm steps and returns to that list, so it must come after myCards. Results are checked
 * through adapter counts, row texts, and the adapter's private "list" field, read by reflection.
 * With no source at all, the third test shows that adding a card raises a dialog instead.
 */
package com.belverio.pinba;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.ui.AddCardActivity;
import com.belverio.pinba.ui.CardDetailsActivity;
import com.belverio.pinba.ui.EditCardActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MyCardActivity;
import com.belverio.pinba.ui.ResumeActivity;
import com.belverio.pinba.utils.ContextParameter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static com.belverio.pinba.Screens.item;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends AppTest {

    /**
     * Reads the text of a TextView found by id under v; it throws a ClassCastException if that id
     * is not a TextView, and a NullPointerException if it is absent.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener at once, but posted work and activity launches only complete
     * while settle(600) lets time pass, so follow() after tap can find the started activity.
     */
    private static void tap(View v) throws InterruptedException {
        v.performClick();
        settle(600);
    }

    /** Signs in with that role, with one resume (role 1) or company (role 2), and opens my cards from the mine tab. */
    private MyCardActivity myCards(int role, String what) throws InterruptedException {
        // signIn must run first because the uid sent below comes from the signed-in user's info.
        MainActivity main = signIn(role);
        Map<String, Object> b = new HashMap<>();
        b.put("uid", ContextParameter.getUsersInfo().getId_());
        if (role == 1) {
            b.put("function_id", 5);
            b.put("function", what);
            // Setup failures stop here with the response code, instead of surfacing later as an
            // empty AddCardActivity list.
            assertEquals(200, post(b, "addResume").getCode());
        } else {
            b.put("name", what);
            b.put("user_position", "CEO");
            assertEquals(200, post(b, "addCompany").getCode());
        }
        click(main, R.id.tab_mine);
        click(main, R.id.card);
        // Returns the MyCardActivity launched by tapping the card entry, so callers can read its
        // R.id.my_card list.
        return follow(MyCardActivity.class);
    }

    /** From my cards: "+", the first resume or company, the fields as they are, confirm. */
    private void addCard(MyCardActivity cards) throws InterruptedException {
        // header_img is the "+" of my cards; it opens AddCardActivity.
        click(cards, R.id.header_img);
        AddCardActivity add = follow(AddCardActivity.class);
        // Row 0 is the one resume or company that myCards created.
        tap(item((RecyclerView) add.findViewById(R.id.add_card), 0));
        EditCardActivity edit = follow(EditCardActivity.class);
        ListView fields = edit.findViewById(R.id.edit_card);
        // The confirm button sits in the last row of the edit list, so the adapter is asked for
        // that row's view and its button is clicked directly.
        fields.getAdapter().getView(fields.getAdapter().getCount() - 1, null, fields).findViewById(R.id.confrim).performClick();
        settle(600);
        // Brings the cards screen back so its list reflects the newly added card.
        Screens.returnTo(cards);
    }

    @Test
    public void addCardChangeBackgroundEditAndDelete() throws Exception {
        MyCardActivity cards = myCards(1, "Engineer");
        RecyclerView list = cards.findViewById(R.id.my_card);
        // A fresh user starts with no cards, so the later count of 1 comes from addCard alone.
        assertEquals(0, list.getAdapter().getItemCount());
        addCard(cards);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Engineer", text(item(list, 0), R.id.function));

        tap(item(list, 0).findViewById(R.id.item_card));
        CardDetailsActivity details = follow(CardDetailsActivity.class);
        ListView info = details.findViewById(R.id.card_info);
        // Position 0 of the details list is the header, holding the nickname and the
        // add-background control; field rows start at 1.
        View header = info.getAdapter().getView(0, null, info);
        assertEquals(ContextParameter.getUsersInfo().getNickname(), text(header, R.id.nick_name));
        // Only the ticked fields are listed: a new card's function.
        assertEquals(java.util.Arrays.asList(app.getString(R.string.EditCardActivity_function)), titles(info));
        // The 2048 bytes written here are read back from the uploaded background's URL and
        // compared byte for byte, so any change in upload or storage shows up.
        File picture = new File(app.getCacheDir(), "bg.png");
        byte[] bytes = new byte[2048];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 13);
        Files.write(picture.toPath(), bytes);
        // The permission is granted in advance so that tapping add_bg goes straight to the picker.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(header.findViewById(R.id.add_bg));
        TopicTest.pick(details, picture);
        // Waits up to 30 × 100 ms, about 3 s, for the picked file to be uploaded and the card's
        // bg_img to be set.
        for (int i = 0; i < 30; i++) settle(100);
        // Reads card 0 from the adapter's private "list" field, since bg_img has no view to read
        // it from.
        String bg = ((com.belverio.pinba.entity.CardEntity) field(list.getAdapter(), "list", 0)).getBg_img();
        try (InputStream in = new URL(bg).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // edit: the e-mail line is chosen too
        tap(item(list, 0).findViewById(R.id.edit));
        EditCardActivity edit = follow(EditCardActivity.class);
        ListView fields = edit.findViewById(R.id.edit_card);
        // Row 3 of the edit list is the e-mail line; the relation_list check below uses the same
        // index 3.
        View email = fields.getAdapter().getView(3, null, fields);
        // An INVISIBLE tick means the line is not chosen yet, so the tap below is what selects it.
        assertEquals(View.INVISIBLE, email.findViewById(R.id.selected).getVisibility());
        tap(email.findViewById(R.id.edit_card_item));
        fields.getAdapter().getView(fields.getAdapter().getCount() - 1, null, fields).findViewById(R.id.confrim).performClick();
        settle(600);
        Screens.returnTo(cards);
        com.belverio.pinba.entity.CardEntity card = (com.belverio.pinba.entity.CardEntity) field(list.getAdapter(), "list", 0);
        // relation 1 marks a chosen line, so index 3 (e-mail) is now chosen.
        assertEquals(1, card.getRelation_list().get(3).getRelation());
        // Editing the fields must keep the background uploaded earlier.
        assertEquals(bg, card.getBg_img());

        tap(item(list, 0).findViewById(R.id.item_card));
        details = follow(CardDetailsActivity.class);
        assertEquals(java.util.Arrays.asList(app.getString(R.string.EditCardActivity_function),
                app.getString(R.string.EditCardActivity_email)), titles((ListView) details.findViewById(R.id.card_info)));
        // header_img in CardDetailsActivity deletes the card; the empty list after returning is
        // what shows it.
        click(details, R.id.header_img);
        Screens.returnTo(cards);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Role 2: the card is made from a company (11 fields, position and name chosen) and listed as a company card. */
    @Test
    public void companyCard() throws Exception {
        MyCardActivity cards = myCards(2, "Belverio Ltd");
        addCard(cards);
        RecyclerView list = cards.findViewById(R.id.my_card);
        assertEquals(1, list.getAdapter().getItemCount());
        // For a company card the function row shows the user_position that myCards sent ("CEO").
        assertEquals("CEO", text(item(list, 0), R.id.function));
        assertEquals("Belverio Ltd", text(item(list, 0), R.id.company));
        com.belverio.pinba.entity.CardEntity card = (com.belverio.pinba.entity.CardEntity) field(list.getAdapter(), "list", 0);
        assertEquals("COMPANY", card.getFrom_type());
        assertEquals(11, card.getRelation_list().size());
        // Index 1 is chosen (relation 1) and index 2 is not (relation 0), matching the default
        // selection for a company card.
        assertEquals(1, card.getRelation_list().get(1).getRelation());
        assertEquals(0, card.getRelation_list().get(2).getRelation());
    }

    /** The field titles a card's details list, below its header. */
    private static java.util.List<String> titles(ListView info) {
        // Starts at 1 to skip the header row; a card with only the header gives an empty list.
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 1; i < info.getAdapter().getCount(); i++) {
            l.add(text(info.getAdapter().getView(i, null, info), R.id.title));
        }
        return l;
    }

    /** Without a resume (role 1) or company (role 2), "add a card" offers to make one first. */
    @Test
    public void addCardOffersToMakeTheSourceFirst() throws Exception {
        // Each pass signs in again with a new role, so the second pass does not inherit the resume
        // screen opened in the first.
        for (int role = 1; role <= 2; role++) {
            MainActivity main = signIn(role);
            click(main, R.id.tab_mine);
            click(main, R.id.card);
            click(follow(MyCardActivity.class), R.id.header_img);
            follow(AddCardActivity.class);
            // The offer is read as the latest dialog shown once AddCardActivity starts.
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(role == 1 ? R.string.add_card_no_resume : R.string.add_card_no_company),
                    ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            // Only the role 1 offer is followed through, to ResumeActivity; for role 2 only the
            // message is checked.
            if (role == 1) {
                tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
                follow(ResumeActivity.class);
            }
        }
    }

    /**
     * Reads a private List field through Robolectric's ReflectionHelpers; an index outside the
     * list throws IndexOutOfBoundsException.
     */
    private static Object field(Object o, String name, int index) {
        java.util.List<?> l = org.robolectric.util.ReflectionHelpers.getField(o, name);
        return l.get(index);
    }
}
