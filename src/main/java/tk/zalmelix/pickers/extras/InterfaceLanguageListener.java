/*
 * Callback contract for a language picker that receives one chosen language or a list of them. It
 * also holds constants for display mode, selection mode, language ids, intent extra keys and
 * search highlight markup.
 */
package tk.zalmelix.pickers.extras;

import java.util.ArrayList;

import tk.zalmelix.pickers.models.ModelLanguage;

public interface InterfaceLanguageListener {

    /**
     * UtilityClassLanguage wraps each search match in these two strings, which show it in bold
     * dark red.
     */
    String SPAN_FRONT = "<font color=#b02429><b>";
    String SPAN_END = "</b></font>";

    int LANG_MODE_NORMAL = 0;
    int LANG_MODE_INTERNATIONAL = 1;

    int SELECTION_MODE_SINGLE = 0;
    int SELECTION_MODE_MULTI = 1;

    /**
     * Ids given to each ModelLanguage; their values do not follow the order of the list.
     */
    int LANG_ENGLISH = 0;
    int LANG_HINDI = 1;
    int LANG_ARABIC = 4;
    int LANG_PUNJABI = 3;
    int LANG_BENGALI = 5;
    int LANG_MARATHI = 6;
    int LANG_TAMIL = 7;
    int LANG_URDU = 8;
    int LANG_GUJRATI = 9;
    int LANG_KANNADA = 10;
    int LANG_ODIA = 11;
    int LANG_MALAYALAM = 12;
    int LANG_ASSAMESE = 13;
    int LANG_MAITHALI = 14;
    int LANG_TELGU = 15;

    String INTENT_LANG_MODE = "mode";
    String INTENT_LANG_SELECTION_MODE = "selecMode";
    String INTENT_LANG_DATA = "data";

    void singleModeData(ModelLanguage data);

    void multiModeData(ArrayList<ModelLanguage> data);
}
