/*
 * Extends Volley's Request to build a multipart/form-data body by hand and deliver the raw
 * NetworkResponse. Subclasses supply text fields by overriding getParams and file parts by
 * overriding getByteData. getBody writes each field, then each file, then the closing boundary,
 * all as UTF-8 text around the raw file bytes. Delivery calls the given listener first and then,
 * if one was given, the IndexResponse with the stored index and either the response or the error.
 */
package in.briraro.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the fields of getParams and the files of getByteData; the headers
 * map is sent as HTTP headers. With an IndexResponse the row index comes back with the result.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed when the request is constructed; the same value must appear in the content type and
     * between every part, and getBodyContentType and getBody both read it from here.
     */
    private final String boundary = "briraro" + System.currentTimeMillis();
    /**
     * Sent as the request headers when not null; otherwise Volley's default headers are used.
     */
    private final Map<String, String> headers;
    private final Response.Listener<NetworkResponse> listener;
    private final Response.ErrorListener errorListener;
    private final IndexResponse indexResponse;
    private final int index;

    public VolleyMultipartRequest(String url, Map<String, String> headers, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        // With a null IndexResponse and index -1, no index is ever reported for requests made this
        // way.
        this(-1, url, headers, listener, errorListener, null);
    }

    public VolleyMultipartRequest(int index, String url, Map<String, String> headers, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener, IndexResponse indexResponse) {
        // The error listener is also handed to Volley, but deliverError below is overridden and
        // calls the stored one itself.
        super(Method.POST, url, errorListener);
        this.index = index;
        this.headers = headers;
        this.listener = listener;
        this.errorListener = errorListener;
        this.indexResponse = indexResponse;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    /**
     * By default there are no file parts; subclasses return a map from form field name to
     * DataPart.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, which writes no text fields.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> field : params.entrySet()) {
                    // For example, the field scode=AB12 becomes the boundary line, a
                    // Content-Disposition line naming "scode", a blank line, then AB12 and CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                            + field.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> file : files.entrySet()) {
                    DataPart part = file.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                            + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                    // The file bytes go in unchanged between the part header and the CRLF that
                    // ends the part.
                    out.write(part.content);
                    write(out, "\r\n");
                }
            }
            // The closing delimiter is the boundary followed by two dashes, and the body is
            // incomplete without it.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // ByteArrayOutputStream.write(byte[]) declares the IOException of OutputStream, and it
            // is rethrown as AuthFailureError because that is the checked error getBody may throw.
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through as is with its cache headers parsed, and the body is not
        // decoded here.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener runs first, then the index callback with a null error.
        listener.onResponse(response);
        if (indexResponse != null) indexResponse.getIndex(index, response, null);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
        if (indexResponse != null) indexResponse.getIndex(index, null, error);
    }

    /**
     * An inner, non-static class, so it must be created through an instance, as AddAttachment does
     * inside its anonymous subclass; getBody reads its private fields directly.
     */
    public class DataPart {
        private final String fileName, type;
        private final byte[] content;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
