// Stand-in for the maker's Volley helper library (tk.zalmelix.volley), which can't be had: it holds
// only the members the pickers call and hands the work on to Volley 1.2.1.
package tk.zalmelix.volley.classes;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import tk.zalmelix.volley.helpers.VolleyResponse;

/**
 * A request for a JSON array whose failure reaches the error listener as a status code and a
 * message.
 */
public class VolleyJsonArrayRequest extends JsonArrayRequest {

    public VolleyJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                                  final VolleyResponse.Listener<JSONArray> listener,
                                  final VolleyResponse.ErrorListener errorListener) {
        super(method, url, jsonRequest, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                errorListener.onErrorResponse(response != null ? response.statusCode : 0, error.toString());
            }
        });
    }
}
