/*
 * Adapter over the language callback with empty bodies, so a subclass overrides only the method it
 * needs.
 */
package tk.zalmelix.pickers.extras;

import java.util.ArrayList;

import tk.zalmelix.pickers.models.ModelLanguage;

public abstract class PickerListenerLanguage implements InterfaceLanguageListener {

    @Override
    public void singleModeData(ModelLanguage modelLanguage) {
    }

    @Override
    public void multiModeData(ArrayList<ModelLanguage> languageArrayList) {
    }
}
