/*
 * Adds another login to the set of accounts kept on the device. When the button is pressed it
 * checks connectivity and the form, builds a Details from the fields and the spinner choice, and
 * hands it to LoginUtils. If the result does not contain "failed", it reads the JSON account map
 * saved under "ACCOUNTS_MAP", adds an entry keyed by the typed username when that key is absent,
 * saves the map back, copies it into Global.UserNameList and opens DashboardActivity. The school
 * code field and the forgot-password link are hidden, so the school code comes from the saved
 * "scode" preference.
 */
package in.briraro.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.CustomTextView;
import in.briraro.Details;
import in.briraro.ForgotPassword;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.UserAccount;
import in.briraro.utils.LoginUtils;
import in.briraro.utils.OnAccountChange;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AddAccounts extends CustomAppCompactActivity {
    /**
     * Holds the reason set by validation(), so the button handler can show it in a Toast when
     * validation returns false.
     */
    String msg="";
    String username = "";
    String passwrd = "";
    String usertypeid = "";
    /**
     * -1 means no spinner item has been chosen yet. onItemSelected replaces it with the position,
     * validation() rejects -1, and the value indexes Global.listuserTypeId.
     */
    int usertypeIndex = -1;
    ConnectionDetector cd;
    private EditText edt_password, edt_username, edt_scode;
    private AppCompatSpinner spinnerUserType;
    private Button buttonAddAcc;
    private CustomTextView forgotPass;
    private String sc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accounts);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_scode = (EditText) findViewById(R.id.edt_scode);
        spinnerUserType = findViewById(R.id.spinnerUserType);
        buttonAddAcc = findViewById(R.id.buttonAddAcc);
        forgotPass = findViewById(R.id.forgotPass);
        cd = new ConnectionDetector(this);
        // Prefills the school code field from preferences. The field is hidden straight after, so
        // the user cannot edit it, and validation rejects the form when the saved code is empty.
        sc = Utils.getSavedPreferences(this, "scode", "");
        edt_scode.setText(sc);
        edt_scode.setVisibility(View.GONE);
        forgotPass.setVisibility(View.GONE);

        TextView txtheader = (TextView) findViewById(R.id.txtheader);
        txtheader.setText("Add Account");
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        buttonAddAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(AddAccounts.this);
                if (cd.isConnectingToInternet()) {
                    if (validation()) {
                        // Maps the spinner position to a user type id through the list
                        // Global.listuserTypeId, so position 1 takes element 1. The id passes
                        // through a string and is parsed back to an int for setTypeIndex.
                        usertypeid = "" + (Global.listuserTypeId.get(usertypeIndex));
                        username = edt_username.getText().toString().trim();
                        passwrd = edt_password.getText().toString().trim();
                        // The same upper-cased code is sent in Details and later stored in the
                        // account entry.
                        sc = edt_scode.getText().toString().trim().toUpperCase();
                        Details input = new Details();
                        input.setUsername(username);
                        input.setPassword(passwrd);
                        input.setScode(sc);
                        input.setTypeIndex(Integer.parseInt(usertypeid));
                        // The remember-me flag is stored as a string, so only "true" in any letter
                        // case sets it. A missing or any other value leaves it unset.
                        if (Boolean.parseBoolean(Utils.getSavedPreferences(AddAccounts.this, "rememberme", "false")))
                            input.setRememberme(true);
                        // The result comes back through the OnAccountChange callbacks below rather
                        // than as a return value.
                        LoginUtils.getInstance().makeJsonObjReq(input, AddAccounts.this, null, new OnAccountChange() {
                            @Override
                            public void onFinishLoad(String result) {
                               // Success is judged only from the result text. Any result
                               // containing "failed", in any case, ends here with no message and
                               // no navigation.
                               if(!result.toLowerCase().contains("failed")){
                                   // "NA" marks that no map has been saved yet, and an empty
                                   // HashMap is used instead.
                                   String oldAccounts = Utils.getSavedPreferences(AddAccounts.this, "ACCOUNTS_MAP", "NA");
                                   Log.d("ACCOUNTS", "load map");
                                   Map<String, UserAccount> userlist = new HashMap<>();
                                   if (!oldAccounts.equals("NA")) {
                                       // The TypeToken keeps the generic type, so Gson rebuilds a
                                       // HashMap with UserAccount values.
                                       Type type = new TypeToken<HashMap<String, UserAccount>>() {
                                       }.getType();
                                       Gson gson = new Gson();
                                       userlist = gson.fromJson(oldAccounts, type);
                                   }
                                   // Entries are keyed by the typed username, while Global.name is
                                   // stored as the display name. When the key already exists, both
                                   // the saved map and Global.UserNameList stay unchanged.
                                   boolean exists = userlist.containsKey(username);
                                   if (!exists) {
                                       UserAccount account = new UserAccount();
                                       account.setPassword(passwrd);
                                       account.setUsername(Global.name);
                                       account.setUserid(username);
                                       account.setScode(sc);
                                       userlist.put(username, account);
                                       String userAccountsList = new Gson().toJson(userlist);
                                       Log.d("ACCOUNTS","save map:" + userlist.keySet());
                                       Utils.savePreferences(AddAccounts.this, "ACCOUNTS_MAP", userAccountsList.toString());
                                       // Keeps the in-memory map that validation() checks for
                                       // duplicates in step with the saved one.
                                       Global.UserNameList=userlist;
                                   }
                                   // Opens the dashboard whether the account was newly added or
                                   // was already present.
                                   Intent i = new Intent(AddAccounts.this, DashboardActivity.class);
                                   i.putExtra("name", Global.name);
                                   startActivity(i);
                                   finish();
                               }

                            }

                            @Override
                            public void onFailedToLoad(String error) {
                                // This callback shows a fixed message, while onFailedToLoadError
                                // shows the text it receives.
                                Toast.makeText(AddAccounts.this, "Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailedToLoadError(String error) {
                                Toast.makeText(AddAccounts.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        Toast.makeText(AddAccounts.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddAccounts.this, "No Internet Connection",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AddAccounts.this, ForgotPassword.class);
                startActivity(i);
            }
        });
        spinnerUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the position. onNothingSelected leaves the last index in place.
                usertypeIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, setting msg. With both
     * username and password empty, only "Please Enter Username" is reported. Inputs are trimmed
     * first, so a value of only spaces counts as empty. The last check rejects a username that is
     * already a key in Global.UserNameList.
     */
    private boolean validation() {
        if (TextUtils.isEmpty(edt_username.getText().toString().trim())) {
            msg = "Please Enter Username";
            return false;
        } else if (TextUtils.isEmpty(edt_password.getText().toString().trim())) {
            msg = "Please Enter Password";
            return false;
        } else if (TextUtils.isEmpty(edt_scode.getText().toString().trim())) {
            msg = "Please Enter School Code";
            return false;
        } else if (usertypeIndex == -1) {
            msg = "Please Select User Type";
            return false;
        } else if (Global.UserNameList.containsKey(edt_username.getText().toString().trim())) {
            msg = "User Already Exists";
            return false;
        } else {
            return true;
        }

    }

}
