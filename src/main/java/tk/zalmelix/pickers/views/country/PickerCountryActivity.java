/*
 * A full-screen host for the country picker. setThings stores the caller's listener in a static
 * field and starts this activity with the ModelCountryDetails and the selection mode as Intent
 * extras. onCreate reads the mode, wires the floating button in multi mode, and builds an inner
 * listener. In multi mode that listener toggles picks; in single mode it passes the pick on and
 * goes back. The listener is then bound to a restored "FragNav" fragment, or a new fragment is
 * added with it. In multi mode, back asks for confirmation before picks are dropped.
 */
package tk.zalmelix.pickers.views.country;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.extras.InterfaceCountryListener;
import tk.zalmelix.pickers.extras.PickerListenerCountry;
import tk.zalmelix.pickers.models.ModelCountryDetails;
import tk.zalmelix.pickers.models.ModelDialog;

public class PickerCountryActivity extends AppCompatActivity {
    /**
     * Static, because it is the only way setThings can reach the new activity instance. It stays
     * set after this activity finishes, until setThings runs again.
     */
    private static PickerListenerCountry pickerListener;
    private boolean selectionModeMulti;
    private FloatingActionButton floatingActionButton;
    /**
     * Created only in multi mode, so it is null in single mode. onBackPressed checks for that
     * null.
     */
    private ArrayList<ModelDialog> arrayListSelected;

    /**
     * Use this rather than starting the activity directly; otherwise pickerListener is not set for
     * this launch.
     */
    public static void setThings(Context context, PickerListenerCountry pickerListenerCountry, ModelCountryDetails modelCountryDetails, boolean selectionModeMulti) {
        pickerListener = pickerListenerCountry;
        context.startActivity(new Intent(context, PickerCountryActivity.class)
                .putExtra(InterfaceCountryListener.INTENT_COUNTRY_DATA, modelCountryDetails)
                .putExtra(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE, selectionModeMulti));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_country_activity);

        // A missing extra reads as false, which means single mode.
        selectionModeMulti = getIntent().getBooleanExtra(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE, false);
        if (selectionModeMulti) {
            arrayListSelected = new ArrayList<>();
            floatingActionButton = findViewById(R.id.id_float);
            // Hands the whole selection list to the caller and closes the screen. The button's
            // visibility is managed by the inner listener below.
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerListener.multiModeData(arrayListSelected);
                    finish();
                }
            });
        }

        // A recreated activity gets its fragment back from the saved state, without the listener.
        PickerCountryNavigation restored = (PickerCountryNavigation) getSupportFragmentManager().findFragmentByTag("FragNav");
        PickerListenerCountry listener = new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelDialog modelDialog) {
                super.singleModeData(modelDialog);
                if (selectionModeMulti) {
                    // A toggle that matches by reference: the first tap on an entry adds it and a
                    // second tap on the same instance removes it. After that second tap the list
                    // is empty and the button is hidden again.
                    if (arrayListSelected.indexOf(modelDialog) == -1) {
                        arrayListSelected.add(modelDialog);
                    } else {
                        arrayListSelected.remove(modelDialog);
                    }
                    if (arrayListSelected.isEmpty()) {
                        floatingActionButton.setVisibility(View.GONE);
                    } else {
                        floatingActionButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pickerListener != null) {
                        pickerListener.singleModeData(modelDialog);
                    }
                    // In single mode onBackPressed goes straight to the default behaviour, so this
                    // closes the picker after forwarding the pick.
                    onBackPressed();
                }
            }

            @Override
            public void apiError(int errorCode, String errorMessage) {
                pickerListener.apiError(errorCode, errorMessage);
            }
        };
        // The "FragNav" tag must match the lookup above. Adding a fragment even when one was
        // restored would stack a second navigation fragment over the first.
        if (restored != null)
            restored.bindListener(listener);
        else
            getSupportFragmentManager().beginTransaction().add(R.id.id_frag, PickerCountryNavigation.getInstance(listener,
                    getIntent().getParcelableExtra(InterfaceCountryListener.INTENT_COUNTRY_DATA), selectionModeMulti), "FragNav").commit();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is shown only in multi mode with at least one pick. Every other case takes
        // the default back behaviour.
        if (selectionModeMulti) {
            if (arrayListSelected != null) {
                if (!arrayListSelected.isEmpty()) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.jamun_pickers_string_are_you_sure)
                            .setCancelable(true)
                            .setPositiveButton(R.string.jamun_pickers_string_button_name_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Back never hands the picks on, so they are dropped.
                                    arrayListSelected.clear();
                                    finish();
                                }
                            }).setNegativeButton(R.string.jamun_pickers_string_button_name_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No just closes the dialog, so the activity and its picks stay as
                            // they were.
                            dialog.dismiss();
                        }
                    }).show();
                } else
                    super.onBackPressed();
            } else
                super.onBackPressed();
        } else
            super.onBackPressed();
    }
}
