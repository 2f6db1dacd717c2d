/*
 * Helpers for the country picker: default JSON tag names and URLs, a progress indicator,
 * RecyclerView tuning, and parsing a JSON array of countries into ModelDialog rows stored through
 * DBCountry. The progress image is found by id in a View or Activity, either at construction or in
 * setView, and startProgressBar needs it to be set first. initializeData fills in defaults and
 * validateData lays caller-supplied values over them. parseJsonResponse then reads each row using
 * those tag names as keys.
 */
package tk.zalmelix.pickers.extras;

import android.app.Activity;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.database.DBCountry;
import tk.zalmelix.pickers.models.ModelCountryDetails;
import tk.zalmelix.pickers.models.ModelDialog;

public class UtilityClassCountry {

    /**
     * Image with id id_progress_bar; it stays null after the no-argument constructor until setView
     * runs.
     */
    private AppCompatImageView appCompatImageViewProgress;

    public UtilityClassCountry() {
    }

    public UtilityClassCountry(View view) {
        appCompatImageViewProgress = view.findViewById(R.id.id_progress_bar);
    }

    public UtilityClassCountry(Activity activity) {
        appCompatImageViewProgress = activity.findViewById(R.id.id_progress_bar);
    }

    /**
     * Default JSON keys and URLs. parseJsonResponse looks up each country object by these tag
     * names, so changing one here changes which key it reads.
     */
    public void initializeData(ModelCountryDetails modelCountryDetails) {
        modelCountryDetails.setTagCountry("country");
        modelCountryDetails.setTagISO("iso");
        modelCountryDetails.setTagCountryCode("countrycode");
        modelCountryDetails.setTagFlag("flag");
        modelCountryDetails.setUrlImageDownload("http://flags.example/CountryFlag/");
        modelCountryDetails.setUrlGetCountry("http://api.example/public/country/2");
    }

    /**
     * Shows the indicator and sets its animated drawable before starting it; unlike
     * closeProgressBar, this does not check for a missing view.
     */
    public void startProgressBar() {
        appCompatImageViewProgress.setVisibility(View.VISIBLE);
        appCompatImageViewProgress.setImageResource(R.drawable.library_avd_progress_bar);
        startRegularAnimation(appCompatImageViewProgress);
    }

    public void startRegularAnimation(AppCompatImageView imageView) {

        final Drawable d = imageView.getDrawable();

        // The platform AnimatedVectorDrawable exists only from Lollipop on, and older devices get
        // the compat class; any other drawable is left still.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                d instanceof AnimatedVectorDrawable)
            ((AnimatedVectorDrawable) d).start();
        else if (d instanceof AnimatedVectorDrawableCompat)
            ((AnimatedVectorDrawableCompat) d).start();

    }

    public void closeProgressBar() {
        if (appCompatImageViewProgress != null) {
            appCompatImageViewProgress.setVisibility(View.GONE);
        }
    }

    /**
     * cache is how many off-screen item views are kept ready without rebinding; fixedSize tells
     * the list that adapter changes do not change its own size.
     */
    public void setRecyclerViewCache(RecyclerView recyclerView, int cache, boolean fixedSize) {

        recyclerView.setItemViewCacheSize(cache);
        recyclerView.setHasFixedSize(fixedSize);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    /**
     * Appends to arrayList without clearing it, then writes the whole list, earlier entries
     * included, to the database. A null array adds and writes nothing.
     */
    public void parseJsonResponse(ArrayList<ModelDialog> arrayList, JSONArray array, DBCountry database,
                                  ModelCountryDetails modelCountryDetails) {

        try {
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // A row that lacks any of the four keys, or holds JSON null for one, is
                    // skipped quietly instead of failing the parse.
                    if (dataCheck(jsonObject, modelCountryDetails.getTagCountry()) &&
                            dataCheck(jsonObject, modelCountryDetails.getTagCountryCode()) &&
                            dataCheck(jsonObject, modelCountryDetails.getTagISO()) &&
                            dataCheck(jsonObject, modelCountryDetails.getTagFlag())
                            ) {
                        // getInt also accepts a numeric string such as "91"; any other value
                        // throws JSONException. That ends the loop, keeping the earlier rows in
                        // arrayList but inserting nothing into the database.
                        arrayList.add(new ModelDialog(jsonObject.getString(modelCountryDetails.getTagCountry()),
                                jsonObject.getInt(modelCountryDetails.getTagCountryCode()),
                                jsonObject.getString(modelCountryDetails.getTagISO()),
                                jsonObject.getString(modelCountryDetails.getTagFlag())));
                    }
                }
                database.insertCountry(arrayList);
            }
        } catch (JSONException exception) {
            // Only JSON errors are caught; the failure is logged at debug level and the method
            // returns normally.
            Log.d("Jamun", exception.getMessage());
        }
    }

    /**
     * True only when the key exists and its value is not JSON null; an empty string still passes.
     */
    private boolean dataCheck(JSONObject jsonObject, String tag) {
        return jsonObject != null &&
                jsonObject.has(tag) &&
                !jsonObject.isNull(tag);
    }

    public void setView(View view) {
        appCompatImageViewProgress = view.findViewById(R.id.id_progress_bar);
    }

    /**
     * Copies each non-null field of modelCountryDetailsNew onto modelCountryDetails, so a caller
     * can override just some tags or URLs and keep the rest from initializeData.
     */
    public void validateData(ModelCountryDetails modelCountryDetails, ModelCountryDetails modelCountryDetailsNew) {
        if (modelCountryDetails == null) {
            modelCountryDetails = new ModelCountryDetails();
        }
        if (modelCountryDetailsNew.getUrlImageDownload() != null) {
            modelCountryDetails.setUrlImageDownload(modelCountryDetailsNew.getUrlImageDownload());
        }

        if (modelCountryDetailsNew.getUrlGetCountry() != null) {
            modelCountryDetails.setUrlGetCountry(modelCountryDetailsNew.getUrlGetCountry());
        }

        if (modelCountryDetailsNew.getTagFlag() != null) {
            modelCountryDetails.setTagFlag(modelCountryDetailsNew.getTagFlag());
        }

        if (modelCountryDetailsNew.getTagCountry() != null) {
            modelCountryDetails.setTagCountry(modelCountryDetailsNew.getTagCountry());
        }

        if (modelCountryDetailsNew.getTagCountryCode() != null) {
            modelCountryDetails.setTagCountryCode(modelCountryDetailsNew.getTagCountryCode());
        }

        if (modelCountryDetailsNew.getTagISO() != null) {
            modelCountryDetails.setTagISO(modelCountryDetailsNew.getTagISO());
        }
    }
}
