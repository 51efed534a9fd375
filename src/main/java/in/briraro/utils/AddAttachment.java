/*
 * Builds, but does not queue, a multipart POST that sends one answer-sheet file with the school
 * code, token and question id, and reports the outcome on the question's progress model. The file
 * bytes are read from the stream while the request is built, so the stream is consumed and closed
 * before the upload starts. A respCode of 200 in the JSON reply marks the model done and stores
 * the server's file name. Any HTTP error, unparseable reply or other code marks it failed. Either
 * way the caller hears through onUploadResult.
 */
package in.briraro.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.briraro.Global;
import in.briraro.models.QuestionUploadProgressModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The upload of an answer sheet (v1/exam/uploadfile), tagged with the question id so that a new
 * pick for the same question can cancel it.
 */
public class AddAttachment {

    /**
     * Null headers make the request send Volley's default headers; the caller must add the
     * returned request to a queue itself.
     */
    public VolleyMultipartRequest addAttachment(final QuestionUploadProgressModel model, final String scode, final String token,
                                                InputStream is, final UploadDocResponse callback) {
        // Read once here and kept in the closure, so getByteData can hand the same bytes to Volley
        // each time it builds the body.
        final byte[] data = readAll(is);
        VolleyMultipartRequest request = new VolleyMultipartRequest(Global.upload_url + Global.uploadfile, null,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject reply = new JSONObject(new String(response.data));
                            // Only this code counts as success; a missing key or non-JSON body
                            // throws into the empty catch and falls through to failed.
                            if (reply.getInt("respCode") == 200) {
                                model.setInProgress(false);
                                model.setFailed(false);
                                model.setServerPath(reply.getString("filename"));
                                callback.onUploadResult(model, true);
                                return;
                            }
                        } catch (Exception ignored) {
                        }
                        failed(model, callback);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed(model, callback);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("scode", scode);
                params.put("token", token);
                // Sent as text, for example id 42 becomes "42".
                params.put("questionId", "" + model.getId());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> files = new HashMap<>();
                // The form field is always named "file", with the model's file name and a generic
                // binary content type.
                files.put("file", new DataPart(model.getFileName(), data, "application/octet-stream"));
                return files;
            }
        };
        // The tag is the model's id object, so cancelling by an equal id on the queue matches this
        // request.
        request.setTag(model.getId());
        return request;
    }

    /** The progress strip lists the items in progress, so a failed one stays in it. */
    private static void failed(QuestionUploadProgressModel model, UploadDocResponse callback) {
        model.setFailed(true);
        callback.onUploadResult(model, false);
    }

    private static byte[] readAll(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = is) {
            // Copies 8 KB chunks until read reports end of stream; on an IOException the bytes
            // read so far are returned, and an empty stream gives an empty array.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException ignored) {
        }
        return out.toByteArray();
    }
}
