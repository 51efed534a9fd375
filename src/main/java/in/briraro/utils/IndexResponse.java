/*
 * Hands back a multipart request's row index with its response or error.
 */
package in.briraro.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public interface IndexResponse {
    void getIndex(int index, NetworkResponse response, VolleyError error);
}
