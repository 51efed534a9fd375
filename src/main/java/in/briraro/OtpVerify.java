/*
 * Checks the one-time code the user enters and, on success, stores the returned account and school
 * data and moves on to ForgotCreatePassword. The button handler hides the keyboard, checks
 * connectivity, then checks that the field is not empty, and finally calls makeJsonObjReq with the
 * gid extra set by MulitpleList. A successful response fills many static Global fields and saved
 * preferences. It also sets OneSignal tags and Crashlytics and Analytics user ids, and replaces
 * Global.MenuList and Global.SessionList when the server sends them. The scode and usertypeid
 * extras are read throughout and forwarded unchanged.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import in.briraro.utils.VolleySingleton;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.onesignal.OneSignal;

import in.briraro.models.MenuModel;
import in.briraro.models.NavModel;
import in.briraro.models.SessionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerify extends Activity {
    EditText edtuser;
    Button btn_Login;
    ConnectionDetector cd;
    /**
     * Message that validation sets, shown as a toast when validation fails.
     */
    String msg = "";
    String gid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        edtuser = (EditText) findViewById(R.id.edtuser);
        btn_Login = (Button) findViewById(R.id.btn_Login);
        cd = new ConnectionDetector(OtpVerify.this);

        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(OtpVerify.this);
                // Connectivity is checked before validation, so an offline user sees only the
                // connection message even when the field is empty.
                if (cd.isConnectingToInternet()) {
                    if (validation()) {

                        makeJsonObjReq(getIntent().getStringExtra("gid"));
                    } else {
                        Toast.makeText(OtpVerify.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(OtpVerify.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void makeJsonObjReq(String globalid) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();//The app's one request queue
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        gid = globalid;
        final ArrayList<NavModel> arrayList = new ArrayList<>();
        // The trimmed OTP is kept in a final local so the success handler can forward it to the
        // next screen.
        final String otp = edtuser.getText().toString().trim();
        Map<String, String> map = new HashMap();
        map.put("globalid", gid);
        map.put("otp", edtuser.getText().toString().trim());
        map.put("usertypeid", getIntent().getStringExtra("usertypeid"));
        map.put("scode", getIntent().getStringExtra("scode"));
        // Sent as a fixed string with every OTP check.
        map.put("versionCode", "105004");


        Utils.write("pos==" + map);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Global.restapi + "v1/validateOTP", new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        // The dialog is dismissed before parsing, so the screen stays usable even
                        // if parsing fails.
                        pdialog.dismiss();
                        Utils.write("chidjson==" + response);
                        try {
                            Utils.write("jsonArray==" + response);
                            // Only a "true" status, compared ignoring case, goes ahead. Otherwise
                            // respStatus is shown as a long toast and the user can try again.
                            if (response.getString("status").equalsIgnoreCase("true")) {
                                // Each getString throws JSONException if its key is absent. A
                                // missing field therefore abandons the rest: Globals already set
                                // stay set, no preference is saved, there is no navigation, and
                                // the exception goes to Crashlytics.
                                Global.address = response.getString("address");
                                Global.photoGalleryUrl = response.getString("photoGalleryUrl");


                                Global.affiliationNo = response.getString("affiliationNo");
                                Global.affiliationBoard = response.getString("affiliationBoard");
                                Global.phone = response.getString("phone");
                                Global.website = response.getString("website");
                                Global.emailid = response.getString("emailID");
                                Global.schoolName = response.getString("schoolName");
                                Global.schoologo = response.getString("logo");
                                Global.branchid = response.getString("branchid");
                                Global.courseid = response.getString("courseid");
                                Global.name = response.getString("name");
                                Global.tempSessionId = response.getString("sessionID");
                                Global.reqToken = response.getString("token");

                                // loginid is optional and saved only when present, unlike the keys
                                // read with plain getString.
                                if (response.has("loginid")) {
                                    Utils.savePreferences(OtpVerify.this, "loginid", response.getString("loginid"));
                                }


                                Utils.savePreferences(OtpVerify.this, "code", response.getString("code"));
                                Utils.savePreferences(OtpVerify.this, "refid", response.getString("refid"));
                                // Global.sessionid is the preference key here, so the session id
                                // is stored under whatever key that constant holds.
                                Utils.savePreferences(OtpVerify.this, Global.sessionid, response.getString("sessionID"));
                                Utils.savePreferences(OtpVerify.this, "schoolid", response.getString("schoolID"));
                                Utils.savePreferences(OtpVerify.this, "token", response.getString("token"));
                                Utils.savePreferences(OtpVerify.this, "globalid", response.getString("globalid"));
                                Utils.savePreferences(OtpVerify.this, "usertypeid", getIntent().getStringExtra("usertypeid"));

                                Utils.savePreferences(OtpVerify.this, "scode", getIntent().getStringExtra("scode"));

                                // The global id is stored again under "username", which NavAdapter
                                // compares against to mark the active account.
                                Utils.savePreferences(OtpVerify.this, "username", response.getString("globalid"));

                                // The tags carry the school code, course, branch, platform and
                                // user type, and the external user id ties this device to the
                                // global id.
                                OneSignal.sendTag("SCODE", getIntent().getStringExtra("scode"));
                                OneSignal.sendTag("COURSEID", Global.courseid);
                                OneSignal.sendTag("BRANCHID", Global.branchid);
                                OneSignal.sendTag("platform", "android");
                                OneSignal.sendTag("USERTYPEID", getIntent().getStringExtra("usertypeid"));
                                OneSignal.setExternalUserId(response.getString("globalid"));

                                FirebaseCrashlytics.getInstance().setCustomKey("scode", getIntent().getStringExtra("scode"));
                                FirebaseCrashlytics.getInstance().setUserId(response.getString("globalid"));
                                // The Analytics user id is set only when the shared instance
                                // exists and the response has globalid.
                                if (Global.mFirebaseAnalytics != null) {
                                    if (response.has("globalid")) {
                                        Global.mFirebaseAnalytics.setUserId(response.getString("globalid"));
                                    }
                                }


                                // Menus are replaced, not merged. The old list is cleared only
                                // when menulist is present, so a response without it keeps the
                                // previous menu.
                                if (response.has("menulist")) {

                                    JSONArray jsonMenu = response.getJSONArray("menulist");
                                    Global.MenuList.clear();
                                    for (int i = 0; i < jsonMenu.length(); i++) {
                                        String bStudent = jsonMenu.getJSONObject(i).toString();
                                        // Each element is turned back into JSON text so Gson can
                                        // map it onto MenuModel. A new Gson instance is built for
                                        // each element.
                                        MenuModel feedModel = new GsonBuilder().create().fromJson(bStudent, MenuModel.class);
                                        Global.MenuList.add(feedModel);
                                    }
                                }
                                if (response.has("sessionlist")) {
                                    JSONArray jsondata = response.getJSONArray("sessionlist");
                                    // Sessions follow the same replace-when-present rule as the
                                    // menus.
                                    Global.SessionList.clear();
                                    for (int i = 0; i < jsondata.length(); i++) {
                                        String bStudent = jsondata.getJSONObject(i).toString();
                                        SessionModel feedModel = new GsonBuilder().create().fromJson(bStudent, SessionModel.class);
                                        Global.SessionList.add(feedModel);
                                    }
                                }

                                Intent intent = new Intent(OtpVerify.this, ForgotCreatePassword.class);
                                // Forwards the id this request was made with, not the globalid in
                                // the response, along with the OTP for the password step.
                                intent.putExtra("userid", globalid);
                                intent.putExtra("scode", getIntent().getStringExtra("scode"));
                                intent.putExtra("otp", otp);
                                intent.putExtra("usertypeid", getIntent().getStringExtra("usertypeid"));
                                startActivity(intent);
                                // finish removes this screen, so going back from
                                // ForgotCreatePassword does not return to OTP entry.
                                finish();
                            } else {
                                Toast.makeText(OtpVerify.this, response.getString("respStatus"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only closes the dialog. No message is shown, and the button stays
                // available for another try.
                Utils.write("ERRor==" + error.getCause());
                pdialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


        };


        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }


    /**
     * Returns false and sets msg when the trimmed field is empty, so "   " also counts as empty.
     * Any other text passes, with no length or digit check.
     */
    private boolean validation() {

        if (TextUtils.isEmpty(edtuser.getText().toString().trim())) {
            msg = "Please Enter OTP";
            return false;
        }
        return true;
    }
}
