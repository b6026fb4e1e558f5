/*
 * Tests the demand screens: browsing with sorting, a function filter, pull-to-refresh and paging;
 * demand details with collecting, greeting and hiding; and posting, editing and deleting a demand.
 * Demands are usually stored through post(..., "addNewDemand") by a role-2 user, then viewed after
 * signIn(1). The page state is read from the DemandAdapter's items and from private fields reached
 * by reflection (sortPop, functionPop, SwipeRefreshLayout.mListener). stored() reads the server's
 * copy so a test can check that a UI action was saved.
 */
package com.belverio.pinba;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.request.Like;
import com.belverio.pinba.ui.ChoiceIdentityActivity;
import com.belverio.pinba.ui.ConfiguresActivity;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.DescribeActivity;
import com.belverio.pinba.ui.FunctionActivity;
import com.belverio.pinba.ui.FunctionSecondActivity;
import com.belverio.pinba.ui.LoginActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MyDemandActivity;
import com.belverio.pinba.ui.NewDemandActivity;
import com.belverio.pinba.ui.NewFunctionActivity;
import com.belverio.pinba.ui.fragment.DemandFragment;
import com.belverio.pinba.utils.ContextParameter;
import com.donkingliang.labels.LabelsView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse demands, demand details, post and manage demands. */
public class DemandTest extends AppTest {

    // ---- helpers ----

    /** A demand stored on the server by the signed-in user, as NewDemandActivity sends it; returns its id. */
    private int postDemand(int functionId, String function, String description) throws InterruptedException {
        DemandEntity d = new DemandEntity();
        // The demand type is taken from the signed-in user's role.
        d.setUid(ContextParameter.getUsersInfo().getId_());
        d.setType(ContextParameter.getUsersInfo().getRole());
        d.setFunction_id(functionId);
        d.setFunction(function);
        d.setDescription(description);
        Response r = post(d, "addNewDemand");
        assertEquals(200, r.getCode());
        // The new id is read from the reply's data map through Number, so any numeric type the map
        // holds converts to int.
        return ((Number) ((Map) r.getData()).get("id_")).intValue();
    }

    /** The demand page of the nearby tab, as the user reaches it by tapping its header. */
    private DemandFragment demandPage(MainActivity main) throws InterruptedException {
        // The demand page is a child fragment of the fragment tagged "nearby"; it is found by
        // type, and an AssertionError is thrown if none is present.
        click(main, R.id.header_demand);
        settle(600);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().findFragmentByTag("nearby").getChildFragmentManager().getFragments()) {
            if (f instanceof DemandFragment) {
                return (DemandFragment) f;
            }
        }
        throw new AssertionError("no demand page");
    }

    private static void tap(DemandFragment page, int id) throws InterruptedException {
        page.getView().findViewById(id).performClick();
        settle(600);
    }

    private static List<DemandEntity> shownDemands(DemandFragment page) {
        // Reads the adapter's items in adapter order rather than the on-screen views, so rows that
        // were never laid out are included.
        RecyclerView list = page.getView().findViewById(R.id.demandList);
        List<DemandEntity> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            l.add(((com.belverio.pinba.adapter.DemandAdapter) list.getAdapter()).getItem(i));
        }
        return l;
    }

    private static int indexOf(List<DemandEntity> l, int id) {
        // Linear search by id that returns -1 when absent. Callers check >= 0 before comparing two
        // positions.
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).getId_() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Picks an entry of the page's popup menu (its field sortPop or functionPop), which must be showing. */
    private static void menu(DemandFragment page, String name, String entry) throws Exception {
        // The popup is a private field of the fragment; its content view must be a ListView whose
        // items compare equal to the entry string. The click passes i as both position and id.
        Field f = DemandFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        PopupWindow pop = (PopupWindow) f.get(page);
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(600);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Taps the row of a list screen whose entry has that name. */
    static void row(android.app.Activity activity, int listId, String name) throws InterruptedException {
        ListView list = activity.findViewById(listId);
        // Only ConfiguresEntity items are matched by name. A row with its own click listener is
        // clicked directly; otherwise the list's item click is used, so both kinds of list screen
        // work.
        assertNotNull("list not filled", list.getAdapter());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ConfiguresEntity && name.equals(((ConfiguresEntity) item).getName())) {
                View v = list.getAdapter().getView(i, null, list);
                if (v.hasOnClickListeners()) {
                    v.performClick();
                } else {
                    list.performItemClick(v, i, i);
                }
                settle(600);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The function chain FunctionActivity → FunctionSecondActivity → ConfiguresActivity, confirmed. */
    void pickFunction(String first, String second, String third) throws InterruptedException {
        // Each level is picked by name on the screen that follows the previous tap, and only the
        // last screen needs an explicit confirm.
        row(follow(FunctionActivity.class), R.id.function_list, first);
        row(follow(FunctionSecondActivity.class), R.id.function_list, second);
        ConfiguresActivity c = follow(ConfiguresActivity.class);
        row(c, R.id.company_size_list, third);
        click(c, R.id.header_right_text);
    }

    /** What the server now holds for a demand. */
    private DemandEntity stored(int id) throws InterruptedException {
        Response[] reply = new Response[1];
        // getDemandDetails takes the demand id and the viewer's id. An error reply is stored too,
        // so polling ends on failure as well.
        com.belverio.pinba.utils.RXUtils.request(app, new Class[]{Object.class, Object.class}, new Object[]{id, ContextParameter.getUsersInfo().getId_()}, "getDemandDetails",
                new com.belverio.pinba.network.SupportSubscriber<Response<DemandEntity>>() {
                    @Override
                    public void onNext(Response<DemandEntity> response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onResponseError(Response response) {
                        reply[0] = response;
                    }
                });
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        // Returns null for any non-200 reply, which the delete check uses to show the demand is
        // gone. If no reply arrives within 100 polls, reply[0] is null here.
        return reply[0].getCode() == 200 ? (DemandEntity) reply[0].getData() : null;
    }

    private static void refresh(DemandFragment page) throws Exception {
        SwipeRefreshLayout layout = page.getView().findViewById(R.id.refreshLayout);
        // A swipe is not simulated: the private refresh listener is called directly after
        // refreshing is switched on. The final assertion requires the page to have turned
        // refreshing off within 800 ms.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        settle(800);
        assertFalse(layout.isRefreshing());
    }

    // ---- browse demands ----

    @Test
    public void browseSortFilterAndRefresh() throws Exception {
        signIn(2);
        // Two demands are stored as the role-2 user, then the role-1 viewer gives the Java demand
        // one like.
        int java = postDemand(111, "Java开发", "back end");
        int android = postDemand(121, "Android开发", "phones");
        MainActivity main = signIn(1);
        Like like = new Like();
        like.setUid(ContextParameter.getUsersInfo().getId_());
        like.setType(203);
        like.setTo_type(204);
        like.setTo_id(java);
        assertEquals(200, post(like, "like").getCode());

        DemandFragment page = demandPage(main);
        List<DemandEntity> shown = shownDemands(page);
        // In the default order the Android demand, posted later, comes before the Java demand.
        // Sorting by Expert_hot reverses this because only Java was liked.
        assertTrue(indexOf(shown, android) >= 0 && indexOf(shown, android) < indexOf(shown, java));

        // sort by popularity: the collected demand comes first
        tap(page, R.id.sort_layout);
        menu(page, "sortPop", app.getString(R.string.Expert_hot));
        shown = shownDemands(page);
        assertTrue(indexOf(shown, java) >= 0 && indexOf(shown, java) < indexOf(shown, android));

        // add a function filter through the function screens, then filter by it
        tap(page, R.id.header_demand_layout);
        menu(page, "functionPop", app.getString(R.string.add_function));
        NewFunctionActivity functions = follow(NewFunctionActivity.class);
        click(functions, R.id.add_industry);
        pickFunction("技术", "移动开发", "Android开发");
        tap(page, R.id.header_demand_layout);
        menu(page, "functionPop", "Android开发");
        // Filtering by Android relabels the header with the function name and drops the Java
        // demand from the list.
        assertEquals("Android开发", ((TextView) page.getView().findViewById(R.id.demand)).getText().toString());
        shown = shownDemands(page);
        assertTrue(indexOf(shown, android) >= 0);
        assertEquals(-1, indexOf(shown, java));

        // pull to refresh shows a demand posted meanwhile
        int later = postDemandAs(ContextParameter.getUsersInfo().getId_(), 121, "Android开发");
        refresh(page);
        assertTrue(indexOf(shownDemands(page), later) >= 0);

        // a tap opens the details
        openRow(page.getView().findViewById(R.id.demandList), android);
        DemandDetailsActivity details = follow(DemandDetailsActivity.class);
        assertEquals("Android开发", ((TextView) details.findViewById(R.id.position)).getText().toString());
    }

    private int postDemandAs(int uid, int functionId, String function) throws InterruptedException {
        DemandEntity d = new DemandEntity();
        d.setUid(uid);
        // Unlike postDemand, the type is fixed at 1 and the description is always "later".
        d.setType(1);
        d.setFunction_id(functionId);
        d.setFunction(function);
        d.setDescription("later");
        Response r = post(d, "addNewDemand");
        assertEquals(200, r.getCode());
        return ((Number) ((Map) r.getData()).get("id_")).intValue();
    }

    @Test
    public void loadMoreFetchesTheNextPage() throws Exception {
        signIn(2);
        int first = 0;
        // 101 demands are one more than the 100 the page first shows, so the oldest, first, stays
        // off the first page.
        for (int i = 0; i < 101; i++) {
            int id = postDemand(112, "Python开发", "demand " + i);
            if (i == 0) {
                first = id;
            }
        }
        MainActivity main = signIn(1);
        DemandFragment page = demandPage(main);
        assertEquals(100, shownDemands(page).size());
        assertEquals(-1, indexOf(shownDemands(page), first));
        RecyclerView list = page.getView().findViewById(R.id.demandList);
        // Scrolling to position 99, the last one loaded, fetches the next page. The oldest demand
        // then appears at index 100 or later, and the id set proves no demand is listed twice.
        list.scrollToPosition(99);
        settle(1000);
        List<DemandEntity> shown = shownDemands(page);
        assertTrue(indexOf(shown, first) >= 100);
        Set<Integer> ids = new HashSet<>();
        for (DemandEntity d : shown) {
            assertTrue("shown twice: " + d.getId_(), ids.add(d.getId_()));
        }
    }

    /**
     * Shadows the text helper of the base class within this class and reads the TextView's current
     * text.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the demand's row in a demand list (the browse page or my demands). */
    private static void openRow(RecyclerView list, int id) throws InterruptedException {
        // The list is laid out at a fixed size first so view holders exist; positions outside the
        // 1280-pixel height have none and are skipped.
        settle(200);
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Rows without R.id.position are not demand rows and are skipped. For an adapter other
            // than DemandAdapter the item is null and the first demand row is clicked whatever id
            // is passed, which is how openRow(list, 0) works on my demands.
            if (h != null && h.itemView.findViewById(R.id.position) != null) {
                Object item = list.getAdapter() instanceof com.belverio.pinba.adapter.DemandAdapter
                        ? ((com.belverio.pinba.adapter.DemandAdapter) list.getAdapter()).getItem(i) : null;
                if (item == null || ((DemandEntity) item).getId_() == id) {
                    h.itemView.performClick();
                    settle(600);
                    return;
                }
            }
        }
        throw new AssertionError("no row for demand " + id);
    }

    static void layOut(View v) {
        // Exact 720×1280 measure specs, the same size frames draws at.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    private MyDemandActivity myDemands(MainActivity main) throws InterruptedException {
        click(main, R.id.tab_mine);
        click(main, R.id.my_demand);
        return follow(MyDemandActivity.class);
    }

    // ---- demand details ----

    @Test
    public void detailsCollectGreetAndOwnerHides() throws Exception {
        signIn(2);
        String owner = ContextParameter.getUsersInfo().getPhone();
        // nanoTime makes the company name unique, so it can be matched on the details screen.
        String company = "Initech" + System.nanoTime();
        Map<String, Object> c = new java.util.HashMap<>();
        c.put("uid", ContextParameter.getUsersInfo().getId_());
        c.put("name", company);
        Response added = post(c, "addCompany");
        Map<String, Object> photo = new java.util.HashMap<>();
        // One office photo is stored for the company, so the details banner holds exactly one
        // page.
        photo.put("company_id", ((Map) added.getData()).get("id_"));
        photo.put("img", "office.png");
        assertEquals(200, post(photo, "uploadCompanyImg").getCode());
        int id = postDemand(111, "Java开发", "details");

        MainActivity main = signIn(1);
        String viewer = ContextParameter.getUsersInfo().getPhone();
        DemandFragment page = demandPage(main);
        openRow(page.getView().findViewById(R.id.demandList), id);
        DemandDetailsActivity details = follow(DemandDetailsActivity.class);
        assertEquals(company, text(details, R.id.company));
        com.youth.banner.Banner banner = details.findViewById(R.id.banner);
        assertEquals(1, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // collect and un-collect
        assertEquals(app.getString(R.string.DemandDetails_not_mark), text(details, R.id.bottom_left_text));
        // is_collect reads 100 after collecting and 101 after uncollecting.
        click(details, R.id.bottom_left_btn);
        assertEquals(app.getString(R.string.DemandDetails_mark), text(details, R.id.bottom_left_text));
        assertEquals(100, stored(id).getIs_collect());
        click(details, R.id.bottom_left_btn);
        assertEquals(app.getString(R.string.DemandDetails_not_mark), text(details, R.id.bottom_left_text));
        assertEquals(101, stored(id).getIs_collect());

        // greet the owner
        click(details, R.id.bottom_right_btn);
        assertEquals(app.getString(R.string.send_success), toast());

        // the owner hides it from my demands: others no longer see it; then shows it again
        MainActivity ownerMain = login(owner, 2);
        MyDemandActivity mine = myDemands(ownerMain);
        openRow(mine.findViewById(R.id.my_demand_list), id);
        DemandDetailsActivity own = follow(DemandDetailsActivity.class);
        assertEquals(app.getString(R.string.edit_demand), text(own, R.id.bottom_right_btn));
        assertEquals(app.getString(R.string.hide), text(own, R.id.bottom_left_text));
        // Hiding sets status 101. The viewer's browse page then no longer lists the demand, and
        // showing it again sets status back to 100.
        click(own, R.id.bottom_left_btn);
        assertEquals(app.getString(R.string.show), text(own, R.id.bottom_left_text));
        assertEquals(101, stored(id).getStatus());
        MainActivity viewerMain = login(viewer, 1);
        assertEquals(-1, indexOf(shownDemands(demandPage(viewerMain)), id));
        // The owner signs back in and the same earlier details screen, own, is used to show the
        // demand again.
        login(owner, 2);
        click(own, R.id.bottom_left_btn);
        assertEquals(100, stored(id).getStatus());
    }

    // ---- post and manage demands ----

    @Test
    public void postEditAndDeleteADemand() throws Exception {
        MainActivity main = signIn(2);
        MyDemandActivity mine = myDemands(main);
        click(mine, R.id.header_img);
        NewDemandActivity form = follow(NewDemandActivity.class);
        click(form, R.id.function_layout);
        pickFunction("技术", "后端开发", "Java开发");
        assertEquals("Java开发", text(form, R.id.function));
        click(form, R.id.salary_layout);
        choose("5千-1万");
        click(form, R.id.Hands_on_background_layout);
        choose("1-3年");
        click(form, R.id.education_layout);
        choose("本科");
        LabelsView labels = form.findViewById(R.id.labels);
        // Tapping the first label stores one highlight, with id 1.
        labels.getChildAt(0).performClick();
        click(form, R.id.demand_describe_layout);
        DescribeActivity describe = follow(DescribeActivity.class);
        type(describe, R.id.describe, "Build the API.");
        click(describe, R.id.confrim);
        click(form, R.id.confrim);
        assertTrue(form.isFinishing());
        settle(600);

        RecyclerView list = mine.findViewById(R.id.my_demand_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // my_demand_list's adapter is not a DemandAdapter, so the 0 here is ignored and the first
        // demand row is opened.
        openRow(list, 0);
        DemandDetailsActivity details = follow(DemandDetailsActivity.class);
        // The demand's id comes from the "demand" extra of the intent that opened the details.
        int id = ((DemandEntity) details.getIntent().getSerializableExtra("demand")).getId_();
        DemandEntity saved = stored(id);
        assertEquals("5千-1万", saved.getReward());
        assertEquals("1-3年", saved.getAge());
        assertEquals("本科", saved.getEducation());
        assertEquals("Build the API.", saved.getDescription());
        assertEquals(1, saved.getHighlights().size());
        assertEquals(1, saved.getHighlights().get(0).getId());

        // edit: the stored highlight is selected; a new salary and another highlight are saved at once
        click(details, R.id.bottom_right_btn);
        NewDemandActivity edit = follow(NewDemandActivity.class);
        labels = edit.findViewById(R.id.labels);
        // In edit mode the stored highlight is preselected. Each change, such as salary, another
        // label or the description, reaches the server without confirming the form.
        assertTrue(labels.getChildAt(0).isSelected());
        click(edit, R.id.salary_layout);
        choose("1万-2万");
        assertEquals("1万-2万", text(edit, R.id.salary));
        assertEquals("1万-2万", stored(id).getReward());
        labels.getChildAt(1).performClick();
        settle(600);
        assertEquals(2, stored(id).getHighlights().size());
        click(edit, R.id.demand_describe_layout);
        describe = follow(DescribeActivity.class);
        type(describe, R.id.describe, "Build and run the API.");
        click(describe, R.id.confrim);
        assertEquals("Build and run the API.", stored(id).getDescription());
        assertEquals("1万-2万", stored(id).getReward());
        // Reopening the editor shows the second label selected as well, read back from the saved
        // demand.
        edit.finish();
        click(details, R.id.bottom_right_btn);
        edit = follow(NewDemandActivity.class);
        labels = edit.findViewById(R.id.labels);
        assertTrue(labels.getChildAt(1).isSelected());

        // delete: my demands no longer lists it
        click(edit, R.id.header_img);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(600);
        assertTrue(edit.isFinishing());
        assertEquals(null, stored(id));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void newDemandNeedsDescriptionAndFunction() throws Exception {
        MainActivity main = signIn(2);
        MyDemandActivity mine = myDemands(main);
        click(mine, R.id.header_img);
        NewDemandActivity form = follow(NewDemandActivity.class);
        // An empty form fails on the client with new_info_remaind. Once a description is given,
        // the missing function produces a different toast.
        click(form, R.id.confrim);
        assertEquals(app.getString(R.string.new_info_remaind), toast());
        click(form, R.id.demand_describe_layout);
        DescribeActivity describe = follow(DescribeActivity.class);
        type(describe, R.id.describe, "No function yet.");
        click(describe, R.id.confrim);
        click(form, R.id.confrim);
        // Polls up to 50 times, 100 ms each, because the toast text is not yet "choose a job
        // function" right after the click.
        for (int i = 0; i < 50 && !"choose a job function".equals(toast()); i++) settle(100);
        assertEquals("choose a job function", toast());
        assertFalse(form.isFinishing());
    }

    /** Picks an entry on the ConfiguresActivity the app opened last, and confirms. */
    private void choose(String entry) throws InterruptedException {
        // The entry is picked by name and confirmed on whatever ConfiguresActivity was just
        // opened.
        ConfiguresActivity c = follow(ConfiguresActivity.class);
        row(c, R.id.company_size_list, entry);
        click(c, R.id.header_right_text);
    }
}
