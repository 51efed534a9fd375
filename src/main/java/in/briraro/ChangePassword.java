/*
 * Takes the new password twice, checks that both entries match, and posts it encrypted with
 * Global.reqToken together with the stored user id, school code, session token and user type. On a
 * 200 reply it saves the plain password in preferences, updates the matching saved account in
 * Global.UserNameList and rewrites ACCOUNTS_MAP, then closes. The reply's respStatus is shown
 * whatever the code is.
 */
package in.briraro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import in.briraro.models.UserAccount;
import in.briraro.utils.Encryption;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New password for the signed-in user (v1/changePassword, the shape of v1/otp/changePassword with
 * the session token in place of the OTP).
 */
public class ChangePassword extends CustomAppCompactActivity {
    /**
     * edtpass holds the new password and edtnwpass its repeat; both are compared after trimming.
     */
    EditText edtpass, edtnwpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The forgot-password create-password layout is reused, and its btn_Login button submits.
        setContentView(R.layout.activity_forgot_create_password);
        edtpass = findViewById(R.id.edtpass);
        edtnwpass = findViewById(R.id.edtnwpass);
        findViewById(R.id.btn_Login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(ChangePassword.this);
                // Only the first field is checked for emptiness; an empty repeat fails the match
                // test instead, e.g. abc and an empty field give Password not match.
                final String pwd = edtpass.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(ChangePassword.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(edtnwpass.getText().toString().trim())) {
                    Toast.makeText(ChangePassword.this, "Password not match", Toast.LENGTH_SHORT).show();
                } else {
                    send(pwd);
                }
            }
        });
    }

    private void send(final String pwd) {
        JSONObject body = new JSONObject();
        try {
            body.put("userid", Utils.getSavedPreferences(this, Global.username, ""));
            // A failure while encrypting or building the JSON is shown as a toast, and nothing is
            // sent.
            body.put("newpwd", Encryption.encryptData(pwd, Global.reqToken));
            body.put("scode", Utils.getSavedPreferences(this, Global.scode, ""));
            body.put("token", Utils.getSavedPreferences(this, Global.token, ""));
            body.put("usertypeid", Utils.getSavedPreferences(this, Global.usertypeid, ""));
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        GetJsonData getJsonData = new GetJsonData(this);
        getJsonData.fetchJsonByPost(Global.restapi + "v1/changePassword", body.toString());
        getJsonData.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    Toast.makeText(ChangePassword.this, reply.getString("respStatus"), Toast.LENGTH_LONG).show();
                    // Any other code leaves the screen open so the user can try again; a reply
                    // without respStatus or respCode lands in the JSONException branch.
                    if (reply.getString("respCode").equals("200")) {
                        Utils.savePreferences(ChangePassword.this, Global.pwd, pwd);
                        // Saved accounts are keyed by username; if the signed-in user has no saved
                        // entry, only the pwd preference changes.
                        UserAccount account = Global.UserNameList.get(Utils.getSavedPreferences(ChangePassword.this, Global.username, ""));
                        if (account != null) {
                            account.setPassword(pwd);
                            // The whole map is written back as JSON, so the stored copy matches
                            // the in-memory one.
                            Utils.savePreferences(ChangePassword.this, "ACCOUNTS_MAP", new Gson().toJson(Global.UserNameList));
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChangePassword.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailedToLoad(String error) {
                // Every load failure is reported as no connection, whatever the error text says.
                Toast.makeText(ChangePassword.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
