/*
 * Tests SearchActivity as opened from the Nearby header: keyword search for experts and for the
 * user's own demands, and filter search. In filter search, TermsSearchActivity collects sex and
 * city through chained picker screens and sends the results back to SearchActivity. Test data is
 * created directly with post(...) and tagged with newPhone() so that rows from other users or runs
 * cannot match. results() reads the adapter's backing list, so assertions check what the adapter
 * holds.
 */
package com.belverio.pinba;

import android.support.v7.widget.RecyclerView;

import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.ui.CityActivity;
import com.belverio.pinba.ui.CountryActivity;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.ProvinceActivity;
import com.belverio.pinba.ui.SearchActivity;
import com.belverio.pinba.ui.SexActivity;
import com.belverio.pinba.ui.TermsSearchActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

    /** Makes the signed-in user an expert (one specialty) with that nickname and sex. */
    private void becomeExpert(String nickname, int sex) throws InterruptedException {
        // The update carries only the id, nickname and sex. Each post must return 200, so a failed
        // setup stops the test here instead of showing up later as a search miss.
        UserBaseInfo me = ContextParameter.getUsersInfo();
        UserBaseInfo update = new UserBaseInfo();
        update.setId_(me.getId_());
        update.setNickname(nickname);
        update.setSex(sex);
        assertEquals(200, post(update, "updateUser").getCode());
        Specialty s = new Specialty();
        s.setUid(me.getId_());
        s.setSpecialty_id(101);
        assertEquals(200, post(s, "addSpecialty").getCode());
    }

    /**
     * Casts the adapter to BaseQuickAdapter and returns its data in adapter order. Callers cast
     * each item to the entity the current search shows: UserBaseInfo, ResumeEntity or
     * DemandEntity.
     */
    private static List<?> results(SearchActivity search) {
        RecyclerView rv = search.findViewById(R.id.search_recyclerview);
        return ((BaseQuickAdapter) rv.getAdapter()).getData();
    }

    @Test
    public void searchExpertsFromNearby() throws Exception {
        signIn(1);
        // The nickname embeds a fresh number from newPhone(), which is why exactly one result is
        // expected below.
        String name = "expert" + newPhone();
        becomeExpert(name, 2);
        MainActivity main = signIn(1);
        NearbyTest.nearbyHeader(main, R.id.header_left_icon).performClick();
        settle(600);
        SearchActivity search = follow(SearchActivity.class);
        type(search, R.id.key_word, name);
        click(search, R.id.search);
        assertEquals(1, results(search).size());
        assertEquals(name, ((UserBaseInfo) results(search).get(0)).getNickname());
        RecyclerView rv = search.findViewById(R.id.search_recyclerview);
        // getChildAt(0) is the first laid-out row; clicking it must start ExpertDetailsActivity
        // with the chosen user in the "user" extra.
        rv.getChildAt(0).performClick();
        ExpertDetailsActivity details = follow(ExpertDetailsActivity.class);
        assertEquals(name, ((UserBaseInfo) details.getIntent().getSerializableExtra("user")).getNickname());
    }

    @Test
    public void filterExpertsBySex() throws Exception {
        signIn(1);
        becomeExpert("she" + newPhone(), 2);
        // This second signIn must yield another user. Otherwise becomeExpert would overwrite the
        // first expert's sex and leave no female result.
        signIn(1);
        becomeExpert("he" + newPhone(), 1);
        MainActivity main = signIn(1);
        NearbyTest.nearbyHeader(main, R.id.header_left_icon).performClick();
        settle(600);
        SearchActivity search = follow(SearchActivity.class);
        // The keyword is typed first so that the later empty-box check shows the filter search
        // cleared it.
        type(search, R.id.key_word, "he");
        click(search, R.id.term_search);
        TermsSearchActivity terms = follow(TermsSearchActivity.class);
        click(terms, R.id.sex_layout);
        SexActivity sex = follow(SexActivity.class);
        click(sex, R.id.female_layout);
        // header_right_text confirms the picked sex and returns to TermsSearchActivity.
        click(sex, R.id.header_right_text);
        click(terms, R.id.search);
        assertTrue(terms.isFinishing());
        // The filters replace the keyword: all the female experts, and only they.
        assertEquals("", ((android.widget.EditText) search.findViewById(R.id.key_word)).getText().toString());
        // The list must be non-empty, otherwise the loop below would pass with no results.
        assertFalse(results(search).isEmpty());
        for (Object o : results(search)) {
            assertEquals(2, ((UserBaseInfo) o).getSex());
        }
    }

    /** Resumes filtered by sex and city: a woman in 深圳 is listed, one in Beijing is not. */
    @Test
    public void filterResumesBySexAndCity() throws Exception {
        // Both resumes share this tag, and each function text is the city id followed by it. For
        // example, tag "555" gives "122555" and "111555", so the two can be told apart in the
        // results.
        String tag = newPhone();
        for (int city : new int[]{122, 111}) {
            signIn(1);
            UserBaseInfo update = new UserBaseInfo();
            update.setId_(ContextParameter.getUsersInfo().getId_());
            update.setSex(2);
            update.setLocation_id(city);
            assertEquals(200, post(update, "updateUser").getCode());
            ResumeEntity r = new ResumeEntity();
            r.setUid(update.getId_());
            r.setFunction_id(1);
            r.setFunction(city + tag);
            assertEquals(200, post(r, "addResume").getCode());
        }
        // Role 2 does the search here, and its results are read as ResumeEntity rows.
        MainActivity main = signIn(2);
        NearbyTest.nearbyHeader(main, R.id.header_left_icon).performClick();
        settle(600);
        SearchActivity search = follow(SearchActivity.class);
        click(search, R.id.term_search);
        TermsSearchActivity terms = follow(TermsSearchActivity.class);
        click(terms, R.id.sex_layout);
        SexActivity sex = follow(SexActivity.class);
        click(sex, R.id.female_layout);
        click(sex, R.id.header_right_text);
        click(terms, R.id.city_layout);
        // Country row 0, province row 1 and city row 1 must lead to city 122 for the first
        // assertion below to hold.
        ProfileTest.row(follow(CountryActivity.class), R.id.recy, 0);
        ProfileTest.row(follow(ProvinceActivity.class), R.id.recy, 1);
        CityActivity city = follow(CityActivity.class);
        ProfileTest.row(city, R.id.recy, 1);
        click(city, R.id.header_right_text);
        // Checks that confirming the city hands control back to the open TermsSearchActivity.
        ProfileTest.returnsTo(city, TermsSearchActivity.class);
        click(terms, R.id.search);
        List<String> functions = new java.util.ArrayList<>();
        for (Object o : results(search)) {
            functions.add(((ResumeEntity) o).getFunction());
        }
        assertTrue(functions.contains(122 + tag));
        // Only the tagged function texts are checked, so other users' resumes in the results do
        // not affect the outcome.
        assertFalse(functions.contains(111 + tag));
    }

    @Test
    public void searchOwnDemands() throws Exception {
        MainActivity main = signIn(1);
        String tag = newPhone();
        for (String f : new String[]{"Java " + tag, "Kotlin " + tag}) {
            DemandEntity d = new DemandEntity();
            d.setType(1);
            d.setUid(ContextParameter.getUsersInfo().getId_());
            d.setFunction_id(1);
            d.setFunction(f);
            assertEquals(200, post(d, "addNewDemand").getCode());
        }
        // header_demand switches the Nearby list to demands before search opens, which is why the
        // hits are DemandEntity rows.
        NearbyTest.nearbyHeader(main, R.id.header_demand).performClick();
        settle(600);
        NearbyTest.nearbyHeader(main, R.id.header_left_icon).performClick();
        settle(600);
        SearchActivity search = follow(SearchActivity.class);
        type(search, R.id.key_word, "Kotlin");
        click(search, R.id.search);
        // Both demands share the tag, so a single hit shows that "Kotlin" matched on the function
        // text and left the Java demand out.
        assertEquals(1, results(search).size());
        RecyclerView rv = search.findViewById(R.id.search_recyclerview);
        rv.getChildAt(0).performClick();
        DemandDetailsActivity details = follow(DemandDetailsActivity.class);
        // The details screen receives the picked demand as its "demand" extra.
        assertEquals("Kotlin " + tag, ((DemandEntity) details.getIntent().getSerializableExtra("demand")).getFunction());
    }
}
