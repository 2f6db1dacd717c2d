/*
 * Builds a searchable country picker inside an AlertDialog. The constructor fills arrayList with
 * whatever DBCountry already holds, and createSetUp inflates the layout and wires the list, the
 * search box and the back and clear buttons. setSelectionModeMulti and setTags must be called
 * before createSetUp, because initializeView reads the mode and the image URL when it builds the
 * adapter; show displays nothing until createSetUp has run. When the list is empty, getCountry
 * requests it with a Volley GET, and the parsed result refreshes the adapter. Taps reach the bound
 * InterfaceCountryListener either one at a time or, in multi mode, as the collected list sent from
 * the floating button.
 */
package tk.zalmelix.pickers.views.country;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;

import java.util.ArrayList;

import org.json.JSONArray;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.adapters.RecyclerAdapterCountry;
import tk.zalmelix.pickers.database.DBCountry;
import tk.zalmelix.pickers.extras.InterfaceCountryListener;
import tk.zalmelix.pickers.extras.PickerListenerCountry;
import tk.zalmelix.pickers.extras.UtilityClassCountry;
import tk.zalmelix.pickers.models.ModelCountryDetails;
import tk.zalmelix.pickers.models.ModelDialog;
import tk.zalmelix.volley.classes.VolleyJsonArrayRequest;
import tk.zalmelix.volley.helpers.VolleyCancel;
import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyResponse;
import tk.zalmelix.volley.main.VolleySingleton;

public class PickerCountryDialog {
    private InterfaceCountryListener pickerListener;
    private DBCountry dbCountry;
    private ArrayList<ModelDialog> arrayList;
    private AlertDialog alertDialog;
    private VolleyJsonArrayRequest jsonArrayRequest;
    private EditText editText;
    private RecyclerAdapterCountry recyclerAdapterCountry;
    private Context context;
    private boolean selectionModeMulti;
    /**
     * Only created by setSelectionModeMulti(true), so it stays null in single mode and the
     * back-button check tests for null.
     */
    private ArrayList<ModelDialog> arrayListSelected;
    /**
     * Last search text, written on every keystroke and put back into the search box at the end of
     * initializeView.
     */
    private String searchData = "";
    private UtilityClassCountry utilityClass;
    private ModelCountryDetails modelCountryDetails;

    public PickerCountryDialog(Context c) {
        this.context = c;
        arrayList = new ArrayList<>();
        dbCountry = new DBCountry();
        utilityClass = new UtilityClassCountry();

        modelCountryDetails = new ModelCountryDetails();
        // Defaults are filled in here, so setTags later only merges the caller's values into this
        // same object.
        utilityClass.initializeData(modelCountryDetails);

        // The singleton gets the context before any request can be queued by startCountryApi.
        VolleySingleton.setInstance(c);
        // Gives an empty list when the database has no rows, which later makes initializeView call
        // getCountry.
        arrayList = dbCountry.getAllCountry(arrayList);
    }

    public PickerCountryDialog bindListener(InterfaceCountryListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    /**
     * Passing false leaves any earlier selected list in place; only true replaces it with a new
     * empty one.
     */
    public PickerCountryDialog setSelectionModeMulti(boolean isMulti) {
        selectionModeMulti = isMulti;
        if (isMulti)
            arrayListSelected = new ArrayList<>();
        return this;
    }

    public PickerCountryDialog setTags(ModelCountryDetails modelCountryDetailsNew) {
        // Merges into the existing details object, which the adapter and the country request both
        // read.
        utilityClass.validateData(modelCountryDetails, modelCountryDetailsNew);
        return this;
    }

    public PickerCountryDialog createSetUp() {
        // Each call builds a new dialog and replaces the reference held in alertDialog.
        alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater, the dialog gets no view and none of the handlers below are attached.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.library_country, null);
            alertDialog.setView(view);
            initializeView(view);
        }
        return this;
    }

    private void initializeView(final View view) {
        if (selectionModeMulti) {
            // The floating button only gets a handler in multi mode; it hands over the selected
            // list and then closes the dialog.
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerListener.multiModeData(arrayListSelected);
                    dismiss();
                }
            });
        }
        // for the top view
        utilityClass.setView(view);
        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);
        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList, modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelDialog modelDialog) {
                super.singleModeData(modelDialog);
                if (selectionModeMulti) {
                    // Tapping toggles membership: an item already in the list, found by equals, is
                    // removed instead of being added twice.
                    if (arrayListSelected.indexOf(modelDialog) == -1)
                        arrayListSelected.add(modelDialog);
                    else {
                        arrayListSelected.remove(modelDialog);
                    }
                    // The button shows only while something is selected; for example, tapping A
                    // selects it and shows the button, and tapping A again empties the list and
                    // hides it.
                    if (arrayListSelected.isEmpty()) {
                        view.findViewById(R.id.id_float).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    // In single mode the dialog closes before the listener hears of the choice.
                    dismiss();
                    if (pickerListener != null)
                        pickerListener.singleModeData(modelDialog);
                }
            }

            @Override
            public void apiError(int responseCode, String message) {
            }
        }, selectionModeMulti);
        recyclerView.setAdapter(recyclerAdapterCountry);
        editText = view.findViewById(R.id.id_edit_search);
        // One list is reused for every keystroke; it is cleared and refilled each time, and the
        // adapter is given this same instance.
        final ArrayList<ModelDialog> newList = new ArrayList<>();

        // for the text change while searching
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newList.clear();
                    for (ModelDialog modelDialog : arrayList) {
                        // Matching is a case-insensitive substring test, so typing "IND" keeps
                        // both "India" and "Indonesia".
                        if (modelDialog.getCountryName().toLowerCase().contains(s.toString().toLowerCase())) {
                            newList.add(modelDialog);
                        }
                    }
                    recyclerAdapterCountry.setDataChanged(newList);
                }
                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //for back button view
        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first back press only clears the query; the next press closes the dialog.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    // A confirmation is asked for only in multi mode with at least one country
                    // selected; "No" keeps the picker open.
                    if (selectionModeMulti && arrayListSelected != null && !arrayListSelected.isEmpty())
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.jamun_pickers_string_are_you_sure)
                                .setCancelable(true)
                                .setPositiveButton(R.string.jamun_pickers_string_button_name_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.jamun_pickers_string_button_name_no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    else
                        dismiss();
                }

            }
        });

        // for the edit text clear button
        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        // With no rows from the constructor, the list is loaded from the database or fetched;
        // otherwise the adapter gets the list already held.
        if (arrayList.isEmpty()) {
            getCountry(); // load the country list from the database or the api
        } else
            recyclerAdapterCountry.update(arrayList);
        // The last search text is put back once the list is in, so the watcher filters it again.
        editText.setText(searchData);
    }

    //use for getting the modelDialog from countryCodeIso
    @Nullable
    public ModelDialog findByCode(String isoCode) {
        // Returns null while the database is empty, even if arrayList holds items; otherwise it
        // returns the first item whose ISO code matches exactly.
        if (!dbCountry.IsEmpty()) {
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryISO().equals(isoCode))
                    return modelDialog;
            }
        }
        return null;
    }

    //use for getting the modelDialog from countryCode
    @Nullable
    public ModelDialog findByCode(int countryCode) {
        // Same scan as the ISO lookup, matched on the numeric dialling code.
        if (!dbCountry.IsEmpty()) {
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryCode() == countryCode)
                    return modelDialog;
            }
        }
        return null;
    }

    //use for getting the modelDialog from countryName
    @Nullable
    public ModelDialog findByName(String countryName) {
        // Exact, case-sensitive name match, unlike the search box filter.
        if (!dbCountry.IsEmpty()) {
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryName().equals(countryName))
                    return modelDialog;
            }
        }
        return null;
    }

    private void getCountry() {
        // An empty database sends the request over the network; otherwise arrayList is reloaded
        // from the database. Both branches use the adapter, so createSetUp has to have run first.
        if (dbCountry.IsEmpty()) { // if the database is empty
            utilityClass.startProgressBar();
            startCountryApi();
        } else {
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }

    private void startCountryApi() {
        // Search stays disabled while the request runs and is turned back on only in onResponse.
        editText.setEnabled(false);
        jsonArrayRequest = new VolleyJsonArrayRequest(Request.Method.GET, modelCountryDetails.getUrlGetCountry(), null, new VolleyResponse.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                editText.setEnabled(true);
                // The parser is given arrayList, the response, dbCountry and the details object;
                // the adapter is then refreshed from arrayList.
                utilityClass.parseJsonResponse(arrayList, response, dbCountry, modelCountryDetails);
                recyclerAdapterCountry.update(arrayList);
                utilityClass.closeProgressBar();
            }
        }, new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(int responseCode, @Nullable String message) {
                // On failure the progress bar is closed, the error code and message go to the
                // listener if one is bound, and the picker closes.
                utilityClass.closeProgressBar();
                if (pickerListener != null)
                    pickerListener.apiError(responseCode, message);
                dismiss();
            }
        });
        // The request is queued through VolleyNeeds; jsonArrayRequest is kept so clear can cancel
        // it.
        VolleyNeeds.getInstance().setVolleyExtraCalls(jsonArrayRequest);
    }

    public void refreshDatabase() {
        // Emptying the database first makes getCountry take the network branch.
        dbCountry.deleteAll();
        arrayList = new ArrayList<>();
        getCountry();
    }

    public void clear() {
        // Cancels any pending request, closes the dialog and then drops the list, the listener and
        // the dialog reference; arrayList is null afterwards.
        VolleyCancel.closeDefaultObject(jsonArrayRequest);
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        if (arrayList != null) {
            arrayList.clear();
            arrayList = null;
        }
        pickerListener = null;
        alertDialog = null;
    }

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    private void dismiss() {
        // Does nothing when there is no dialog or it is already hidden.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    public void show() {
        if (alertDialog != null)
            alertDialog.show();
    }

    public void clearSelectedList() {
        // Empties the selection without changing whether the floating button is visible.
        if (arrayListSelected != null)
            arrayListSelected.clear();
    }
}
