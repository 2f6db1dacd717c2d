/*
 * A bottom-sheet country picker. It loads the country list from DBCountry, or, when the database
 * is empty, fetches it with a Volley GET from the URL in ModelCountryDetails. The list is shown in
 * a RecyclerAdapterCountry and filtered by name as the user types. Callers configure it with
 * chained calls: setSelectionModeMulti, setTags, setThings with a Context, then bindListener and
 * showPicker. The sheet's view reads that state when it is built. Single mode dismisses the sheet
 * and passes on one pick; multi mode toggles picks and hands over the list through the floating
 * button. The find methods search the loaded list, and refreshDatabase wipes the database and
 * fetches again.
 */
package tk.zalmelix.pickers.views.country;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class PickerCountryBottom extends BottomSheetDialogFragment {
    /**
     * The full, unfiltered list. Searching never changes it; matches go into a separate list.
     * clear() sets it to null.
     */
    private ArrayList<ModelDialog> arrayList;
    private RecyclerAdapterCountry recyclerAdapterCountry;
    private EditText editText;
    /**
     * Exists only after setSelectionModeMulti(true).
     */
    private ArrayList<ModelDialog> arrayListSelectedCountry;
    /**
     * The last query, kept in a field so it survives the view being rebuilt.
     */
    private String searchData = "";
    private DBCountry dbCountry;
    private ModelCountryDetails modelCountryDetails;
    // Picking Listener //
    private InterfaceCountryListener pickerListener;
    /**
     * Kept so that clear() can cancel a request that is still pending.
     */
    private VolleyJsonArrayRequest jsonArrayRequest;
    private UtilityClassCountry utilityClass;
    private boolean selectionModeMulti;


    public PickerCountryBottom() {
        arrayList = new ArrayList<>();
        // Made here too, since a sheet that the system recreates gets no setThings call.
        dbCountry = new DBCountry();
        utilityClass = new UtilityClassCountry();
        modelCountryDetails = new ModelCountryDetails();
        // Gives the fresh details their starting values before any setTags call passes them to
        // validateData.
        utilityClass.initializeData(modelCountryDetails);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.JamunPickersBottomSheetDialogTheme);
    }

    ///////////////////// Extras //////////////////
    public PickerCountryBottom setSelectionModeMulti(boolean selectionModeMulti) {
        // Must be called before the sheet is shown, because initializeView reads this flag when it
        // decides whether to wire the floating button. Passing false leaves any earlier selection
        // list in place.
        this.selectionModeMulti = selectionModeMulti;
        if (selectionModeMulti)
            arrayListSelectedCountry = new ArrayList<>();
        return this;
    }

    /**
     * Only the fragment's own modelCountryDetails is kept. The caller's object is passed to
     * validateData and not stored here.
     */
    public PickerCountryBottom setTags(ModelCountryDetails modelCountryDetailsNew) {
        utilityClass.validateData(modelCountryDetails, modelCountryDetailsNew);
        return this;
    }

    public PickerCountryBottom setThings(Context context) {
        // Must run before the sheet is shown or any find method is called. It prepares the request
        // queue and loads the stored countries.
        VolleySingleton.setInstance(context);
        // The list returned by getAllCountry replaces the field, so later reads use that list.
        arrayList = dbCountry.getAllCountry(arrayList);
        return this;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View view = View.inflate(getContext(), R.layout.library_country_bottom, null);
        dialog.setContentView(view);
        initializeView(view);
    }

    private void initializeView(final View view) {
        utilityClass.setView(view);
        if (selectionModeMulti) {
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerListener.multiModeData(arrayListSelectedCountry);
                    dismiss();
                }
            });
        }

        // Recycler View //
        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);
        // The adapter receives the same list object the field holds, plus the image base URL from
        // the details.
        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList, modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelDialog modelDialog) {
                super.singleModeData(modelDialog);
                if (selectionModeMulti) {
                    // Matches by reference, as ModelDialog has no equals of its own. Tapping the
                    // same entry twice leaves the list unchanged and hides the button.
                    if (arrayListSelectedCountry.indexOf(modelDialog) == -1) {
                        arrayListSelectedCountry.add(modelDialog);
                    } else {
                        arrayListSelectedCountry.remove(modelDialog);
                    }

                    if (arrayListSelectedCountry.isEmpty()) {
                        view.findViewById(R.id.id_float).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The sheet is dismissed first and the pick is forwarded afterwards. With no
                    // listener bound, the pick is dropped.
                    dismiss();
                    if (pickerListener != null)
                        pickerListener.singleModeData(modelDialog);
                }
            }

            // Errors reported by the adapter are ignored here. Network errors are handled in
            // startCountryApi.
            @Override
            public void apiError(int errorCode, String errorMessage) {
            }
        }, selectionModeMulti);

        recyclerView.setAdapter(recyclerAdapterCountry);
        // Searching Code Only //
        editText = view.findViewById(R.id.id_edit_search);
        // Created once per view and reused on each keystroke. It is cleared each time, so every
        // filter starts again from the full list.
        final ArrayList<ModelDialog> newArrayList = new ArrayList<>();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayList.clear();

                    for (ModelDialog modelDialog : arrayList) {
                        // Case-insensitive substring match on the name. For example, typing "IN"
                        // becomes "in", which matches both "India" and "Argentina".
                        if (modelDialog.getCountryName().toLowerCase().contains(s.toString().toLowerCase()))
                            newArrayList.add(modelDialog);
                    }
                    recyclerAdapterCountry.setDataChanged(newArrayList);
                }
                // Recorded even when the text is empty, so clearing the box also clears the
                // remembered query.
                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.VISIBLE);
                } else
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.GONE);
            }
        });
        // With a query present, the first tap clears it; with an empty box, the tap closes the
        // sheet.
        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else {
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the watcher, which shows the full list again and hides this clear
                // icon.
                editText.setText("");
            }
        });

        // Fetches only when nothing was loaded; otherwise the loaded list is shown as it is.
        if (arrayList.isEmpty())
            getCountry();
        else
            recyclerAdapterCountry.update(arrayList);
        // Restores the query typed before the view was last built, once the list is in, so the
        // watcher filters it again. searchData outlives the view.
        editText.setText(searchData);
    }

    public PickerCountryBottom bindListener(InterfaceCountryListener pickerListener) {
        this.pickerListener = pickerListener;
        return this;
    }

    /**
     * Does nothing in single mode, where no selection list exists.
     */
    public void clearSelectedList() {
        if (arrayListSelectedCountry != null) {
            arrayListSelectedCountry.clear();
        }
    }

    /**
     * Cancels any pending request and empties the list in place, so the adapter holding the same
     * list sees it empty. It then drops both the list and the listener.
     */
    public void clear() {
        VolleyCancel.closeDefaultObject(jsonArrayRequest);
        if (arrayList != null)
            arrayList.clear();
        arrayList = null;
        pickerListener = null;
    }

    public void showPicker(FragmentManager fragmentManager) {
        // getTag() is null until the fragment has been added once, so the first show uses no tag.
        show(fragmentManager, getTag());
    }

    /**
     * Returns null whenever the database is empty, even if the list holds entries. Otherwise it
     * returns the first exact, case-sensitive ISO match from the list loaded by setThings or a
     * fetch.
     */
    public ModelDialog findByCode(String isoCode) {
        if (!dbCountry.IsEmpty()) {
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryISO().equals(isoCode))
                    return modelDialog;
            }
        }
        return null;
    }

    /**
     * When several entries share a dialing code, the first in list order is returned.
     */
    public ModelDialog findByCode(int countryCode) {
        if (!dbCountry.IsEmpty()) {
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryCode() == countryCode)
                    return modelDialog;
            }
        }
        return null;
    }

    /**
     * The name must match exactly, including case, unlike the search box.
     */
    public ModelDialog findByName(String countryName) {
        if (!dbCountry.IsEmpty()) {
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryName().equals(countryName))
                    return modelDialog;
            }
        }
        return null;
    }

    private void getCountry() {
        // An empty database means a network fetch with a progress bar. Otherwise the list is
        // reloaded from the database and pushed to the adapter.
        if (dbCountry.IsEmpty()) {
            utilityClass.startProgressBar();
            startCountryApi();
        } else {
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }

    private void startCountryApi() {
        // Search stays disabled until a response arrives. On error the sheet is dismissed instead.
        editText.setEnabled(false);
        jsonArrayRequest = new VolleyJsonArrayRequest(
                Request.Method.GET, modelCountryDetails.getUrlGetCountry(), null, new VolleyResponse.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                editText.setEnabled(true);
                // The parser fills arrayList itself and is given the database as well. The adapter
                // is then updated with that same list.
                utilityClass.parseJsonResponse(arrayList, response, dbCountry, modelCountryDetails);
                recyclerAdapterCountry.update(arrayList);
                utilityClass.closeProgressBar();
            }
        }, new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, String error) {
                // On failure the progress bar is closed, the status code and message go to the
                // listener if one is bound, and the sheet is closed.
                utilityClass.closeProgressBar();
                if (pickerListener != null)
                    pickerListener.apiError(statusCode, error);
                dismiss();
            }
        });
        // Stored in jsonArrayRequest above before being handed over, so clear() can cancel it
        // while it is pending.
        VolleyNeeds.getInstance().setVolleyExtraCalls(jsonArrayRequest);
    }

    /**
     * Needs the view to exist already, because getCountry uses the adapter and startCountryApi
     * uses the search box. With the database now empty, this always goes to the network.
     */
    public void refreshDatabase() {
        dbCountry.deleteAll();
        arrayList = new ArrayList<>();
        getCountry();
    }
}
