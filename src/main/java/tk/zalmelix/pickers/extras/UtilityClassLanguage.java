/*
 * Helpers for the language picker: filling the two language groups shown in the list, tuning the
 * RecyclerView, and preparing text for search. fixText strips apostrophes and commas from a
 * string, and implementThingsForSearch wraps each match of the search text in highlight markup for
 * display.
 */
package tk.zalmelix.pickers.extras;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.models.ModelLanguage;
import tk.zalmelix.pickers.models.ModelLanguageParent;

public class UtilityClassLanguage {

    public UtilityClassLanguage() {
    }

    /**
     * Returns at once if the list already has entries, so repeated calls don't add the groups
     * twice. Otherwise it adds two groups in order: English, Hindi and Arabic under a localized
     * heading, then twelve languages under "Indian".
     */
    public void initializeData(ArrayList<ModelLanguageParent> arrayListLang, Context context, int mode) {

        if (!arrayListLang.isEmpty()) {
            return;
        }

        // Each ModelLanguage holds an id from InterfaceLanguageListener, an English name and a
        // second display name.
        ArrayList<ModelLanguage> arrayListChild = new ArrayList<>();
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ENGLISH, "English", "English"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_HINDI, "Hindi", "हिंदी"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ARABIC, "Arabic", "عربى"));
        arrayListLang.add(new ModelLanguageParent(arrayListChild, context.getString(R.string.jamun_pickers_string_text_setting_select_language)));

        // A fresh list is needed here, because the first group keeps a reference to the old one
        // and would gain these entries too.
        arrayListChild = new ArrayList<>();
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_PUNJABI, "Punjabi", "ਪੰਜਾਬੀ"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_BENGALI, "Bengali", "বাঙালি"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_TELGU, "Telugu", "తెలుగు"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_MARATHI, "Marathi", "मराठी"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_TAMIL, "Tamil", "தமிழ்"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_URDU, "Urdu", "اردو"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_GUJRATI, "Gujarati", "ગુજરાતી"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_KANNADA, "Kannada", "ಕನ್ನಡ"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ODIA, "Odia", "\u0b13\u0b30\u0b3f\u0b5f\u0b3e"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_MALAYALAM, "Malayalam", "മലയാളം"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_ASSAMESE, "Assamese", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be"));
        arrayListChild.add(new ModelLanguage(InterfaceLanguageListener.LANG_MAITHALI, "Maithili", "মৈথিলী"));
        arrayListLang.add(new ModelLanguageParent(arrayListChild, "Indian"));
    }

    /**
     * Same tuning as in UtilityClassCountry: off-screen item views kept cached, the fixedSize
     * hint, and a high-quality drawing cache.
     */
    public void setRecyclerViewCache(RecyclerView recyclerView, int cache, boolean fixedSize) {

        recyclerView.setItemViewCacheSize(cache);
        recyclerView.setHasFixedSize(fixedSize);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Trims, then deletes every apostrophe and comma, so " Hindi, 'x' " becomes "Hindi x" while
     * inner spaces stay; a null argument throws.
     */
    public String fixText(String data) {
        data = data.trim();
        data = data.replaceAll("\'", "");
        data = data.replaceAll(",", "");
        return data;
    }

    /**
     * Double quotes in result become apostrophes first. Then data is highlighted in one
     * case-sensitive pass that matches it as typed, lower-case or upper-case, so no match is
     * wrapped twice. The inserted text always uses data as typed, so data "hin" turns "HINDI" into
     * SPAN_FRONT + "hin" + SPAN_END + "DI".
     */
    public String implementThingsForSearch(String result, String data) {
        // The search text is matched and inserted literally, not as a regex
        String highlighted = Matcher.quoteReplacement(InterfaceLanguageListener.SPAN_FRONT +
                data + InterfaceLanguageListener.SPAN_END);
        // Mixed-case variants are not matched: data "Hin" finds "Hin", "hin" and "HIN" but not
        // "hIN". Empty data matches the empty string at every position, so SPAN_FRONT + SPAN_END
        // is inserted before, between and after each character.
        return result.replaceAll(String.valueOf('"'), "'").
                replaceAll(Pattern.quote(data) + "|" + Pattern.quote(data.toLowerCase()) + "|" +
                        Pattern.quote(data.toUpperCase()), highlighted);
    }
}
