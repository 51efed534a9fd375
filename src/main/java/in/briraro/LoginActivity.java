/*
 * Starts analytics and push setup, then either sets the guided TV sign-in step as root or builds
 * the phone form. The form is pre-filled from preferences when remember-me was saved, checked
 * field by field, packed into Details with the chosen user type id and passed to LoginUtils; on
 * success openHome starts the home screen for that type id and this activity finishes.
 */
package in.briraro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.leanback.app.GuidedStepSupportFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import in.briraro.Activity.DashboardActivity;
import in.briraro.Activity.TvDashboardActivity;
import in.briraro.Activity.VehicleActivity;
import in.briraro.Admin.Activities.AdminDashBoard;
import in.briraro.Fragments.GuidedStepLoginFragment;
import in.briraro.Teacher.TeacherDashboard;
import in.briraro.utils.LoginUtils;
import in.briraro.utils.OnAccountChange;

/**
 * The start: the sign-in form on a phone, the guided sign-in steps on a TV.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText edt_username, edt_password, edt_scode;
    private AppCompatSpinner spinnerUserType;
    private CheckBox rememberMe;
    /**
     * Position in the user type spinner, or -1 until one is selected; listuserTypeId maps it to
     * the type id sent on sign-in.
     */
    private int usertypeIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        OneSignal.startInit(this).init();
        if (Utils.isTV(this)) {
            // The TV step is added as root only on first creation, since the fragment manager
            // restores it after recreation; on a TV the phone form is never built.
            if (savedInstanceState == null) GuidedStepSupportFragment.addAsRoot(this, new GuidedStepLoginFragment(), android.R.id.content);
            return;
        }
        setContentView(R.layout.activity_add_accounts);
        ((TextView) findViewById(R.id.txtheader)).setText("Login");
        // The arrow is hidden but keeps its space, as there is no screen before this one.
        findViewById(R.id.arrw).setVisibility(View.INVISIBLE);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        edt_scode = findViewById(R.id.edt_scode);
        spinnerUserType = findViewById(R.id.spinnerUserType);
        rememberMe = findViewById(R.id.rememberMe);
        rememberMe.setVisibility(View.VISIBLE);
        findViewById(R.id.buttonAddAcc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        findViewById(R.id.forgotPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
            }
        });
        spinnerUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                usertypeIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                usertypeIndex = -1;
            }
        });
        // Remember-me is stored as text; anything other than true, ignoring case, parses as false
        // and leaves the form empty.
        if (Boolean.parseBoolean(Utils.getSavedPreferences(this, Global.rememberme, "false"))) {
            rememberMe.setChecked(true);
            edt_username.setText(Utils.getSavedPreferences(this, Global.username, ""));
            edt_password.setText(Utils.getSavedPreferences(this, Global.pwd, ""));
            edt_scode.setText(Utils.getSavedPreferences(this, Global.scode, ""));
            // The saved type id, 2 if none was saved, is mapped back to its spinner position; an
            // id not in listuserTypeId leaves the spinner's default selection.
            int saved = Global.listuserTypeId.indexOf(Integer.parseInt(Utils.getSavedPreferences(this, Global.usertypeid, "2")));
            if (saved != -1) spinnerUserType.setSelection(saved);
        }
    }

    private void signIn() {
        Utils.hideSoftKeyboard(this);
        String msg = null;
        // Checks run in order and only the first failure is shown, e.g. an empty username hides
        // every later message; the network check comes last.
        if (TextUtils.isEmpty(edt_username.getText().toString().trim())) msg = "Please Enter Username";
        else if (TextUtils.isEmpty(edt_password.getText().toString().trim())) msg = "Please Enter Password";
        else if (TextUtils.isEmpty(edt_scode.getText().toString().trim())) msg = "Please Enter School Code";
        else if (usertypeIndex == -1) msg = "Please Select User Type";
        else if (!new ConnectionDetector(this).isConnectingToInternet()) msg = "No Internet Connection";
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        final Details details = new Details();
        details.setUsername(edt_username.getText().toString().trim());
        details.setPassword(edt_password.getText().toString().trim());
        details.setScode(edt_scode.getText().toString().trim());
        // The spinner position becomes the type id here, so Details and openHome work with ids,
        // not positions.
        details.setTypeIndex(Global.listuserTypeId.get(usertypeIndex));
        details.setRememberme(rememberMe.isChecked());
        LoginUtils.getInstance().makeJsonObjReq(details, this, null, new OnAccountChange() {
            @Override
            public void onFinishLoad(String result) {
                // The home screen is started before this activity finishes, so back from it does
                // not return to sign-in.
                openHome(details.getTypeIndex());
                finish();
            }

            // A general failure shows a fixed message, while onFailedToLoadError shows the message
            // LoginUtils passes.
            @Override
            public void onFailedToLoad(String error) {
                Toast.makeText(LoginActivity.this, "Some error occurred. Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailedToLoadError(String message) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The first screen of a user type. */
    public void openHome(int usertypeid) {
        // Type 16 opens VehicleActivity, 3 TeacherDashboard and 1 AdminDashBoard, and 17 opens
        // TvDashboardActivity only on a TV; every other id, including 2 and 17 on a phone, opens
        // DashboardActivity.
        Class<?> home = DashboardActivity.class;
        if (usertypeid == 16) home = VehicleActivity.class;
        else if (usertypeid == 3) home = TeacherDashboard.class;
        else if (usertypeid == 1) home = AdminDashBoard.class;
        else if (usertypeid == 17 && Utils.isTV(this)) home = TvDashboardActivity.class;
        Intent intent = new Intent(this, home);
        // Global.name is passed as it stands when openHome runs.
        intent.putExtra("name", Global.name);
        startActivity(intent);
    }
}
