/*
 * Tests for the expert list, filter chips and expert detail page. The expert helper sets up real
 * accounts through server posts (login, addSpecialty, updateUser), and each test then drives the
 * screens through the AppTest and Screens helpers, asserting on the text in list rows and the
 * detail header. The accounts are created on the server by each test, so the list positions and
 * counts asserted below depend on what that test made. Filter chips set earlier in a test stay in
 * force for the steps after them.
 */
package com.belverio.pinba;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.request.Login;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.ui.AddSiteActivity;
import com.belverio.pinba.ui.ChoiseIndustryActivity;
import com.belverio.pinba.ui.ChoiseSpecialtyActivity;
import com.belverio.pinba.ui.CityActivity;
import com.belverio.pinba.ui.CountryActivity;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MyExpertiseActivity;
import com.belverio.pinba.ui.NewIndustryActivity;
import com.belverio.pinba.ui.ProvinceActivity;
import com.belverio.pinba.ui.WriteCommentsActivity;
import com.belverio.pinba.utils.MD5Tool;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.belverio.pinba.Screens.item;
import static com.belverio.pinba.Screens.menu;
import static com.belverio.pinba.Screens.row;
import static org.junit.Assert.assertEquals;

public class ExpertTest extends AppTest {

    /** An account with that main specialty (industry id) living in that city, made through the API; returns its login. */
    private LoginRespons expert(int industry, int city) throws InterruptedException {
        // The same plain password is used to create the account and, MD5-hashed, to log in, so the
        // two must stay in step.
        String phone = createAccount("secret1");
        Login login = new Login();
        login.setPhone(phone);
        login.setPassword(MD5Tool.MD5Encode("secret1"));
        // The cast assumes the login reply carries a LoginRespons. The id from its base_msg keys
        // both of the updates that follow.
        LoginRespons user = (LoginRespons) post(login, "login").getData();
        Specialty s = new Specialty();
        s.setUid(user.getBase_msg().getId_());
        s.setSpecialty_id(industry);
        // The is_main value set here is what makes this specialty appear later as the row's
        // specialty and as the detail page's function line.
        s.setIs_main(100);
        assertEquals(200, post(s, "addSpecialty").getCode());
        // updateUser is posted as a bare map holding only id_ and location_id, so only the city is
        // changed.
        Map<String, Object> u = new HashMap<>();
        u.put("id_", user.getBase_msg().getId_());
        u.put("location_id", city);
        // Each 200 check stops the test at setup if the server refuses, rather than failing later
        // on a screen that lacks the data.
        assertEquals(200, post(u, "updateUser").getCode());
        return user;
    }

    /**
     * Throws if the id is missing or isn't a TextView, which makes a layout change fail loudly.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void findExpertLikeGreetAndComment() throws Exception {
        LoginRespons e = expert(101, 121);
        // A second specialty, posted without is_main, shows up as specialty1 in the header. With
        // only two specialties, specialty2_layout must stay GONE.
        Specialty games = new Specialty();
        games.setUid(e.getBase_msg().getId_());
        games.setSpecialty_id(102);
        assertEquals(200, post(games, "addSpecialty").getCode());
        MainActivity main = signIn(1);
        RecyclerView list = main.findViewById(R.id.expertList);
        assertEquals(e.getBase_msg().getNickname(), text(item(list, 0), R.id.name));
        assertEquals("电子商务", text(item(list, 0), R.id.specialty));
        item(list, 0).performClick();
        ExpertDetailsActivity details = follow(ExpertDetailsActivity.class);
        RecyclerView page = details.findViewById(R.id.comment);
        // Position 0 of the comment RecyclerView is the expert header; posted comments follow it
        // from position 1 (see the last assertion).
        android.view.View header = item(page, 0);
        assertEquals(e.getBase_msg().getNickname(), text(header, R.id.name));
        assertEquals("电子商务", text(header, R.id.function));
        assertEquals("游戏", text(header, R.id.specialty1));
        assertEquals(android.view.View.GONE, header.findViewById(R.id.specialty2_layout).getVisibility());

        // The like button toggles, so the count goes 0, 1, 0. Each click is settled before the
        // count is read.
        header.findViewById(R.id.likes).performClick();
        settle(600);
        assertEquals("1", text(header, R.id.likes_count));
        header.findViewById(R.id.likes).performClick();
        settle(600);
        assertEquals("0", text(header, R.id.likes_count));

        click(details, R.id.chat_now);
        assertEquals(app.getString(R.string.send_success), toast());
        // Unlike chat_now, add_friend asks for confirmation first, so the toast only appears after
        // Screens.confirm.
        click(details, R.id.add_friend);
        Screens.confirm();
        assertEquals(app.getString(R.string.send_success), toast());

        header.findViewById(R.id.write_comment).performClick();
        WriteCommentsActivity write = follow(WriteCommentsActivity.class);
        type(write, R.id.comment, "helpful expert");
        click(write, R.id.post_comment);
        settle(600);
        // The new comment is read from the same page list held before leaving, which shows the
        // detail page refreshes in place on return.
        assertEquals("helpful expert", text(item(page, 1), R.id.comment));
    }

    /** Chips: an industry added through NewIndustryActivity and a city through AddSiteActivity narrow the grid; sort hot puts the most liked first. */
    @Test
    public void filterByIndustryPlaceAndSort() throws Exception {
        // Two experts share city 122 and one lives in 211. The chip assertions below expect
        // industries 102 and 103 to match one industry filter, while 201 falls outside it.
        LoginRespons shenzhenGames = expert(102, 122);
        LoginRespons shenzhenBank = expert(201, 122);
        LoginRespons sfSoftware = expert(103, 211);
        MainActivity main = signIn(1);
        RecyclerView list = main.findViewById(R.id.expertList);

        click(main, R.id.skill_layout);
        // Before any industry is saved the chip menu has two entries, and menu(1) opens the
        // editor. After one is saved there are three, and menu(1) picks the saved industry.
        assertEquals(2, Screens.menuSize());
        menu(1);
        NewIndustryActivity industries = follow(NewIndustryActivity.class);
        click(industries, R.id.add_industry);
        ChoiseIndustryActivity choose = follow(ChoiseIndustryActivity.class);
        row((ListView) choose.findViewById(R.id.choise_industry_list), 0);
        ChoiseSpecialtyActivity specialty = follow(ChoiseSpecialtyActivity.class);
        row((ListView) specialty.findViewById(R.id.choise_specialty_list), 0);
        click(specialty, R.id.header_right_text);
        Screens.returnTo(industries);
        assertEquals(1, ((ListView) industries.findViewById(R.id.new_industry_list)).getAdapter().getCount());

        click(main, R.id.skill_layout);
        assertEquals(3, Screens.menuSize());
        menu(1);
        assertEquals("互联网", ((TextView) main.findViewById(R.id.skill)).getText().toString());
        // With only the industry chip set, the bank expert is left out and the two matching
        // experts come in this order.
        assertEquals(sfSoftware.getBase_msg().getNickname(), text(item(list, 0), R.id.name));
        assertEquals(shenzhenGames.getBase_msg().getNickname(), text(item(list, 1), R.id.name));

        click(main, R.id.state_layout);
        menu(1);
        AddSiteActivity sites = follow(AddSiteActivity.class);
        click(sites, R.id.add_industry);
        CountryActivity country = follow(CountryActivity.class);
        // Country row 0, province row 1, city row 1 is the path the later assertion expects to end
        // at the 深圳 chip.
        item((RecyclerView) country.findViewById(R.id.recy), 0).performClick();
        ProvinceActivity province = follow(ProvinceActivity.class);
        item((RecyclerView) province.findViewById(R.id.recy), 1).performClick();
        CityActivity city = follow(CityActivity.class);
        item((RecyclerView) city.findViewById(R.id.recy), 1).performClick();
        click(city, R.id.header_right_text);
        Screens.returnTo(sites);
        assertEquals(1, ((ListView) sites.findViewById(R.id.add_site_list)).getAdapter().getCount());

        click(main, R.id.state_layout);
        menu(1);
        assertEquals("深圳", ((TextView) main.findViewById(R.id.state)).getText().toString());
        // The industry and city chips apply together, leaving only the expert who matches both.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(shenzhenGames.getBase_msg().getNickname(), text(item(list, 0), R.id.name));

        click(main, R.id.skill_layout);
        // menu(0) clears the industry chip, so both experts in the chosen city return (2).
        menu(0);
        assertEquals(2, list.getAdapter().getItemCount());
        // The like is posted through the API, from one expert to another. The type and to_type
        // values are passed as given.
        com.belverio.pinba.request.Like like = new com.belverio.pinba.request.Like();
        like.setUid(sfSoftware.getBase_msg().getId_());
        like.setType(201);
        like.setTo_type(205);
        like.setTo_id(shenzhenGames.getBase_msg().getId_());
        assertEquals(200, post(like, "like").getCode());
        // The default order still puts the bank expert first after the like, so the hot sort must
        // be chosen before the liked expert leads.
        assertEquals(shenzhenBank.getBase_msg().getNickname(), text(item(list, 0), R.id.name));
        click(main, R.id.sort_layout);
        menu(1);
        assertEquals(shenzhenGames.getBase_msg().getNickname(), text(item(list, 0), R.id.name));
    }

    /** Opened by id (as a notification opens it): on one's own expert page greeting and adding oneself are refused with the server's message. */
    @Test
    public void ownPageRefusesGreetAndFriend() throws Exception {
        MainActivity main = signIn(1);
        Specialty s = new Specialty();
        // The specialty goes to the signed-in user, read from ContextParameter, so signIn must
        // come first.
        s.setUid(com.belverio.pinba.utils.ContextParameter.getUsersInfo().getId_());
        s.setSpecialty_id(302);
        assertEquals(200, post(s, "addSpecialty").getCode());
        android.os.Bundle b = new android.os.Bundle();
        // Only the long id is passed, so the page must load the profile itself; the function line
        // then shows the specialty just added.
        b.putLong("id", com.belverio.pinba.utils.ContextParameter.getUsersInfo().getId_());
        ExpertDetailsActivity details = open(ExpertDetailsActivity.class, b);
        assertEquals("在线教育", text(item((RecyclerView) details.findViewById(R.id.comment), 0), R.id.function));
        click(details, R.id.chat_now);
        assertEquals("you cannot greet yourself", toast());
        click(details, R.id.add_friend);
        Screens.confirm();
        assertEquals("you cannot add yourself", toast());
    }
}
