/*
 * Drives every country picker form against a local HTTP server: dialog, bottom sheet, navigation
 * drawer and activity. It checks what reaches the app's listener and what lands in the country
 * database. setUp gives each test a fresh server and host activity, and forgets the Volley and
 * database singletons so no state or pending messages carry over from an earlier test. The helpers
 * wait on the main looper through idleUntil, scroll rows into view before reading them, and click
 * views. The tests rely on the served list: 12 countries, with India, Indonesia, United States,
 * United Kingdom, Germany, France and Japan at positions 0 to 6.
 */
package tk.zalmelix.pickers;

import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import tk.zalmelix.pickers.database.DBCountry;
import tk.zalmelix.pickers.database.DatabaseHandler;
import tk.zalmelix.pickers.extras.PickerListenerCountry;
import tk.zalmelix.pickers.extras.UtilityClassCountry;
import tk.zalmelix.pickers.models.ModelCountryDetails;
import tk.zalmelix.pickers.models.ModelDialog;
import tk.zalmelix.pickers.stubs.CountryServer;
import tk.zalmelix.pickers.views.country.PickerCountryActivity;
import tk.zalmelix.pickers.views.country.PickerCountryBottom;
import tk.zalmelix.pickers.views.country.PickerCountryDialog;
import tk.zalmelix.pickers.views.country.PickerCountryNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tk.zalmelix.pickers.HostActivity.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class CountryPickersTest {

    /**
     * A new server per test; tags() builds the picker URLs on it.
     */
    private CountryServer server;
    private ActivityController<HostActivity> hostController;
    private HostActivity host;
    /**
     * JUnit makes a new test instance for each test method, so every test starts with empty picks.
     */
    private final Picks picks = new Picks();

    /** The app's listener: keeps what the picker hands back. */
    static class Picks extends PickerListenerCountry {
        ModelDialog single;
        ArrayList<ModelDialog> multi;
        /**
         * -1 means apiError hasn't run; tests wait for it to change and check that it stayed -1
         * when no fetch should fail.
         */
        int errorCode = -1;

        @Override
        public void singleModeData(ModelDialog data) {
            single = data;
        }

        @Override
        public void multiModeData(ArrayList<ModelDialog> data) {
            // The list is copied, so the assertions read it as it was at the callback.
            multi = new ArrayList<>(data);
        }

        @Override
        public void apiError(int responseCode, String errorMsg) {
            errorCode = responseCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new CountryServer(0);
        hostController = Robolectric.buildActivity(HostActivity.class).setup();
        host = hostController.get();
        // newApp runs after the host is built and before setInstance, so the database singleton is
        // made again with this test's activity.
        HostActivity.newApp();
        DatabaseHandler.setInstance(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * listPath chooses the server route: /countries serves the list, while /missing answers 404,
     * as the failed-fetch test asserts.
     */
    private ModelCountryDetails tags(String listPath) {
        ModelCountryDetails details = new ModelCountryDetails();
        details.setUrlGetCountry(server.url(listPath));
        details.setUrlImageDownload(server.url("/flags/"));
        return details;
    }

    private PickerCountryDialog openDialog(boolean multi) {
        PickerCountryDialog picker = new PickerCountryDialog(host).bindListener(picks)
                .setSelectionModeMulti(multi).setTags(tags("/countries")).createSetUp();
        picker.show();
        return picker;
    }

    private static View latestDialog() {
        // The decor view is the root of the shown dialog's window, so findViewById on it reaches
        // every view of the picker.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static RecyclerView rowsOf(View root) throws Exception {
        final RecyclerView list = root.findViewById(R.id.id_recycler_view);
        // Waits for both an adapter count and laid-out children, so the row helpers don't meet an
        // empty list; after five seconds of idling the assert fails instead of hanging.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0));
        return list;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // Only laid-out rows have holders, so scrolling first and idling lets the list bind that
        // position before it is read.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View view) throws Exception {
        view.performClick();
        // A condition that is already true still idles the looper once for 20 ms, which runs the
        // work the click posted.
        idleUntil(() -> true);
    }

    private static void assertRow(View row, String name, String code) {
        assertEquals(name, text(row, R.id.id_text_name));
        assertEquals(code, text(row, R.id.id_text_code));
    }

    @Test
    public void dialogLoadsListIntoDatabaseAndSinglePickCloses() throws Exception {
        PickerCountryDialog picker = openDialog(false);
        View root = latestDialog();
        RecyclerView list = rowsOf(root);

        // 12 is the number of countries the /countries route serves, and the database holds the
        // same count after the first fetch.
        assertEquals(12, list.getAdapter().getItemCount());
        assertRow(row(list, 0), "India (IN)", "+91");
        // The placeholder shows until the flag comes from urlImageDownload + flag.
        NetworkImageView flag = row(list, 0).findViewById(R.id.id_image);
        // Waits until the drawable is no longer the light placeholder, which means the flag
        // download has replaced it.
        assertTrue(idleUntil(() -> flag.getDrawable() != null && shadowOf(flag.getDrawable()).getCreatedFromResId()
                != R.drawable.library_placeholder_image_light));
        assertEquals(12, new DBCountry().getAllCountry(new ArrayList<ModelDialog>()).size());

        // Row 2 of the served list is United States; the tap in single mode hands it on and closes
        // the dialog.
        tap(row(list, 2));
        assertEquals("United States", picks.single.getCountryName());
        assertEquals("+1", picks.single.getCountryCodeWithPlus());
        assertFalse(picker.isShowing());
    }

    @Test
    public void bottomSheetLoadsListAndSinglePickCloses() throws Exception {
        PickerCountryBottom picker = new PickerCountryBottom().setThings(host).setTags(tags("/countries"))
                .setSelectionModeMulti(false).bindListener(picks);
        picker.showPicker(host.getSupportFragmentManager());
        idleUntil(() -> picker.getDialog() != null);
        RecyclerView list = rowsOf(picker.getDialog().getWindow().getDecorView());

        assertEquals(12, list.getAdapter().getItemCount());
        assertRow(row(list, 1), "Indonesia (ID)", "+62");
        assertFalse(new DBCountry().IsEmpty());

        tap(row(list, 1));
        assertEquals("ID", picks.single.getCountryISO());
        // A dismissed DialogFragment can drop its dialog or only hide it, so either state counts
        // as closed.
        assertTrue(idleUntil(() -> picker.getDialog() == null || !picker.getDialog().isShowing()));
    }

    @Test
    public void bottomSheetRecreatedWithItsActivityShowsTheStoredList() throws Exception {
        new PickerCountryBottom().setThings(host).setTags(tags("/countries")).showPicker(host.getSupportFragmentManager());
        // Waiting until the table is filled ensures the recreated sheet has a stored list to show.
        assertTrue(idleUntil(() -> !new DBCountry().IsEmpty()));

        hostController.recreate();
        // The restored sheet is the only fragment of the recreated activity, so index 0 is it.
        PickerCountryBottom restored = (PickerCountryBottom) hostController.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(idleUntil(() -> restored.getDialog() != null));
        assertEquals(12, rowsOf(restored.getDialog().getWindow().getDecorView()).getAdapter().getItemCount());
    }

    /** Places the drawer fragment at the given side of a DrawerLayout, as the app's layout does. */
    private PickerCountryNavigation drawer(DrawerLayout drawerLayout, int gravity, boolean lockMode) {
        // DrawerLayout takes the first child as content and a child with a gravity in its
        // LayoutParams as a drawer; -1 is MATCH_PARENT for width and height.
        drawerLayout.addView(new FrameLayout(host));
        FrameLayout side = new FrameLayout(host);
        // The side container needs an id for the fragment transaction to add into.
        side.setId(View.generateViewId());
        drawerLayout.addView(side, new DrawerLayout.LayoutParams(-1, -1, gravity));
        host.setContentView(drawerLayout);
        PickerCountryNavigation navigation = new PickerCountryNavigation();
        // commitNow attaches the fragment at once, so its view exists before setUpDrawer and
        // rowsOf use it.
        host.getSupportFragmentManager().beginTransaction().add(side.getId(), navigation).commitNow();
        navigation.setTags(tags("/countries"));
        // setUpDrawer gets the layout, a toolbar, the lock flag, the listener and the side the
        // drawer sits on.
        navigation.setUpDrawer(drawerLayout, new Toolbar(host), lockMode, picks, gravity);
        return navigation;
    }

    /** Runs the drawer's slide, as the device's frames would, until it is open or closed. */
    private static boolean slide(DrawerLayout drawerLayout, boolean open, int gravity) throws Exception {
        return idleUntil(() -> {
            // No frames are drawn here, so computeScroll is called by hand to step the slide
            // animation on each pass.
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(gravity) == open;
        });
    }

    @Test
    public void drawerLoadsListAndPickClosesDrawer() throws Exception {
        DrawerLayout drawerLayout = new DrawerLayout(host);
        // With lockMode true the drawer stays locked closed while shut and becomes locked open
        // once opened, as the asserts around it check.
        PickerCountryNavigation navigation = drawer(drawerLayout, Gravity.START, true);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(Gravity.START));
        RecyclerView list = rowsOf(navigation.getView());
        drawerLayout.openDrawer(Gravity.START);
        assertTrue(slide(drawerLayout, true, Gravity.START));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawerLayout.getDrawerLockMode(Gravity.START));

        assertRow(row(list, 3), "United Kingdom (GB)", "+44");
        assertFalse(new DBCountry().IsEmpty());
        tap(row(list, 3));
        assertEquals("GB", picks.single.getCountryISO());
        // The pick closes the drawer, and once it is shut the lock goes back to closed.
        assertTrue(slide(drawerLayout, false, Gravity.START));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void drawerAtEndShowsForwardArrowAndClosesThere() throws Exception {
        DrawerLayout drawerLayout = new DrawerLayout(host);
        // lockMode is false here, yet the drawer still starts locked closed; openDrawer is a call
        // from code, which the lock doesn't block.
        PickerCountryNavigation navigation = drawer(drawerLayout, Gravity.END, false);
        ImageView back = navigation.getView().findViewById(R.id.id_image_back);
        assertEquals(R.drawable.library_icon_vd_arrow_forword, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(Gravity.END));

        drawerLayout.openDrawer(Gravity.END);
        assertTrue(slide(drawerLayout, true, Gravity.END));
        // At the end side the back icon closes the drawer toward that same side.
        tap(back);
        assertTrue(slide(drawerLayout, false, Gravity.END));
    }

    private ActivityController<PickerCountryActivity> openActivity(boolean multi) throws Exception {
        // The static setThings call stores the picker setup and starts PickerCountryActivity from
        // the host; the started intent is taken back from the shadow to build the activity under
        // test.
        PickerCountryActivity.setThings(host, picks, tags("/countries"), multi);
        ActivityController<PickerCountryActivity> controller = Robolectric.buildActivity(PickerCountryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // The activity adds its list fragment under the tag FragNav, so every activity test waits
        // for that fragment before reading rows.
        idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("FragNav") != null);
        return controller;
    }

    @Test
    public void activityLoadsListAndSinglePickReturnsAndFinishes() throws Exception {
        PickerCountryActivity activity = openActivity(false).get();
        RecyclerView list = rowsOf(activity.getSupportFragmentManager().findFragmentByTag("FragNav").getView());
        assertRow(row(list, 6), "Japan (JP)", "+81");
        assertFalse(new DBCountry().IsEmpty());

        tap(row(list, 6));
        assertEquals("JP", picks.single.getCountryISO());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityRecreatedKeepsOneListThatStillPicks() throws Exception {
        ActivityController<PickerCountryActivity> controller = openActivity(false);
        rowsOf(controller.get().getSupportFragmentManager().findFragmentByTag("FragNav").getView());

        controller.recreate();
        PickerCountryActivity activity = controller.get();
        // After recreate the fragment manager restores the fragment it had, and a count of 1
        // checks that no second list was added on top.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        RecyclerView list = rowsOf(activity.getSupportFragmentManager().findFragmentByTag("FragNav").getView());
        tap(row(list, 6));
        assertEquals("JP", picks.single.getCountryISO());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityMultiModeButtonReturnsPicksAndBackAsksFirst() throws Exception {
        PickerCountryActivity activity = openActivity(true).get();
        RecyclerView list = rowsOf(activity.getSupportFragmentManager().findFragmentByTag("FragNav").getView());
        View button = activity.findViewById(R.id.id_float);
        assertEquals(View.GONE, button.getVisibility());
        tap(row(list, 4));
        // In multi mode the button stays hidden until at least one row is picked; row 4 is
        // Germany.
        assertEquals(View.VISIBLE, button.getVisibility());

        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative answer keeps the screen and its picks, so the button can still hand them
        // on.
        assertFalse(activity.isFinishing());

        tap(button);
        assertEquals("Germany", picks.multi.get(0).getCountryName());
        assertEquals(1, picks.multi.size());
        // The button closes the screen at once: no question that would empty the handed-on picks.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void databaseWithOwnNames() throws Exception {
        // newApp clears the handler built in setUp, so setInstance builds it again with these
        // names instead of the defaults.
        HostActivity.newApp();
        DatabaseHandler.setInstance(host, "OWN_DB", "OWN_TABLE", "o_iso", "o_img", "o_name", "o_code");
        DBCountry database = new DBCountry();
        assertTrue(database.IsEmpty());

        // Three rows, the third reusing India's name with another flag.
        database.insertCountry(new ArrayList<>(Arrays.asList(
                new ModelDialog("India", 91, "IN", "in.png"),
                new ModelDialog("Japan", 81, "JP", "jp.png"),
                new ModelDialog("India", 91, "IN", "india.png"))));
        assertTrue(host.getDatabasePath("OWN_DB").exists());
        ArrayList<ModelDialog> rows = database.getAllCountry(new ArrayList<ModelDialog>());
        // The name column is unique: the second India replaced the first.
        assertEquals(2, rows.size());
        // In the order read back, Japan comes first and the replacing India second.
        assertEquals("india.png", rows.get(1).getFlagUrl());
        assertEquals("JP", rows.get(0).getCountryISO());
        assertEquals(81, rows.get(0).getCountryCode());

        // A row that can't be stored stops the insert, and the transaction still ends.
        database.insertCountry(new ArrayList<>(Arrays.asList(new ModelDialog("Kenya", 254, "KE", null))));
        assertFalse(DatabaseHandler.getInstance().getWritableDatabase().inTransaction());

        database.deleteAll();
        assertTrue(database.IsEmpty());
    }

    @Test
    public void failedFetchReachesApiErrorWithStatusAndCloses() throws Exception {
        PickerCountryDialog picker = new PickerCountryDialog(host).bindListener(picks).setTags(tags("/missing")).createSetUp();
        picker.show();
        // Waits until apiError has run, which is when errorCode leaves -1.
        assertTrue(idleUntil(() -> picks.errorCode != -1));
        assertEquals(404, picks.errorCode);
        assertFalse(picker.isShowing());
        // A failed fetch stores nothing.
        assertTrue(new DBCountry().IsEmpty());
    }

    @Test
    public void searchFiltersByNameAndClearAndBackEmptyIt() throws Exception {
        PickerCountryDialog picker = openDialog(false);
        View root = latestDialog();
        RecyclerView list = rowsOf(root);
        EditText search = root.findViewById(R.id.id_edit_search);
        View clear = root.findViewById(R.id.id_image_clear);
        assertEquals(View.GONE, clear.getVisibility());

        // setText runs the filter at once, so the count is checked without idling; IND matches
        // India and Indonesia.
        search.setText("IND");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, clear.getVisibility());
        tap(clear);
        assertEquals("", search.getText().toString());
        assertEquals(12, list.getAdapter().getItemCount());

        // With text in the field, the first back only clears the search and keeps the picker open;
        // the second back closes it.
        search.setText("united");
        tap(root.findViewById(R.id.id_image_back));
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(picker.isShowing());
        tap(root.findViewById(R.id.id_image_back));
        assertFalse(picker.isShowing());
    }

    @Test
    public void multiModeTogglesPicksShowsButtonAndHandsThemOn() throws Exception {
        PickerCountryDialog picker = openDialog(true);
        View root = latestDialog();
        RecyclerView list = rowsOf(root);
        View button = root.findViewById(R.id.id_float);
        assertEquals(View.GONE, button.getVisibility());

        tap(row(list, 0));
        // Row 5 is France; tapping row 0 again unpicks India, which leaves France as the only
        // pick.
        tap(row(list, 5));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.id_image_check).getVisibility());
        tap(row(list, 0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.id_image_check).getVisibility());
        assertTrue(picker.isShowing());

        tap(button);
        assertEquals(1, picks.multi.size());
        assertEquals("France", picks.multi.get(0).getCountryName());
        // Multi mode reports only through multiModeData, so single stays null.
        assertNull(picks.single);
        assertFalse(picker.isShowing());
    }

    @Test
    public void backWithPicksAsksBeforeClosing() throws Exception {
        PickerCountryDialog picker = openDialog(true);
        View root = latestDialog();
        // One pick in multi mode is enough for back to ask before closing.
        tap(row(rowsOf(root), 0));

        tap(root.findViewById(R.id.id_image_back));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.jamun_pickers_string_are_you_sure), text(ask.getWindow().getDecorView(), android.R.id.message));
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(picker.isShowing());

        tap(root.findViewById(R.id.id_image_back));
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(picker.isShowing());
        // Confirming the close drops the picks: multiModeData never runs.
        assertNull(picks.multi);
    }

    @Test
    public void secondOpenReadsDatabaseAndLookupsFindCountries() throws Exception {
        PickerCountryDialog first = openDialog(false);
        rowsOf(latestDialog());
        first.clear();

        // A fetch now would fail with 404 and close the picker: only the database can fill it.
        PickerCountryDialog second = new PickerCountryDialog(host).bindListener(picks)
                .setTags(tags("/missing")).createSetUp();
        second.show();
        RecyclerView list = rowsOf(latestDialog());
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(second.isShowing());
        // -1 shows that apiError never ran, so no failed fetch reached the listener.
        assertEquals(-1, picks.errorCode);

        // The lookups answer from the stored rows: findByCode takes an ISO string or a numeric
        // calling code, and an unknown ISO gives null.
        assertEquals("India", second.findByCode("IN").getCountryName());
        assertEquals("Japan", second.findByCode(81).getCountryName());
        assertEquals("KE", second.findByName("Kenya").getCountryISO());
        assertNull(second.findByCode("ZZ"));
    }

    @Test
    public void refreshDatabaseFetchesTheListAgainOnce() throws Exception {
        PickerCountryDialog picker = openDialog(false);
        RecyclerView list = rowsOf(latestDialog());
        // The object is kept to compare by identity once the list is refetched.
        ModelDialog before = picker.findByCode("IN");

        picker.refreshDatabase();
        // The lookup gives null until the refetched list is in the table, then a new object.
        assertTrue(idleUntil(() -> {
            ModelDialog now = picker.findByCode("IN");
            return now != null && now != before;
        }));
        // Still 12 in the list and the table, not 24: the refetched rows take the place of the old
        // ones.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(12, new DBCountry().getAllCountry(new ArrayList<ModelDialog>()).size());
    }

    @Test
    public void parsingSkipsObjectsMissingATag() throws Exception {
        ModelCountryDetails details = new ModelCountryDetails();
        // The details go through initializeData first; the JSON keys below are the ones the
        // parsing accepts.
        new UtilityClassCountry().initializeData(details);
        // Peru has no flag key and Chile's flag is JSON null, so both are skipped and only Kenya
        // is kept.
        JSONArray array = new JSONArray("[{\"country\":\"Kenya\",\"iso\":\"KE\",\"countrycode\":254,\"flag\":\"ke.png\"},"
                + "{\"country\":\"Peru\",\"iso\":\"PE\",\"countrycode\":51},"
                + "{\"country\":\"Chile\",\"iso\":\"CL\",\"countrycode\":56,\"flag\":null}]");
        ArrayList<ModelDialog> list = new ArrayList<>();
        new UtilityClassCountry().parseJsonResponse(list, array, new DBCountry(), details);

        assertEquals(1, list.size());
        assertEquals("Kenya", list.get(0).getCountryName());
        // The parser also writes what it keeps into the DBCountry it is given.
        assertEquals(1, new DBCountry().getAllCountry(new ArrayList<ModelDialog>()).size());
    }
}
