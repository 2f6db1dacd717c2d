// Stand-in for the maker's Volley helper library (tk.zalmelix.volley), which can't be had: it holds
// only the members the pickers call and hands the work on to Volley 1.2.1.
package tk.zalmelix.volley.helpers;

public class VolleyResponse {

    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * statusCode is the HTTP status of the failed response, or 0 when none came.
     */
    public interface ErrorListener {
        void onErrorResponse(int statusCode, String message);
    }
}
