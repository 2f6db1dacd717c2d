// Stand-in for the maker's Volley helper library (tk.zalmelix.volley), which can't be had: it holds
// only the members the pickers call and hands the work on to Volley 1.2.1.
package tk.zalmelix.volley.helpers;

import com.android.volley.Request;

public class VolleyCancel {

    /**
     * Cancels the request, so neither of its listeners is called; null, when nothing was
     * requested yet, is skipped.
     */
    public static void closeDefaultObject(Request<?> request) {
        if (request != null)
            request.cancel();
    }
}
