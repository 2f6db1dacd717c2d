/*
 * Opens the country dialog the way an app would, prints each row it shows, then prints whether the
 * country table was filled. The ModelCountryDetails passes the server's list and flag URLs into
 * the picker. DatabaseHandler is given the activity before the picker is built, as in every test
 * here. The main looper is idled until the adapter has rows. Each row is then scrolled into view
 * and read before the server is stopped.
 */
package tk.zalmelix.pickers.example;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tk.zalmelix.pickers.HostActivity;
import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.database.DBCountry;
import tk.zalmelix.pickers.database.DatabaseHandler;
import tk.zalmelix.pickers.extras.PickerListenerCountry;
import tk.zalmelix.pickers.models.ModelCountryDetails;
import tk.zalmelix.pickers.models.ModelDialog;
import tk.zalmelix.pickers.stubs.CountryServer;
import tk.zalmelix.pickers.views.country.PickerCountryDialog;

/**
 * An app's use of the library, run under Robolectric, the host here: it opens the country dialog
 * against the country server stand-in and prints the rows it shows.
 * Run it with: mvn -q test -Dtest=CountryPickerExample
 */
@RunWith(RobolectricTestRunner.class)
public class CountryPickerExample {

    @Test
    public void openCountryDialog() throws Exception {
        CountryServer server = new CountryServer(0);
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);

        // The app's part, as the README shows it.
        DatabaseHandler.setInstance(activity);
        ModelCountryDetails details = new ModelCountryDetails();
        // The list request goes to the /countries route; each flag image is fetched from the
        // /flags/ URL followed by that country's flag value.
        details.setUrlGetCountry(server.url("/countries"));
        details.setUrlImageDownload(server.url("/flags/"));
        PickerCountryDialog picker = new PickerCountryDialog(activity)
                .bindListener(new PickerListenerCountry() {
                    @Override
                    public void singleModeData(ModelDialog country) {
                        // Only single mode is used, so this is the only callback overridden; a tap
                        // on a row would print the picked name.
                        System.out.println("Picked " + country.getCountryName());
                    }
                })
                .setSelectionModeMulti(false)
                .setTags(details)
                .createSetUp();
        picker.show();

        // getLatestDialog returns the dialog that picker.show() just opened, so the list is looked
        // up inside that dialog's views.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.id_recycler_view);
        // The rows arrive only after the fetch is delivered on the main looper, so the count is
        // read only once it is above zero.
        HostActivity.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int position = i;
            // A RecyclerView binds only the rows it lays out, so each position is scrolled to and
            // the looper idled until its holder exists; without this,
            // findViewHolderForAdapterPosition gives null for rows off screen.
            list.scrollToPosition(position);
            HostActivity.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_text_name);
            TextView code = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_text_code);
            System.out.println(name.getText() + "  " + code.getText());
        }
        // IsEmpty is negated, so true here means the fetched list was stored.
        System.out.println("The database holds the countries: " + !new DBCountry().IsEmpty());
        server.stop();
    }
}
