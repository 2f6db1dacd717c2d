/*
 * Callback contract for a country picker: it receives one chosen country, a list of chosen
 * countries, or an API error code and message.
 */
package tk.zalmelix.pickers.extras;

import java.util.ArrayList;

import tk.zalmelix.pickers.models.ModelDialog;

public interface InterfaceCountryListener {
    String INTENT_COUNTRY_SELECTION_MODE = "selMode";
    String INTENT_COUNTRY_DATA = "data";

    void singleModeData(ModelDialog data);

    void multiModeData(ArrayList<ModelDialog> data);

    void apiError(int responseCode, String errorMsg);
}
