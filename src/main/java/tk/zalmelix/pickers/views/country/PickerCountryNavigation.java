/*
 * A country picker fragment that lists countries from a local table, fetches them over the network
 * only when that table is empty, and lets the user filter by name and pick one or several. It runs
 * in two hosts. Created through getInstance with arguments, it inflates the full-screen layout and
 * builds its views from onViewCreated; used as a drawer, the host calls setUpDrawer, which wires
 * the toggle and then builds the views. Adapter taps arrive in singleModeData, which either
 * forwards the country and closes, or toggles it in arrayListSelected. closeDrawer closes the
 * drawer, or finishes the activity when there is no drawer.
 */
package tk.zalmelix.pickers.views.country;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PickerCountryNavigation extends Fragment {

    /**
     * Full country list; the search filter copies matches out of it, an empty query restores it,
     * and clear() sets it to null.
     */
    private ArrayList<ModelDialog> arrayList;
    private DBCountry dbCountry;
    private View view;
    private DrawerLayout drawerLayout;
    private InterfaceCountryListener pickerListener;
    private UtilityClassCountry utilityClass;
    private ModelCountryDetails modelCountryDetails;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * When true, the drawer is locked open while open and locked closed while closed, and the lock
     * is lifted just before a programmatic close.
     */
    private boolean lockMode;


    /**
     * Kept so that clear() can cancel the request if it is still pending.
     */
    private VolleyJsonArrayRequest jsonArrayRequest;

    /**
     * The listener cannot go into the bundle, so it is set directly on the instance; non-null
     * arguments are what later select the full-screen layout and make initializeData build the
     * views.
     */
    public static PickerCountryNavigation getInstance(InterfaceCountryListener pickerListener, ModelCountryDetails modelCountryDetails, boolean selectionModeMulti) {
        PickerCountryNavigation pickerCountryNavigation = new PickerCountryNavigation();
        Bundle bundle = new Bundle();
        bundle.putParcelable(InterfaceCountryListener.INTENT_COUNTRY_DATA, modelCountryDetails);
        bundle.putBoolean(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE, selectionModeMulti);
        pickerCountryNavigation.setArguments(bundle);
        pickerCountryNavigation.bindListener(pickerListener);
        return pickerCountryNavigation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayList = new ArrayList<>();
        dbCountry = new DBCountry();
        VolleySingleton.setInstance(getContext());
        // The reference is replaced by what getAllCountry returns; if that is empty,
        // initializeView later calls getCountry.
        arrayList = dbCountry.getAllCountry(arrayList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Instances from getInstance have arguments and get library_country_frag; instances
        // without arguments, used as a drawer, get library_country.
        if (getArguments() != null)
            return inflater.inflate(R.layout.library_country_frag, container, false);

        else
            return inflater.inflate(R.layout.library_country, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // UtilityClassCountry is bound to the inflated view, so it can only be created here,
        // before initializeData uses it.
        utilityClass = new UtilityClassCountry(view);
        initializeData();
    }

    private void initializeData() {
        // Defaults come first; details passed in the arguments are then validated on top of them
        // through setTags.
        modelCountryDetails = new ModelCountryDetails();
        utilityClass.initializeData(modelCountryDetails);

        if (getArguments() != null) {
            ModelCountryDetails modelCountryDetailsNew = getArguments().getParcelable(InterfaceCountryListener.INTENT_COUNTRY_DATA);
            if (modelCountryDetailsNew != null) setTags(modelCountryDetailsNew);

            // Multi mode needs arrayListSelected before the first tap, because singleModeData
            // calls indexOf on it.
            selectionModeMulti = getArguments().getBoolean(InterfaceCountryListener.INTENT_COUNTRY_SELECTION_MODE);
            if (selectionModeMulti)
                arrayListSelected = new ArrayList<>();
            // Only argument-created instances build their views here; drawer instances wait for
            // setUpDrawer.
            initializeView(true);

        }
    }

    public void setTags(ModelCountryDetails modelCountryDetailsNew) {
        utilityClass.validateData(modelCountryDetails, modelCountryDetailsNew);
    }

    /**
     * Side that closeDrawer and the confirm button close; START until setUpDrawer sets it.
     */
    private int closeDrawerGravity = Gravity.START;

    /**
     * Must run after onViewCreated, since it reads this.view for the back icon and initializeView
     * uses it too.
     */
    public void setUpDrawer(final DrawerLayout drawerLayout, Toolbar toolbar, final boolean enableLockMode, InterfaceCountryListener pickerListener, int drawerGravity) {
        this.drawerLayout = drawerLayout;


        actionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.jamun_pickers_drawer_open,
                R.string.jamun_pickers_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (enableLockMode)
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (enableLockMode) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        };
        // With the indicator off, the toggle does not draw its own drawer icon in the toolbar.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Posted so that syncState runs after the drawer has been laid out and its open state is
        // known.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });

        // Starts locked closed, so a swipe cannot open it and only openDrawer calls can; with
        // lockMode, the callbacks above switch the lock as it opens and closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        closeDrawerGravity = drawerGravity;

        // For a drawer on the END side, the back arrow is swapped for a forward-pointing icon.
        if (drawerGravity == Gravity.END) {
            AppCompatImageView appCompatImageViewArrow = view.findViewById(R.id.id_image_back);
            appCompatImageViewArrow.setImageResource(R.drawable.library_icon_vd_arrow_forword);
        }


        lockMode = enableLockMode;
        bindListener(pickerListener);
        // Drawer mode passes false, so the confirm button is wired and picks close the drawer.
        initializeView(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle exists only after setUpDrawer has run.
        if (actionBarDrawerToggle != null)
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    private boolean selectionModeMulti;

    /**
     * The adapter receives the mode only when initializeView creates it, while tap handling reads
     * this field on every tap; each call with true starts a new empty selection.
     */
    public void setSelectionModeMulti(boolean selectionModeMulti) {
        this.selectionModeMulti = selectionModeMulti;
        if (selectionModeMulti) {
            arrayListSelected = new ArrayList<>();
        }

    }

    private ArrayList<ModelDialog> arrayListSelected;


    private RecyclerAdapterCountry recyclerAdapterCountry;
    /**
     * Last query, kept so that initializeView can apply it again through setText.
     */
    private String searchData = "";
    private EditText editText;

    /**
     * comeFromActivity is true in the activity-hosted mode. The confirm button and the drawer
     * closing only apply when it is false; when true, multi-mode taps go on to the listener, as
     * the activity keeps the picks and shows its own button.
     */
    private void initializeView(final boolean comeFromActivity) {
        // The confirm button hands the whole selection to the listener, then lifts the lock and
        // closes; onDrawerClosed locks it closed again.
        if (!comeFromActivity) {
            view.findViewById(R.id.id_float).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerListener.multiModeData(arrayListSelected);
                    if (drawerLayout != null) {
                        if (lockMode)
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.closeDrawer(closeDrawerGravity);
                    }
                }
            });
        }
        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        utilityClass.setRecyclerViewCache(recyclerView, 20, true);
        recyclerAdapterCountry = new RecyclerAdapterCountry(arrayList, modelCountryDetails.getUrlImageDownload(), new PickerListenerCountry() {
            @Override
            public void singleModeData(ModelDialog modelDialog) {
                super.singleModeData(modelDialog);
                // Toggle by ModelDialog equality. For example, tapping A, then B, then A again
                // gives [A], then [A, B], then [B].
                if (selectionModeMulti) {
                    if (arrayListSelected.indexOf(modelDialog) == -1)
                        arrayListSelected.add(modelDialog);
                    else
                        arrayListSelected.remove(modelDialog);

                    // In drawer mode, the confirm button shows only while at least one country is
                    // picked; in activity mode, every toggle, add or remove, is forwarded.
                    if (!comeFromActivity) {
                        if (arrayListSelected.isEmpty())
                            view.findViewById(R.id.id_float).setVisibility(View.GONE);
                        else view.findViewById(R.id.id_float).setVisibility(View.VISIBLE);
                    } else if (pickerListener != null)
                        pickerListener.singleModeData(modelDialog);
                } else {
                    // Single mode forwards the pick, then closes the drawer; in activity mode,
                    // closing is left to the host.
                    if (pickerListener != null)
                        pickerListener.singleModeData(modelDialog);
                    if (!comeFromActivity)
                        closeDrawer();
                }
            }

            @Override
            public void apiError(int statusCode, String errorMessage) {

            }
        }, selectionModeMulti);
        recyclerView.setAdapter(recyclerAdapterCountry);

        editText = view.findViewById(R.id.id_edit_search);
        // One list is reused on every keystroke and cleared first, and the adapter receives that
        // same instance.
        final ArrayList<ModelDialog> newArrayList = new ArrayList<>();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query shows the full list again and hides the clear icon.
                if (TextUtils.isEmpty(s)) {
                    recyclerAdapterCountry.setDataChanged(arrayList);
                    view.findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    newArrayList.clear();
                    for (ModelDialog modelDialog : arrayList) {
                        // Case-insensitive substring match; "IND" matches "India" because both
                        // sides are lowercased.
                        if (modelDialog.getCountryName().toLowerCase().contains(s.toString().toLowerCase()))
                            newArrayList.add(modelDialog);
                    }
                    recyclerAdapterCountry.setDataChanged(newArrayList);
                }
                // Updated on every change, including to empty, so that a rebuild restores the
                // exact query.
                searchData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard view is visible only while the search field has focus.
                if (hasFocus)
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.id_view_keyboard).setVisibility(View.GONE);
            }
        });


        view.findViewById(R.id.id_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works in order: it first clears a query, then asks before discarding
                // multi-mode picks, and otherwise closes. With the query "fr" and two picks, the
                // first tap clears the query and the second asks.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                    searchData = "";
                } else if (selectionModeMulti && arrayListSelected != null && !arrayListSelected.isEmpty()) {
                    new AlertDialog.Builder(getContext()).
                            setMessage(R.string.jamun_pickers_string_are_you_sure).
                            setCancelable(true).
                            setPositiveButton(R.string.jamun_pickers_string_button_name_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Yes closes without passing the picks to the listener.
                                    closeDrawer();
                                }
                            }).
                            setNegativeButton(R.string.jamun_pickers_string_button_name_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            show();
                } else {
                    closeDrawer();
                }

            }
        });
        view.findViewById(R.id.id_image_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which restores the full list, hides this
                // icon and resets searchData.
                editText.setText("");
            }
        });

        // An empty list goes to getCountry, which checks the table again; otherwise the loaded
        // list is shown at once.
        if (arrayList.isEmpty())
            getCountry();
        else
            recyclerAdapterCountry.update(arrayList);
        // The text is restored once the list is in, so the watcher runs the filter again.
        editText.setText(searchData);

    }

    public void bindListener(InterfaceCountryListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Cancels any pending request and drops the list and the listener.
     */
    public void clear() {
        VolleyCancel.closeDefaultObject(jsonArrayRequest);
        if (arrayList != null)
            arrayList.clear();
        arrayList = null;
        pickerListener = null;
    }

    /**
     * Linear scan of the in-memory list for the first exact ISO match; returns null whenever the
     * table reports empty.
     */
    public ModelDialog findByCode(String isoCode) {
        if (!dbCountry.IsEmpty())
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryISO().equals(isoCode))
                    return modelDialog;
            }
        return null;
    }

    /**
     * Same scan, matching the numeric country code.
     */
    public ModelDialog findByCode(int countryCode) {
        if (!dbCountry.IsEmpty())
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryCode() == countryCode)
                    return modelDialog;
            }
        return null;
    }

    /**
     * Activity mode has no drawer, so the host activity is finished instead.
     */
    private void closeDrawer() {
        if (drawerLayout != null) {
            if (lockMode) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.closeDrawer(closeDrawerGravity);
        } else getActivity().finish();
    }

    /**
     * Exact, case-sensitive name match; "india" would not find "India".
     */
    public ModelDialog findByName(String countryName) {
        if (!dbCountry.IsEmpty())
            for (ModelDialog modelDialog : arrayList) {
                if (modelDialog.getCountryName().equals(countryName))
                    return modelDialog;
            }
        return null;
    }

    /**
     * An empty table triggers the progress bar and the network request; otherwise the list is
     * reloaded from the table and shown.
     */
    private void getCountry() {
        if (dbCountry.IsEmpty()) {
            utilityClass.startProgressBar();
            startCountryApi();
        } else {
            arrayList = dbCountry.getAllCountry(arrayList);
            recyclerAdapterCountry.update(arrayList);
        }
    }


    private void startCountryApi() {
        // Search is disabled while the request is in flight and enabled again when it ends.
        editText.setEnabled(false);
        // GET on urlGetCountry; on success, the parser receives the list, the response, the table
        // and the details, and the adapter is then refreshed from arrayList.
        jsonArrayRequest = new VolleyJsonArrayRequest(Request.Method.GET, modelCountryDetails.getUrlGetCountry(), null, new VolleyResponse.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                editText.setEnabled(true);
                utilityClass.parseJsonResponse(arrayList, response, dbCountry, modelCountryDetails);
                recyclerAdapterCountry.update(arrayList);
                utilityClass.closeProgressBar();
            }
        }, new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, String errorMessage) {
                // On failure, search is enabled again, the progress bar closes, and the error goes
                // to the bound listener, if any; the adapter's own apiError above does nothing.
                editText.setEnabled(true);
                utilityClass.closeProgressBar();
                if (pickerListener != null)
                    pickerListener.apiError(statusCode, errorMessage);
            }
        });
        // Handed to VolleyNeeds for dispatch; the field keeps the request so that clear() can
        // cancel it.
        VolleyNeeds.getInstance().setVolleyExtraCalls(jsonArrayRequest);
    }

    /**
     * Once the table is emptied, getCountry always takes the network path. The parser fills a new
     * list, so the old entries show until it comes and are not kept twice.
     */
    public void refreshDatabase() {
        dbCountry.deleteAll();
        arrayList = new ArrayList<>();
        getCountry();
    }

}
