/*
 * Starts password recovery. The button posts the user id, the upper-cased school code and a user
 * type id to the forgetPassword endpoint, and the user type is the spinner position mapped through
 * Global.listuserTypeId. When the response's "status" is "true", the number of studentData entries
 * picks the next screen: more than one opens MulitpleList with a list of ForgotModel, exactly one
 * opens OtpVerify with that record's globalid, and zero only shows the message. The school code
 * field is shown only when the package name contains "portal"; otherwise it is preset to "ERP" and
 * hidden.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import in.briraro.utils.VolleySingleton;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
    EditText edtscode, edtuser;
    TextView lblscode;
    View vwscode;
    Button btn_Login;
    ConnectionDetector cd;
    AppCompatSpinner spinnerUserType;
    /**
     * Spinner position written by the selection listener and used as an index into
     * Global.listuserTypeId; it holds -1 until the spinner reports a selection.
     */
    int usertypeIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edtscode = (EditText) findViewById(R.id.edtscode);
        lblscode = (TextView) findViewById(R.id.lblscode);
        vwscode = findViewById(R.id.vwscode);
        edtuser = (EditText) findViewById(R.id.edtuser);
        btn_Login = (Button) findViewById(R.id.btn_Login);
        spinnerUserType = (AppCompatSpinner) findViewById(R.id.spinnerUserType);

        cd = new ConnectionDetector(ForgotPassword.this);

        // The else branch hides only the edit text; lblscode and vwscode keep whatever visibility
        // the layout gives them.
        if (getApplicationContext().getPackageName().contains("portal")) {
            edtscode.setText("");
            edtscode.setVisibility(View.VISIBLE);
            lblscode.setVisibility(View.VISIBLE);
            vwscode.setVisibility(View.VISIBLE);
        } else {
            edtscode.setText("ERP");
            edtscode.setVisibility(View.GONE);
        }

        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is checked before sending, so empty user id or school code values go to
                // the server as they are.
                if (cd.isConnectingToInternet()) {
                    Utils.hideSoftKeyboard(ForgotPassword.this);
                    makeJsonObjReq();
                } else {
                    Toast.makeText(ForgotPassword.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        spinnerUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner order must match Global.listuserTypeId: position 0 maps to 2, and
                // position 2 maps to 16.
                usertypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void makeJsonObjReq() {
        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();//The app's one request queue
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // Trimmed and upper-cased the same way as the request body, so the next screens receive
        // the value the server saw. Example: " erp1 " becomes "ERP1".
        final String scode = edtscode.getText().toString().trim().toUpperCase();
        // Appending "" turns the Integer into its decimal text, so 16 becomes "16", the form that
        // ForgotCreatePassword compares against.
        final String usertypeid = Global.listuserTypeId.get(usertypeIndex) + "";

        // Filled only when more than one record comes back; it is final so the response listener
        // can add to it.
        final List<ForgotModel> list = new ArrayList<ForgotModel>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", edtuser.getText().toString().trim());
        params.put("scode", edtscode.getText().toString().trim().toUpperCase());
        params.put("usertypeid", usertypeid);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Global.restapi + "forgetPassword",
                new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                Utils.write("chidjson==" + response);
                try {
                    String message, status;
                    // The local names are the reverse of the keys: status holds the display text
                    // from respStatus, and message holds the "status" flag compared with "true".
                    status = response.getString("respStatus");
                    message = response.getString("status");
                    if (message.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = response.getJSONArray("studentData");
                        Utils.write("jsonArray==" + jsonArray.length());
                        // The length checks exclude each other, so at most one screen starts; with
                        // zero records neither runs and only the toast below appears.
                        if (jsonArray.length() > 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String sname, refid, globalid, stuid;
                                sname = jsonObject.getString("studentName");
                                refid = jsonObject.getString("refid");
                                globalid = jsonObject.getString("globalid");
                                stuid = jsonObject.getString("studentid");
                                ForgotModel model = new ForgotModel(sname, refid, globalid, stuid, usertypeid);
                                list.add(model);
                            }
                            Intent i = new Intent(ForgotPassword.this, MulitpleList.class);
                            // The list is passed as Serializable, which is why ForgotModel
                            // implements that interface.
                            i.putExtra("list", (Serializable) list);
                            i.putExtra("scode", scode);
                            i.putExtra("usertypeid", usertypeid);
                            startActivity(i);
                        }
                        if (jsonArray.length() == 1) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            Intent i = new Intent(ForgotPassword.this, OtpVerify.class);
                            // For a single record only globalid is forwarded; its other fields are
                            // not read on this path.
                            i.putExtra("gid", jsonObject.getString("globalid"));
                            i.putExtra("scode", scode);
                            i.putExtra("usertypeid", usertypeid);
                            startActivity(i);
                        }
                        // Shown after either navigation, so the server's text appears over the
                        // screen just opened.
                        Toast.makeText(ForgotPassword.this, status, Toast.LENGTH_SHORT).show();


                    } else {
                        Toast.makeText(ForgotPassword.this, status, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                Utils.write("ERRor==" + error.getCause());
                // A failed request only logs the cause and dismisses the dialog, with no message
                // to the user.
                pdialog.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        queue.add(jsObjRequest);
    }
}
