/*
 * Adapter over the country callback whose three methods do nothing, so a subclass overrides only
 * the events it needs.
 */
package tk.zalmelix.pickers.extras;

import java.util.ArrayList;

import tk.zalmelix.pickers.models.ModelDialog;

public abstract class PickerListenerCountry implements InterfaceCountryListener {

    @Override
    public void singleModeData(ModelDialog modelDialog) {
    }

    @Override
    public void multiModeData(ArrayList<ModelDialog> countryArrayList) {
    }

    @Override
    public void apiError(int responseCode, String errorMsg) {

    }
}
