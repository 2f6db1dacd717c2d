/*
 * Robolectric tests for the language picker. setUp fills groups through UtilityClassLanguage, and
 * show binds them to a RecyclerAdapterLanguage in a RecyclerView that becomes the host's content.
 * The tests then tap rows and check both the models and each row's check image. Each group row
 * holds its own inner RecyclerView, so a language is reached by group index and then by adapter
 * position. The listener keeps the last model it receives in tapped, and the last test calls
 * UtilityClassLanguage's text helpers directly, with no views.
 */
package tk.zalmelix.pickers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import tk.zalmelix.pickers.adapters.RecyclerAdapterLanguage;
import tk.zalmelix.pickers.extras.InterfaceLanguageListener;
import tk.zalmelix.pickers.extras.PickerListenerLanguage;
import tk.zalmelix.pickers.extras.UtilityClassLanguage;
import tk.zalmelix.pickers.models.ModelLanguage;
import tk.zalmelix.pickers.models.ModelLanguageParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tk.zalmelix.pickers.HostActivity.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private HostActivity host;
    /**
     * Shared with the adapter, so the tests read each language's selected flag straight from these
     * models.
     */
    private final ArrayList<ModelLanguageParent> groups = new ArrayList<>();
    /**
     * Last model passed to singleModeData; null until a tap reaches the listener.
     */
    private ModelLanguage tapped;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(HostActivity.class);
        new UtilityClassLanguage().initializeData(groups, host, InterfaceLanguageListener.LANG_MODE_NORMAL);
    }

    /** The app's RecyclerView showing the two groups. */
    private RecyclerView show(boolean multi) throws Exception {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new RecyclerAdapterLanguage(groups, new PickerListenerLanguage() {
            @Override
            public void singleModeData(ModelLanguage data) {
                tapped = data;
            }
        }, host, multi));
        host.setContentView(list);
        // Waits for both group rows to be laid out, because the later getChildAt calls depend on
        // it; the test fails here if they never appear.
        assertTrue(idleUntil(() -> list.getChildCount() == 2));
        return list;
    }

    /** The row of a language, inside its group's own list. */
    private static View row(RecyclerView list, int group, int position) {
        // getChildAt counts laid-out children, which matches the group index only because both
        // groups are on screen from the top.
        RecyclerView inner = list.getChildAt(group).findViewById(R.id.id_recycler_view);
        // findViewHolderForAdapterPosition gives null for a position with no bound view, so a row
        // that is not laid out in the inner list ends in a NullPointerException here.
        return inner.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View row) throws Exception {
        row.findViewById(R.id.id_linear_parent).performClick();
        // The condition holds at once and the result goes unchecked, so a tap never fails the test
        // by itself; the asserts after it decide.
        idleUntil(() -> true);
    }

    private static boolean checked(View row) {
        // INVISIBLE and GONE both count as not picked.
        return row.findViewById(R.id.id_image_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listShowsTwoGroupsAndSingleModeKeepsOnePickAcrossThem() throws Exception {
        // Called a second time on the list that setUp already filled; the counts below require it
        // to leave two groups, of 3 and 12 languages.
        new UtilityClassLanguage().initializeData(groups, host, InterfaceLanguageListener.LANG_MODE_NORMAL);
        assertEquals(2, groups.size());
        assertEquals(3, groups.get(0).getArrayList().size());
        assertEquals(12, groups.get(1).getArrayList().size());

        RecyclerView list = show(false);
        assertEquals(host.getString(R.string.jamun_pickers_string_text_setting_select_language),
                ((TextView) list.getChildAt(0).findViewById(R.id.id_text_title)).getText().toString());
        View hindi = row(list, 0, 1);
        assertEquals("Hindi", ((TextView) hindi.findViewById(R.id.id_text_title)).getText().toString());
        assertEquals("हिंदी", ((TextView) hindi.findViewById(R.id.id_text_language)).getText().toString());

        tap(hindi);
        assertEquals(InterfaceLanguageListener.LANG_HINDI, tapped.getId());
        // The row is looked up again rather than reusing hindi, so the check reads whichever view
        // holds position 1 after the tap.
        assertTrue(checked(row(list, 0, 1)));

        tap(row(list, 1, 2));
        assertEquals(InterfaceLanguageListener.LANG_TELGU, tapped.getId());
        assertTrue(tapped.isSelected());
        // Picking Telgu in the second group clears Hindi in the first, both in the model and on
        // screen, so single mode keeps one pick across groups.
        assertFalse(groups.get(0).getArrayList().get(1).isSelected());
        assertFalse(checked(row(list, 0, 1)));
        assertTrue(checked(row(list, 1, 2)));
    }

    @Test
    public void multiModeSecondTapUnpicks() throws Exception {
        RecyclerView list = show(true);
        tap(row(list, 0, 0));
        tap(row(list, 1, 0));
        // In multi mode, picks in both groups stay at once.
        assertTrue(groups.get(0).getArrayList().get(0).isSelected());
        assertTrue(checked(row(list, 0, 0)));

        // A second tap on the same row unpicks it, still reports the model through singleModeData
        // and leaves the other group's pick alone.
        tap(row(list, 0, 0));
        assertFalse(tapped.isSelected());
        assertEquals(InterfaceLanguageListener.LANG_ENGLISH, tapped.getId());
        assertFalse(checked(row(list, 0, 0)));
        assertTrue(groups.get(1).getArrayList().get(0).isSelected());
    }

    @Test
    public void searchTextIsCleanedAndHighlighted() {
        UtilityClassLanguage utility = new UtilityClassLanguage();
        // The surrounding spaces, the apostrophe and the comma are all dropped.
        assertEquals("ONeil", utility.fixText(" O'Neil, "));

        String front = InterfaceLanguageListener.SPAN_FRONT;
        String end = InterfaceLanguageListener.SPAN_END;
        // The match is found ignoring case but written as the search text was typed, so HINDI
        // searched with hin gives the wrapped hin followed by DI.
        assertEquals(front + "hin" + end + "DI", utility.implementThingsForSearch("HINDI", "hin"));
        assertEquals(front + "Hi" + end + "ndi", utility.implementThingsForSearch("hindi", "Hi"));
        // Search text with no case difference is wrapped once, not again inside its own wrapper.
        assertEquals(front + "hin" + end + "di", utility.implementThingsForSearch("hindi", "hin"));
        // Quotes become apostrophes, and the search text is taken literally, not as a pattern.
        assertEquals("'" + front + "a.B" + end + "' axb", utility.implementThingsForSearch("\"a.b\" axb", "a.B"));
    }
}
