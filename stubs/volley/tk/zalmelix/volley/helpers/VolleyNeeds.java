// Stand-in for the maker's Volley helper library (tk.zalmelix.volley), which can't be had: it holds
// only the members the pickers call and hands the work on to Volley 1.2.1.
package tk.zalmelix.volley.helpers;

import com.android.volley.Request;

import tk.zalmelix.volley.main.VolleySingleton;

public class VolleyNeeds {

    private static VolleyNeeds volleyNeeds;

    public static VolleyNeeds getInstance() {
        if (volleyNeeds == null)
            volleyNeeds = new VolleyNeeds();
        return volleyNeeds;
    }

    /**
     * Puts the request on the queue that VolleySingleton.setInstance made.
     */
    public void setVolleyExtraCalls(Request<?> request) {
        VolleySingleton.getRequestQueue().add(request);
    }
}
