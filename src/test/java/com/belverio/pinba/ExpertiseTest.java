/*
 * Tests for the My Expertise list: adding specialties through the industry and specialty pickers,
 * changing the main one, deleting, and refusing a duplicate. Each test reaches MyExpertiseActivity
 * from the Mine tab. The add helper walks the two pickers and confirms, and returnTo brings the
 * test back to the list. Row contents are read by asking the adapter for a fresh view, so each
 * read shows the adapter's current data.
 */
package com.belverio.pinba;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.ui.ChoiseIndustryActivity;
import com.belverio.pinba.ui.ChoiseSpecialtyActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MyExpertiseActivity;

import org.junit.Test;

import static com.belverio.pinba.Screens.row;
import static org.junit.Assert.assertEquals;

public class ExpertiseTest extends AppTest {

    /**
     * Passing a null convertView makes the adapter build a new row each call, so a row read after
     * a change is never a stale on-screen view.
     */
    private static View line(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(ListView list, int position) {
        return ((TextView) line(list, position).findViewById(R.id.title)).getText().toString();
    }

    /** Adds the industry at that row of the first industry's children (row 0 is the industry itself). */
    private void add(MyExpertiseActivity mine, int industryRow, int childRow) throws InterruptedException {
        click(mine, R.id.add);
        ChoiseIndustryActivity industries = follow(ChoiseIndustryActivity.class);
        row((ListView) industries.findViewById(R.id.choise_industry_list), industryRow);
        ChoiseSpecialtyActivity specialties = follow(ChoiseSpecialtyActivity.class);
        row((ListView) specialties.findViewById(R.id.choise_specialty_list), childRow);
        click(specialties, R.id.header_right_text);
    }

    @Test
    public void addSetMainAndDelete() throws Exception {
        MainActivity main = signIn(1);
        click(main, R.id.tab_mine);
        click(main, R.id.change_company);
        MyExpertiseActivity mine = follow(MyExpertiseActivity.class);
        ListView list = mine.findViewById(R.id.my_expertise_list);
        assertEquals(0, list.getAdapter().getCount());

        // Adds the first specialty, which the list marks as main right away.
        add(mine, 0, 2);
        Screens.returnTo(mine);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("游戏", title(list, 0));
        // the first specialty is the main one
        assertEquals(app.getString(R.string.main_specialty), ((TextView) line(list, 0).findViewById(R.id.main)).getText().toString());

        // A specialty from another industry row lands below the first one.
        add(mine, 1, 1);
        Screens.returnTo(mine);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("银行", title(list, 1));
        // Setting row 1 as main moves it to row 0. The former main, now at row 1, shows the
        // set-as-main label instead.
        line(list, 1).findViewById(R.id.main).performClick();
        settle(600);
        assertEquals("银行", title(list, 0));
        assertEquals(app.getString(R.string.setting_main_specialty), ((TextView) line(list, 1).findViewById(R.id.main)).getText().toString());

        // Deletes the current main (row 0). The one remaining specialty moves up and is shown as
        // main again.
        line(list, 0).findViewById(R.id.delete).performClick();
        settle(600);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("游戏", title(list, 0));
        assertEquals(app.getString(R.string.main_specialty), ((TextView) line(list, 0).findViewById(R.id.main)).getText().toString());
    }

    /** The same specialty twice: the server refuses and its message is shown; the list keeps one. */
    @Test
    public void sameSpecialtyTwiceIsRefused() throws Exception {
        MainActivity main = signIn(1);
        click(main, R.id.tab_mine);
        click(main, R.id.change_company);
        MyExpertiseActivity mine = follow(MyExpertiseActivity.class);
        add(mine, 0, 1);
        Screens.returnTo(mine);
        // The second add repeats the exact rows, and the toast is read before any returnTo. The
        // count check then shows the refusal added nothing.
        add(mine, 0, 1);
        assertEquals("you already have this specialty", toast());
        assertEquals(1, ((ListView) mine.findViewById(R.id.my_expertise_list)).getAdapter().getCount());
    }
}
