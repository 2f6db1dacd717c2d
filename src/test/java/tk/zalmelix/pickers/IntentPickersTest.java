/*
 * Checks the two intent sheets. PickerIntent shows the entries it is given and returns the tapped
 * one. PickerShareFiles lists the installed, launchable apps of its set plus an optional clipboard
 * entry, and sends the text to the tapped app. Apps are installed into Robolectric's package
 * manager before a sheet opens. The helpers wait through idleUntil for the sheet's dialog and for
 * the grid to lay out a given number of children, and count a dropped or hidden dialog as closed.
 */
package tk.zalmelix.pickers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import tk.zalmelix.pickers.models.ModelIntentPicker;
import tk.zalmelix.pickers.views.intents.PickerIntent;
import tk.zalmelix.pickers.views.intents.PickerShareFiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tk.zalmelix.pickers.HostActivity.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class IntentPickersTest {

    private ActivityController<HostActivity> hostController;
    private HostActivity host;
    /**
     * Set by the PickerIntent listener to the model of the tapped entry.
     */
    private ModelIntentPicker chosen;
    /**
     * Set by the clipboard callback; null means that callback never ran.
     */
    private String copied;

    @Before
    public void setUp() {
        hostController = Robolectric.buildActivity(HostActivity.class).setup();
        host = hostController.get();
    }

    /** The sheet's grid once it shows the given number of entries. */
    private static RecyclerView grid(DialogFragment sheet, int entries) throws Exception {
        assertTrue(idleUntil(() -> sheet.getDialog() != null));
        RecyclerView grid = sheet.getDialog().findViewById(R.id.id_recycler_view);
        // Counts laid-out children rather than adapter items, so the rows can be read with
        // getChildAt.
        assertTrue(idleUntil(() -> grid.getChildCount() == entries));
        return grid;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean closes(DialogFragment sheet) throws Exception {
        return idleUntil(() -> sheet.getDialog() == null || !sheet.getDialog().isShowing());
    }

    @Test
    public void intentPickerHandsTappedEntryToListenerAndCancelCloses() throws Exception {
        ArrayList<ModelIntentPicker> entries = new ArrayList<>(Arrays.asList(
                new ModelIntentPicker(PickerIntent.PICKER_CAMERA, "Camera", android.R.drawable.ic_menu_camera, android.R.color.white),
                new ModelIntentPicker(PickerIntent.PICKER_GALLERY, "Gallery", android.R.drawable.ic_menu_gallery, android.R.color.white)));
        // setPicker takes the title, the entries, and a listener lambda that stores the tapped
        // model.
        PickerIntent picker = new PickerIntent().setThings(host).setPicker("Photo", entries, model -> chosen = model);
        picker.showPicker(host.getSupportFragmentManager());
        RecyclerView grid = grid(picker, 2);

        assertEquals("Photo", text(picker.getDialog().getWindow().getDecorView(), R.id.id_text_title));
        assertEquals("Camera", text(grid.getChildAt(0), R.id.id_text));
        assertEquals("Gallery", text(grid.getChildAt(1), R.id.id_text));
        grid.getChildAt(1).performClick();
        // assertSame checks that the listener got the list's own object, not a copy.
        assertSame(entries.get(1), chosen);
        assertEquals(PickerIntent.PICKER_GALLERY, chosen.getId());

        picker.getDialog().findViewById(R.id.id_button_cancel).performClick();
        assertTrue(closes(picker));
    }

    /** An app on the device, with a launcher activity or without one. */
    private void install(String packageName, String label, boolean launchable) {
        // installPackage alone makes the app known; only with launchable does it also get an
        // activity with a MAIN and LAUNCHER filter, as launcher queries need.
        ShadowPackageManager packageManager = shadowOf(host.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }

    private PickerShareFiles shareSheet() {
        // Four apps: Chat and Email are shown, Notes is launchable but isn't among the apps the
        // sheet lists, and Blog has no launcher activity, so the grid ends with three entries
        // counting the clipboard.
        install("com.whatsapp", "Chat", true);
        install("com.example.notes", "Notes", true);
        install("com.tumblr", "Blog", false);
        install("com.android.email", "Email", true);
        PickerShareFiles sheet = new PickerShareFiles().setThings(host).setTitle("Send with");
        // The ColorDrawable is the clipboard entry's icon; the lambda stores the text it is
        // handed.
        sheet.enableCopyToClipboard(new ColorDrawable(), text -> copied = text);
        // The text and the subject, which come back as EXTRA_TEXT and EXTRA_SUBJECT of the sent
        // intent.
        sheet.shareThings(host.getSupportFragmentManager(), "Look at this", "News");
        return sheet;
    }

    @Test
    public void shareSheetShowsInstalledAppsOfItsSetAndSendsTextToTappedApp() throws Exception {
        ArrayList<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the test can run it at a point it
        // chooses.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        PickerShareFiles sheet = shareSheet();
        assertTrue(idleUntil(() -> !loads.isEmpty()));
        // The apps are looked up off the main thread; the list the grid reads changes only on it.
        loads.get(0).run();
        assertEquals(0, ((RecyclerView) sheet.getDialog().findViewById(R.id.id_recycler_view)).getAdapter().getItemCount());
        RecyclerView grid = grid(sheet, 3);
        assertEquals("Send with", text(sheet.getDialog().getWindow().getDecorView(), R.id.id_text_title));
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            names.add(text(grid.getChildAt(i), R.id.id_text));
        assertTrue(names.containsAll(Arrays.asList("Chat", "Email")));
        // The clipboard entry comes last, after the apps, and its label has a line break.
        assertEquals("Copy to\nClipboard", names.get(2));

        // The order of Chat and Email isn't asserted, so the tap looks up Chat's index.
        int chat = names.indexOf("Chat");
        grid.getChildAt(chat).performClick();
        // The send is started for a result, so it shows up through
        // getNextStartedActivityForResult.
        Intent sent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertEquals("Look at this", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("News", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(copied);
        assertTrue(closes(sheet));
    }

    @Test
    public void shareSheetClipboardEntryHandsTextOn() throws Exception {
        PickerShareFiles sheet = shareSheet();
        grid(sheet, 3).getChildAt(2).performClick();
        assertEquals("Look at this", copied);
        // The clipboard entry starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(closes(sheet));
    }

    @Test
    public void shareSheetRecreatedWithItsActivityStillLoadsTheApps() throws Exception {
        // The sheet must have loaded its apps before the activity is recreated.
        grid(shareSheet(), 3);
        hostController.recreate();
        // Only the fields are lost: the installed apps of the set come back, without the clipboard entry.
        grid((PickerShareFiles) hostController.get().getSupportFragmentManager().getFragments().get(0), 2);
    }

    @Test
    public void emailIntentCarriesAddressSubjectAndMessage() {
        // The intent is started directly, with no sheet shown; the HTML body goes out unchanged as
        // EXTRA_HTML_TEXT.
        new PickerShareFiles().setThings(host).intentForEmail("ana@example.com", "<b>Hello</b>", "Meeting");
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // EXTRA_EMAIL holds an array of addresses, here with a single element.
        assertArrayEquals(new String[]{"ana@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Meeting", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("<b>Hello</b>", sent.getStringExtra(Intent.EXTRA_HTML_TEXT));
    }
}
