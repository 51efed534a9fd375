package in.briraro.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a JSON body and hands the reply to the listener on the main thread. The listener is read
 * when the reply arrives, so callers may set it after calling fetchJsonByPost.
 */
public class GetJsonData {
    private final RequestQueue queue;
    private OnJsonLoadListener onJsonLoadListener;
    private Request<String> lastRequest;

    public GetJsonData(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void setOnJsonLoadListener(OnJsonLoadListener onJsonLoadListener) {
        this.onJsonLoadListener = onJsonLoadListener;
    }

    private final Response.Listener<String> onResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (onJsonLoadListener != null) onJsonLoadListener.onFinishLoad(response);
        }
    };

    private final Response.ErrorListener onError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (onJsonLoadListener != null) onJsonLoadListener.onFailedToLoad("" + error.getMessage());
        }
    };

    /** A GET with the given headers. */
    public void fetchJsonByGet(String url, final HashMap<String, String> headers) {
        lastRequest = queue.add(new StringRequest(Request.Method.GET, url, onResponse, onError) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        });
    }

    /** Drops the last request; its reply is not delivered. */
    public void cancelRequest() {
        if (lastRequest != null) lastRequest.cancel();
    }

    public void fetchJsonByPost(String url, final String jsonBody) {
        lastRequest = queue.add(new StringRequest(Request.Method.POST, url, onResponse, onError) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return jsonBody.getBytes(StandardCharsets.UTF_8);
            }
        });
    }
}
