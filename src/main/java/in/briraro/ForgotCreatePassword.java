/*
 * Lets a user set a new password after an OTP step. The button handler checks connectivity and
 * that both fields match, then makeJsonObjReq encrypts the new password with Global.reqToken and
 * posts it with the user id, OTP and school code taken from the launching Intent. On a 200
 * response it stores the password, user id and user type in preferences, opens a dashboard chosen
 * by the Intent's usertypeid, and calls finishAffinity. The fields passwrd, nwpsswrd, tot, confirm
 * and msg carry values between the click handler, validation and the response callback, and
 * onStart and onStop bracket an app-indexing view action.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.briraro.Activity.DashboardActivity;
import in.briraro.Activity.TvDashboardActivity;
import in.briraro.Activity.VehicleActivity;
import in.briraro.Admin.Activities.AdminDashBoard;
import in.briraro.Teacher.TeacherDashboard;
import in.briraro.models.UserAccount;
import in.briraro.utils.Encryption;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotCreatePassword extends Activity {
    Button btn_Login;
    ConnectionDetector cd;
    EditText edtpass, edtnwpass;
    /**
     * Copied from the fields only after validation() passes, so both hold the same text when the
     * request is built; only nwpsswrd is encrypted, sent and saved.
     */
    String passwrd = "", nwpsswrd = "";
    public static String refid = "refid", scode = "DEMO", sessionid = "sessionid", schoolID = "schoolID";
    /**
     * tot and confirm hold respCode and respStatus of the last response and are passed on as the
     * "name"/"namet" extras in several branches; msg holds the text set by the last failed
     * validation(), which the click handler shows.
     */
    String tot = null, confirm = null, msg = "";
    /**
     * Built once in onCreate, connected in onStart and disconnected in onStop, so it is only
     * connected between those two callbacks.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_create_password);
        cd = new ConnectionDetector(ForgotCreatePassword.this);
        edtpass = (EditText) findViewById(R.id.edtpass);
        edtnwpass = (EditText) findViewById(R.id.edtnwpass);
        btn_Login = (Button) findViewById(R.id.btn_Login);
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(ForgotCreatePassword.this);
                // Connectivity is checked before validation, so with no network the user sees the
                // connection toast even when the fields are empty.
                if (cd.isConnectingToInternet()) {
                    if (validation()) {

                        passwrd = edtpass.getText().toString().trim();
                        nwpsswrd = edtnwpass.getText().toString().trim();
                        makeJsonObjReq();
                    } else {
                        Toast.makeText(ForgotCreatePassword.this, msg, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(ForgotCreatePassword.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connecting comes before AppIndexApi.start, and onStop ends the action before
        // disconnecting, so the two callbacks mirror each other.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Login Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getApplicationContext().getPackageName() + "/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Rebuilt with the same title and URIs as in onStart so that end() refers to the same
        // action that start() began.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Login Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getApplicationContext().getPackageName() + "/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    private void makeJsonObjReq() {
        // A fresh request queue is made on every call, unlike ForgotPassword, which takes the
        // queue from VolleySingleton.
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        // Not cancelable, so the form stays blocked until either the response or the error
        // listener dismisses it.
        pdialog.setCancelable(false);
        pdialog.show();


        String strEncData = "";
        // If encryption throws, the trace is printed, strEncData keeps its initial value, and the
        // request is still sent.
        try {
            strEncData = Encryption.encryptData(nwpsswrd, Global.reqToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // userid, otp and scode are read from the Intent that started this screen, so the caller
        // must supply those extras; token and usertypeid come from saved preferences instead.
        params.put("userid", getIntent().getStringExtra("userid"));
        params.put("otp", getIntent().getStringExtra("otp"));
        params.put("newpwd", strEncData);
        params.put("scode", getIntent().getStringExtra("scode"));
        params.put("token", Utils.getSavedPreferences(this, Global.token, ""));
        params.put("usertypeid", Utils.getSavedPreferences(this, Global.usertypeid, ""));
        // Only the key set is written, not the values.
        Utils.write("param==" + params.keySet());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Global.restapi + "v1/otp/changePassword",
                new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing so the dialog closes even if a JSONException is thrown
                // below.
                pdialog.dismiss();
                Utils.write("chidjson==" + response);
                try {
                    tot = response.getString("respCode");
                    confirm = response.getString("respStatus");
                    // respCode is compared as text, so only "200" in any letter case counts as
                    // success; a missing respCode or respStatus key throws and lands in the catch,
                    // which shows nothing.
                    if (tot.equalsIgnoreCase("200")) {
                        // The plain new password, not the encrypted form, is stored under the
                        // Global.pwd key; the last branch reads it back into the saved account.
                        Utils.savePreferences(ForgotCreatePassword.this, Global.pwd, nwpsswrd);
                        Utils.savePreferences(ForgotCreatePassword.this, Global.username, getIntent().getStringExtra("userid"));
                        Utils.savePreferences(ForgotCreatePassword.this, Global.usertypeid, getIntent().getStringExtra("usertypeid"));

                        // Branches on the Intent's usertypeid extra, which the caller must supply:
                        // "16", "3", "1" and "17" each open their own screen, and any other value
                        // falls into the last branch, which also records the account. For example,
                        // "3" opens TeacherDashboard with tot and confirm as extras.
                        if (getIntent().getStringExtra("usertypeid").equalsIgnoreCase("16")) {
                            Intent i = new Intent(ForgotCreatePassword.this, VehicleActivity.class);
                            i.putExtra("name", tot);
                            i.putExtra("namet", confirm);

                            startActivity(i);
                            Toast.makeText(ForgotCreatePassword.this, confirm, Toast.LENGTH_LONG).show();

                        } else if (getIntent().getStringExtra("usertypeid").equalsIgnoreCase("3")) {
                            Intent i = new Intent(ForgotCreatePassword.this, TeacherDashboard.class);
                            i.putExtra("name", tot);
                            i.putExtra("namet", confirm);

                            startActivity(i);
                            Toast.makeText(ForgotCreatePassword.this, confirm, Toast.LENGTH_LONG).show();
                        } else if (getIntent().getStringExtra("usertypeid").equalsIgnoreCase("1")) {
                            Intent i = new Intent(ForgotCreatePassword.this, AdminDashBoard.class);
                            i.putExtra("name", Global.name);
                            i.putExtra("namet", confirm);
                            startActivity(i);
                        } else if (getIntent().getStringExtra("usertypeid").equalsIgnoreCase("17")) {
                            // For "17" the target depends on Utils.isTV: TvDashboardActivity when
                            // it returns true, DashboardActivity otherwise.
                            if (!Utils.isTV(ForgotCreatePassword.this)) {
                                Intent intent = new Intent(ForgotCreatePassword.this, DashboardActivity.class);
                                intent.putExtra("name", Global.name);
                                intent.putExtra("namet", confirm);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ForgotCreatePassword.this, TvDashboardActivity.class);
                                intent.putExtra("name", Global.name);
                                intent.putExtra("namet", confirm);
                                startActivity(intent);
                            }
                        } else {
                            // "NA" is the default returned when nothing is saved and marks that
                            // case. Otherwise the JSON is parsed back into a userid-to-UserAccount
                            // map through a TypeToken, because the generic type is erased at
                            // runtime.
                            String mapAsString = Utils.getSavedPreferences(ForgotCreatePassword.this, "ACCOUNTS_MAP", "NA");
                            Log.d("ACCOUNTS", "stored map present: " + !mapAsString.equals("NA"));
                            Map<String, UserAccount> UserNameList = new HashMap<>();
                            if (!mapAsString.equals("NA")) {
                                Type type = new TypeToken<HashMap<String, UserAccount>>() {
                                }.getType();
                                Gson gson = new Gson();
                                UserNameList = gson.fromJson(mapAsString, type);
                                Global.UserNameList = UserNameList;
                            }

                            // remember this account in the saved accounts map if it is not there yet
                            if (!UserNameList.containsKey(Utils.getSavedPreferences(ForgotCreatePassword.this, Global.username, ""))) {
                                // The entry is keyed by the user id just saved from the Intent,
                                // and an existing entry is left as it is, so its stored password
                                // is not replaced here.
                                UserAccount ua = new UserAccount();
                                ua.setPassword(Utils.getSavedPreferences(ForgotCreatePassword.this, Global.pwd, ""));
                                ua.setUsername(Global.name);
                                ua.setUserid(Utils.getSavedPreferences(ForgotCreatePassword.this, Global.username, ""));
                                ua.setScode(Utils.getSavedPreferences(ForgotCreatePassword.this, Global.scode, ""));

                                UserNameList.put(Utils.getSavedPreferences(ForgotCreatePassword.this, Global.username, ""), ua);
                                // The whole map is serialized and written back, and
                                // Global.UserNameList is pointed at the same map so memory and
                                // preferences hold the same accounts.
                                String json = new Gson().toJson(UserNameList);
                                Log.d("ACCOUNTS", "save map:" + UserNameList.keySet());
                                Utils.savePreferences(ForgotCreatePassword.this, "ACCOUNTS_MAP", json.toString());
                                Global.UserNameList = UserNameList;
                            }
                            Intent intent = new Intent(ForgotCreatePassword.this, DashboardActivity.class);
                            intent.putExtra("name", tot);
                            intent.putExtra("namet", confirm);
                            startActivity(intent);
                            Toast.makeText(ForgotCreatePassword.this, confirm, Toast.LENGTH_LONG).show();

                        }
                        // Runs after every success branch has started its screen, finishing this
                        // activity and the ones below it in the task so back navigation cannot
                        // return to the reset flow.
                        finishAffinity();

                    } else {
                        // On any other code the server's respStatus text is shown and the user
                        // stays on the form.
                        Toast.makeText(ForgotCreatePassword.this, confirm, Toast.LENGTH_LONG).show();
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
                // A network or server error only logs the cause and dismisses the dialog; the user
                // gets no message.
                pdialog.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only a Content-Type entry for the JSON body is sent as a header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        queue.add(jsObjRequest);
    }

    /**
     * Checks in order that the first field is non-empty, that the second is non-empty, and that
     * both are equal after trimming; the first failing check sets msg and returns false. Example:
     * "abc" and "abd" pass both emptiness checks and fail with "Password not match".
     */
    private boolean validation() {
        if (TextUtils.isEmpty(edtpass.getText().toString().trim())) {
            msg = "Please Enter Password";
            return false;
        }
        if (TextUtils.isEmpty(edtnwpass.getText().toString().trim())) {
            msg = "Please Confirm Password";
            return false;
        }
        if (!edtpass.getText().toString().trim().equals(edtnwpass.getText().toString().trim())) {
            msg = "Password not match";
            return false;
        }

        return true;
    }
}
