/*
 * Runs the fee payment screen: it totals the selected fees passed in the launching intent and asks
 * the backend for gateway configuration. Depending on the returned gateway name it then loads the
 * student's contact details, obtains a transaction id and starts either the "atom" or "aggrepay"
 * SDK activity, or shows the Razorpay checkout button. Server calls chain through the listeners:
 * config, then student info, then transaction id. A pay click may first push a profile update and
 * may fetch a missing transaction id before the gateway is launched. Gateway results come back in
 * onActivityResult, are turned into a status of S, F, C or E and are posted to
 * fee/pgresponseupdate before an alert shows the outcome. State such as Amount, transactionid and
 * the config strings lives in fields shared by all these callbacks.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.atom.mobilepaymentsdk.PayActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.test.pg.secure.pgsdkv4.PGConstants;
import com.test.pg.secure.pgsdkv4.PaymentGatewayPaymentInitializer;
import com.test.pg.secure.pgsdkv4.PaymentParams;

import in.briraro.models.AggrepayResponse;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Razorpay result listener for Checkout.open and as the editor-action listener for the
 * six contact fields, so those callbacks land in onPaymentSuccess, onPaymentError and
 * onEditorAction below.
 */
public class RazorPayActivity extends Activity implements PaymentResultListener, TextView.OnEditorActionListener {

    private static final String TAG = "RazorPayActivity";
    /**
     * getPGConfigJsonData serves only the config call and sentPaymentResponse only the result
     * post. getTxnIdJsonData is shared by updateProfile and getTxnId, each of which registers its
     * own listener on it right after starting its request.
     */
    GetJsonData getPGConfigJsonData, getTxnIdJsonData, sentPaymentResponse;
    TextView txtAmount;
    LinearLayout razorBtnLayout, atomBtnLayout;
    /**
     * Net total of all selected, unpaid fee entries, summed in onCreate before init() runs. The
     * charge labels and every amount passed to the gateways or shown in alerts read this value.
     */
    float Amount;
    ArrayList<ListFess> feeList;
    /**
     * One JSON object per selected unpaid entry with latefeeamount, amount and semesterid, sent as
     * feepostdata when a transaction id is requested.
     */
    JSONArray feepostdata;
    /**
     * Semester names of every uncleared entry, selected or not, joined with no separator and used
     * as the aggrepay payment description.
     */
    String feeDescription = "";
    ProgressDialog pdialog;
    CustomTextView charge_card_tv, charge_dcard_tv, gst_nb_tv, charge_nb_tv, card_gst_tv, card_totalamount_tv, nb_totalamount_tv, help_email_tv, transaction_info_tv;
    CustomTextView payemt_detail_tv;
    CustomButton editAddressBtn, editEmailBtn, editPhoneBtn, editCityBtn, editStateBtn, editZipBtn, btn_paynow, btn_cancel, tncBtn;
    CustomEditText edtEmail, edtuser, editPhone, edtAddress, edtCity, edtState, edtZip;
    private String merchentkey;
    private String salt;
    private String baseurl;
    private String hashsequence;
    private String hasrequestkey;
    private String hasresponsekey;
    private String productid;
    private String trandpd;
    private String surl;
    private String furl;
    private String murl;

    private String clientcode;
    private String custacno;
    private String pgname;
    /**
     * Status text returned by the atom activity; it is read again inside the response loop to
     * choose S or F for the f_code key.
     */
    String message = "";
    AppCompatSpinner spinnerUserType;
    /**
     * Spinner position. It picks the discriminator from Global.paymentTypeList for atom and
     * decides chargeSet in the spinner listener.
     */
    int paymentModeType = 0;

    /**
     * Percent rates applied to Amount in init(). For Amount 1000, the credit card charge is 12,
     * the debit card charge is 10 and the net banking charge is 180.
     */
    float ccardPercentage = 1.2f, dcardPercentage = 1.0f, nbPercentage = 18.0f;

    /**
     * Empty until getTxnId succeeds. Both SDK launch methods check it first and request one when
     * it is empty, and every posted result and alert message quotes it.
     */
    String transactionid = "";

    /**
     * Set from the spinner selection; its value is not read anywhere else on this screen.
     */
    float chargeSet = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razorpayment);

        // Preload payment resources
        Checkout.preload(getApplicationContext());
        // The launching intent must carry a bundle under "BUNDLE" holding the fee list under
        // "FEE". If the bundle is absent, getBundleExtra returns null and the next line throws.
        Bundle bundleObject = getIntent().getBundleExtra("BUNDLE");
        feeList = (ArrayList<ListFess>) bundleObject.getSerializable("FEE");
        feepostdata = new JSONArray();
        for (ListFess clsFL : feeList) {

            // Entries already cleared are skipped entirely. Uncleared ones always add their
            // semester name to the description, but only those not flagged as not-selected add to
            // Amount and feepostdata.
            if (!clsFL.isFeeCleared()) {
                feeDescription = feeDescription + clsFL.semesterName;
                JSONObject object = new JSONObject();
                if (!clsFL.isNotSelected()) {
                    // Rows with flag D add their amount and rows with flag C subtract it. For
                    // example, D 5000, D 200 with narration "Late Fee" and C 500 give amount 4700
                    // and lateFee 200. A row with any other flag is ignored in the total.
                    float amount = 0, lateFee = 0;
                    for (FeeStructure cls : clsFL.getFeeStructures()) {
                        // A later row whose narration contains "Late Fee" overwrites an earlier
                        // one, so latefeeamount holds the last such row's value, not a sum. That
                        // row still counts toward amount through its D or C flag.
                        if (cls.getNarration().contains("Late Fee")) {
                            lateFee = Float.parseFloat(cls.getAmt());
                        }
                        if (cls.getFeeflag().equalsIgnoreCase("D")) {
                            amount = amount + Float.parseFloat(cls.getAmt());
                        } else if (cls.getFeeflag().equalsIgnoreCase("C")) {
                            amount = amount - Float.parseFloat(cls.getAmt());
                        }

                    }
                    // Amount is increased inside the try block after the puts. If a put throws,
                    // that entry is left out of both the total and feepostdata, which keeps the
                    // two consistent.
                    try {
                        object.put("latefeeamount", lateFee);
                        object.put("amount", amount);
                        object.put("semesterid", clsFL.getSemesterid());
                        Amount = Amount + amount;
                        feepostdata.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        getPGConfigJsonData = new GetJsonData(this);
        getTxnIdJsonData = new GetJsonData(this);
        sentPaymentResponse = new GetJsonData(this);

        // Shared dialog that the config, transaction-id, profile-update and result-post calls show
        // and dismiss; being non-cancelable, it blocks the screen until a listener dismisses it.
        pdialog = new ProgressDialog(RazorPayActivity.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        // init() must run after the fee loop, because the charge and total labels it fills are
        // computed from Amount once and are not recomputed later.
        init();
        // Starts the request chain. Nothing payable is shown until the config response arrives and
        // setPaymentView makes one of the two button layouts visible.
        getPGConfigData();
    }

    /**
     * Launches the atom payment activity with the config values and the edited contact fields. The
     * result returns to onActivityResult under request code 10000.
     */
    private void callAtomPayment() {


        // Without a transaction id the launch is deferred. fromRetry makes getTxnId's success
        // listener call callPaymentType again, which re-enters this method once transactionid is
        // set.
        if (transactionid == null || transactionid.equals("")) {
            fromRetry = true;
            getTxnId();
            return;
        }
        Intent intent = new Intent(RazorPayActivity.this, PayActivity.class);

        intent.putExtra("merchantId", merchentkey);
        intent.putExtra("txnscamt", "0");
        // The merchant key from the config response is sent both as merchantId and as loginid, and
        // trandpd as the password.
        intent.putExtra("loginid", merchentkey);
        intent.putExtra("password", trandpd);
        intent.putExtra("prodid", productid);
        intent.putExtra("txncurr", "INR");
        // The client code is sent Base64 encoded through encodeBase64, so it can be null if
        // encoding fails.
        intent.putExtra("clientcode", encodeBase64(clientcode));
        intent.putExtra("custacc", custacno);
        intent.putExtra("channelid", "INT");
        // Float concatenation gives a decimal string, so a total of 4700 is sent as "4700.0".
        intent.putExtra("amt", Amount + "");
        intent.putExtra("txnid", transactionid);
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        // Local timestamp in day/month/year 24-hour form, for example 05/03/2024 14:07:09, taken
        // at launch time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = sdf.format(cal.getTime());
        intent.putExtra("date", formattedDate);

        // The discriminator is chosen by spinner position, so Global.paymentTypeList must have an
        // entry for every position the spinner can report.
        intent.putExtra("discriminator", Global.paymentTypeList.get(paymentModeType));

        intent.putExtra("signature_request", hasrequestkey);
        intent.putExtra("signature_response", hasresponsekey);

        // murl from the config response is used as the return URL here and in the aggrepay
        // parameters.
        intent.putExtra("ru", murl);
        intent.putExtra("customerName", Utils.getSavedPreferences(RazorPayActivity.this, Global.studentname, ""));
        intent.putExtra("customerEmailID", edtEmail.getText().toString());
        intent.putExtra("customerMobileNo", editPhone.getText().toString());
        intent.putExtra("billingAddress", edtAddress.getText().toString());

        // Global.srcode is filled by the student-info response in makeJsonObjReq, which runs
        // before a transaction id is fetched for atom and aggrepay.
        intent.putExtra("optionalUdf9", Global.srcode);

        // 10000 must match the request code checked in onActivityResult, or the result would fall
        // through without status parsing.
        startActivityForResult(intent, 10000);

    }

    /**
     * Called only after a successful config response. Both layouts are hidden first so that
     * exactly one becomes visible, even if this runs again.
     */
    private void setPaymentView() {
        atomBtnLayout.setVisibility(View.GONE);
        razorBtnLayout.setVisibility(View.GONE);

        // The gateway name is matched case-insensitively. A null pgname would throw here because
        // toLowerCase is called on it.
        switch (pgname.toLowerCase()) {
            case "atom":
                // Atom and aggrepay share the same button layout; their contact details are loaded
                // first, and makeJsonObjReq requests the transaction id when it finishes.
                makeJsonObjReq();
                atomBtnLayout.setVisibility(View.VISIBLE);
                break;
            case "aggrepay":
                makeJsonObjReq();
                atomBtnLayout.setVisibility(View.VISIBLE);
                break;
            default:
                razorBtnLayout.setVisibility(View.VISIBLE);
                // For any other gateway name the transaction id is requested at once, since no
                // student-info lookup is made.
                getTxnId();
                break;
        }
    }

    /**
     * Entry point for the pay actions. When an earlier validation failure cleared profileCompelte,
     * the profile is pushed to the server first; its success handler sets the flag and calls this
     * method again.
     */
    private void callPaymentType() {
        if (!profileCompelte) {
            updateProfile();
            return;
        }
        switch (pgname.toLowerCase()) {
            case "atom":
                callAtomPayment();
                break;
            case "aggrepay":
                callAggrePayment();
                break;
            // For gateways other than atom and aggrepay nothing is launched here; the Razorpay
            // button itself calls startPayment.
            default:
                razorBtnLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the aggrepay PaymentParams from the config and the edited form fields and starts the
     * SDK. The result is handled in the PGConstants.REQUEST_CODE branch of onActivityResult.
     */
    private void callAggrePayment() {

        // Same deferral as for atom: a missing transaction id is fetched first, and getTxnId's
        // listener re-enters callPaymentType.
        if (transactionid == null || transactionid.equals("")) {
            fromRetry = true;
            getTxnId();
            return;
        }

        PaymentParams mPaymentParams = new PaymentParams();
        // hashsequence from the config response is passed as the API key for this gateway.
        mPaymentParams.setAPiKey(hashsequence);
        mPaymentParams.setAmount(Amount + "");
        mPaymentParams.setEmail(edtEmail.getText().toString());
        mPaymentParams.setName(Utils.getSavedPreferences(RazorPayActivity.this, Global.studentname, ""));
        mPaymentParams.setPhone(editPhone.getText().toString());
        mPaymentParams.setOrderId(transactionid);
        mPaymentParams.setCurrency("INR");
        // Comma-separated option codes exactly as handed to the SDK.
        mPaymentParams.setPaymentOptions("cc,nb,w,atm");
        mPaymentParams.setDescription(feeDescription);
        mPaymentParams.setCity(edtCity.getText().toString());
        mPaymentParams.setState(edtState.getText().toString());
        mPaymentParams.setAddressLine1(edtAddress.getText().toString());
        mPaymentParams.setZipCode(edtZip.getText().toString());
        mPaymentParams.setCountry("IND");
        mPaymentParams.setReturnUrl(murl);
        // The mode string is fixed here rather than taken from the config response.
        mPaymentParams.setMode("LIVE");
        //udf parameter
        mPaymentParams.setUdf1(Global.srcode);
        // custacno from the config response goes in the second user-defined field.
        mPaymentParams.setUdf2(custacno);
        // The launch timestamp, in the same format as for atom, is placed in the third
        // user-defined field.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = sdf.format(cal.getTime());
        mPaymentParams.setUdf3(formattedDate);
        mPaymentParams.setEnableAutoRefund("n");
        PaymentGatewayPaymentInitializer mPaymentGatewayPaymentInitializer = new PaymentGatewayPaymentInitializer(mPaymentParams, RazorPayActivity.this);
        mPaymentGatewayPaymentInitializer.initiatePaymentProcess();
    }

    /**
     * Posts the edited email, state, city and pincode along with saved credentials to
     * v1/student/updatepginfo. Only a response with status true and respCode 200 marks the profile
     * complete and retries the payment; any other response just closes the dialog.
     */
    private void updateProfile() {
        pdialog.show();
        JSONObject object = new JSONObject();
        try {
            // Clears gotTransactionid even though this call does not fetch one.
            gotTransactionid = false;
            object.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            object.put("token", Utils.getSavedPreferences(this, "token", ""));
            object.put("refid", Utils.getSavedPreferences(this, "refid", ""));
            object.put("schoolid", Utils.getSavedPreferences(this, "schoolid", ""));
            object.put("sessionid", Utils.getSavedPreferences(this, Global.sessionid, ""));
            object.put("mobileno", Utils.getSavedPreferences(this, Global.userPhone, ""));
            object.put("email", edtEmail.getText().toString());
            object.put("state", edtState.getText().toString());
            object.put("city", edtCity.getText().toString());
            object.put("pincode", edtZip.getText().toString());
            // Reuses getTxnIdJsonData, so this listener takes the place of any listener registered
            // earlier by getTxnId on that object.
            getTxnIdJsonData.fetchJsonByPost(Global.restapi + "v1/student/updatepginfo", object.toString());
            getTxnIdJsonData.setOnJsonLoadListener(new OnJsonLoadListener() {
                @Override
                public void onFinishLoad(String response) {
                    try {
                        pdialog.dismiss();
                        JSONObject res = new JSONObject(response);
                        try {
                            // getBoolean and getInt throw when a key is missing, and the inner
                            // catch then swallows the error, so the payment is not retried.
                            if (res.getBoolean("status")) {
                                if (res.getInt("respCode") == 200) {
                                    profileCompelte = true;
                                    callPaymentType();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToLoad(String failure) {
                    pdialog.dismiss();
                    Log.d("request", failure.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only after the latest pgrequestupdate response carried status true, respCode 200 and
     * respStatus success.
     */
    boolean gotTransactionid;

    /**
     * Requests a payment transaction id from fee/pgrequestupdate for the fee objects built in
     * onCreate. On success it stores the id, shows it and, when the request was a retry from a
     * launch method, continues to the gateway.
     */
    private void getTxnId() {
        pdialog.show();
        JSONObject object = new JSONObject();
        try {
            // Reset before each request so a stale success cannot trigger the retry below.
            gotTransactionid = false;
            object.put("scode", Utils.getSavedPreferences(this, "scode", ""));
            object.put("token", Utils.getSavedPreferences(this, "token", ""));
            object.put("refid", Utils.getSavedPreferences(this, "refid", ""));
            object.put("schoolid", Utils.getSavedPreferences(this, "schoolid", ""));
            object.put("sessionid", Utils.getSavedPreferences(this, Global.sessionid, ""));
            object.put("mobileno", Utils.getSavedPreferences(this, Global.userPhone, ""));
            // The discriminator is sent as the fixed value "ALL" here, unlike the spinner-based
            // one sent to atom.
            object.put("discriminator", "ALL");
            object.put("feepostdata", feepostdata);
            getTxnIdJsonData.fetchJsonByPost(Global.restapi + "fee/pgrequestupdate", object.toString());
            getTxnIdJsonData.setOnJsonLoadListener(new OnJsonLoadListener() {
                @Override
                public void onFinishLoad(String response) {
                    try {
                        pdialog.dismiss();
                        JSONObject res = new JSONObject(response);
                        try {
                            if (res.getBoolean("status")) {
                                if (res.getInt("respCode") == 200) {
                                    // All three checks must pass. For example, respCode 200 with
                                    // respStatus "failed" leaves transactionid unchanged and
                                    // gotTransactionid false.
                                    if (res.getString("respStatus").equalsIgnoreCase("success")) {
                                        transactionid = res.getString("transactionid");
                                        transaction_info_tv.setText("Payment Transaction ID is " + transactionid);
                                        gotTransactionid = true;
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Checked outside the inner try, so a parse error after the id was stored
                        // still allows the retry if the flag was set.
                        if (gotTransactionid && fromRetry) {
                            callPaymentType();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToLoad(String failure) {
                    pdialog.dismiss();
                    Log.d("request", failure.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the student's contact details from the studentinfo endpoint with Volley, fills the
     * form and preferences, and then requests a transaction id.
     */
    private void makeJsonObjReq() {
        // A new request queue is created on each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        // This local dialog hides the shared field, so the config and transaction-id calls use a
        // different dialog instance.
        final ProgressDialog pdialog = new ProgressDialog(RazorPayActivity.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String url = Global.restapi + "studentinfo";

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("refid", Utils.getSavedPreferences(RazorPayActivity.this, "refid", ""));
        postParams.put("sessionid", Utils.getSavedPreferences(RazorPayActivity.this, Global.sessionid, ""));
        postParams.put("scode", Utils.getSavedPreferences(RazorPayActivity.this, "scode", ""));
        postParams.put("token", Utils.getSavedPreferences(RazorPayActivity.this, "token", ""));
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissal is guarded and any exception is sent to Crashlytics,
                                // so a dialog that is no longer attached cannot stop the form from
                                // being filled.
                                if (RazorPayActivity.this != null && pdialog != null && pdialog.isShowing()) {
                                    try {
                                        pdialog.dismiss();
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                                Utils.write("chidjson==" + response);
                                try {

                                    // getString throws JSONException when a key is absent. Then
                                    // the rest of this block is skipped, including saving
                                    // preferences and calling getTxnId.
                                    edtuser.setText(response.getString("firstName"));
                                    edtAddress.setText(response.getString("permanentAddress"));

                                    // Picks the first non-empty contact in the order father,
                                    // mother, guardian; when all are empty the phone stays "NA".
                                    String phone = "NA";
                                    if (response.getString("fatherContact") != null && !response.getString("fatherContact").equals("")) {
                                        phone = response.getString("fatherContact");
                                    } else if (response.getString("motherContact") != null && !response.getString("motherContact").equals("")) {
                                        phone = response.getString("motherContact");
                                    } else if (response.getString("guardianContact") != null && !response.getString("guardianContact").equals("")) {
                                        phone = response.getString("guardianContact");
                                    }
                                    editPhone.setText(phone);
                                    // Same father, mother, guardian order for email. "NA" or the
                                    // literal text "null" is not written into the email field.
                                    String email = "NA";
                                    if (response.getString("fatherEmail") != null && !response.getString("fatherEmail").equals("")) {
                                        email = response.getString("fatherEmail");
                                    } else if (response.getString("motherEmail") != null && !response.getString("motherEmail").equals("")) {
                                        email = response.getString("motherEmail");
                                    } else if (response.getString("guardianEmail") != null && !response.getString("guardianEmail").equals("")) {
                                        email = response.getString("guardianEmail");
                                    }
                                    // A JSON null read with getString comes back as the text
                                    // "null", which is why that value is rejected like "NA".
                                    if (!email.equalsIgnoreCase("NA") && !email.equalsIgnoreCase("null")) {
                                        edtEmail.setText(email);
                                    }

                                    if (!phone.equalsIgnoreCase("NA") && !phone.equalsIgnoreCase("null")) {
                                        editPhone.setText(phone);
                                    }
                                    // pincode, city and state are optional. A missing key or a
                                    // value of "null" or "na" in any case leaves the field empty,
                                    // which the pay-now check then asks the user to fill for
                                    // non-atom gateways.
                                    if (response.has("pincode") && !response.getString("pincode").equalsIgnoreCase("null") && !response.getString("pincode").equalsIgnoreCase("na")) {
                                        edtZip.setText(response.getString("pincode"));
                                    } else {
                                        edtZip.setText("");
                                    }
                                    if (response.has("city") && !response.getString("city").equalsIgnoreCase("null") && !response.getString("city").equalsIgnoreCase("na")) {
                                        edtCity.setText(response.getString("city"));
                                    } else {
                                        edtCity.setText("");
                                    }
                                    if (response.has("state") && !response.getString("state").equalsIgnoreCase("null") && !response.getString("state").equalsIgnoreCase("na")) {
                                        edtState.setText(response.getString("state"));
                                    } else {
                                        edtState.setText("");
                                    }
                                    // The phone and email are saved even when they are "NA". The
                                    // pay-now handler later replaces such placeholders with what
                                    // the user entered.
                                    Utils.savePreferences(RazorPayActivity.this, Global.studentname, response.getString("firstName"));
                                    Utils.savePreferences(RazorPayActivity.this, Global.userPhone, phone);
                                    Utils.savePreferences(RazorPayActivity.this, Global.userEmail, email);
                                    Utils.savePreferences(RazorPayActivity.this, Global.userAdd, response.getString("permanentAddress"));
                                    // Stored globally because both gateway launches put it in a
                                    // user-defined field.
                                    Global.srcode = response.getString("srcode");
                                    // Only a fully parsed student-info response leads on to the
                                    // transaction-id request.
                                    getTxnId();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                RazorPayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.write("ERRor==" + error.getMessage());
                        pdialog.dismiss();
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        // Adding request to request queue
        queue.add(jsonObjReq);
    }

    /**
     * Fetches the gateway configuration from fee/pgconfig. On status true it fills every config
     * field and calls setPaymentView; otherwise no button layout is shown.
     */
    private void getPGConfigData() {
        pdialog.show();

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("refid", Utils.getSavedPreferences(RazorPayActivity.this, "refid", ""));
        postParams.put("token", Utils.getSavedPreferences(RazorPayActivity.this, "token", ""));
        postParams.put("scode", Utils.getSavedPreferences(RazorPayActivity.this, "scode", ""));
        postParams.put("schoolid", Utils.getSavedPreferences(RazorPayActivity.this, "schoolid", ""));
        getPGConfigJsonData.fetchJsonByPost(Global.restapi + "fee/pgconfig", new JSONObject(postParams).toString());
        getPGConfigJsonData.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String response) {
                try {
                    pdialog.dismiss();
                    JSONObject res = new JSONObject(response);
                    try {
                        // All fourteen getString calls must succeed before setPaymentView runs; a
                        // single missing key lands in the inner catch and leaves the screen
                        // without payment buttons.
                        if (res.getBoolean("status")) {
                            merchentkey = res.getString("merchentkey");
                            salt = res.getString("salt");
                            baseurl = res.getString("baseurl");
                            hashsequence = res.getString("hashsequence");
                            hasrequestkey = res.getString("hasrequestkey");
                            hasresponsekey = res.getString("hasresponsekey");
                            productid = res.getString("productid");
                            trandpd = res.getString("trandpd");
                            surl = res.getString("surl");
                            furl = res.getString("furl");
                            murl = res.getString("murl");
                            pgname = res.getString("pgname");
                            clientcode = res.getString("clientcode");
                            custacno = res.getString("custacno");
                            setPaymentView();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToLoad(String failure) {
                Log.d("request", failure);
                pdialog.dismiss();
            }
        });
    }


    /**
     * Opens the Razorpay checkout with fixed options. Its outcome arrives through onPaymentSuccess
     * or onPaymentError, not through onActivityResult.
     */
    public void startPayment() {
        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");
        co.setImage(R.drawable.sicon);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Fees Desk");
            options.put("description", "Fees Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("amount", "0.00");

            JSONObject preFill = new JSONObject();
            preFill.put("email", "test@razorpay.com");
            preFill.put("contact", "1234566789");

            options.put("prefill", preFill);

            co.open(RazorPayActivity.this, options);
        } catch (Exception e) {
            Toast.makeText(RazorPayActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Set when a launch method had to fetch a transaction id first, telling getTxnId's listener to
     * continue to callPaymentType.
     */
    boolean fromRetry;
    /**
     * Starts true and is cleared by the pay-now checks for city, state, zip, phone and email. A
     * cleared flag makes the next callPaymentType push the profile before paying.
     */
    boolean profileCompelte = true;

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {

            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("RESULTCODE--->" + resultCode);
        System.out.println("REQUESTCODE--->" + requestCode);
        System.out.println("RESULT_OK--->" + RESULT_OK);
        Map<String, String> postParams = new HashMap<String, String>();
        // Defaults used when a branch sets no outcome of its own.
        String alertMessage = "You payment of Rs." + Amount + " is done. Your Transaction ID for this payment is " + transactionid;
        String alertTitle = "Payment Successful";
        boolean flagtoPrint = true;
        // Result of the aggrepay SDK. RESULT_OK is parsed here; RESULT_CANCELED shows an abort
        // alert and returns without posting anything.
        if (requestCode == PGConstants.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    String paymentResponse = data.getStringExtra(PGConstants.PAYMENT_RESPONSE);
                    System.out.println("paymentResponse: " + paymentResponse);

                    AggrepayResponse response = new AggrepayResponse();
                    JSONObject jsonObject = null;
                    // The SDK can return the text "null". It is turned into a synthetic response
                    // with code 1000, which the switch below reports as a failure.
                    if (!paymentResponse.equals("null")) {
                        jsonObject = new JSONObject(paymentResponse);
                        Gson gson = new GsonBuilder().create();
                        response = gson.fromJson(jsonObject.toString(), AggrepayResponse.class);
                    } else {
                        System.out.println("Transaction Error!");
                        response.setResponse_message("Fail");
                        response.setResponse_code("1000");
                    }


                    postParams.put("transactionid", transactionid);
                    postParams.put("token", Utils.getSavedPreferences(RazorPayActivity.this, "token", ""));
                    postParams.put("scode", Utils.getSavedPreferences(RazorPayActivity.this, "scode", ""));
                    postParams.put("schoolid", Utils.getSavedPreferences(RazorPayActivity.this, "schoolid", ""));
                    postParams.put("sessionid", Utils.getSavedPreferences(RazorPayActivity.this, Global.sessionid, ""));
                    postParams.put("mobileno", Utils.getSavedPreferences(RazorPayActivity.this, Global.userPhone, ""));
                    postParams.put("accountno", "NA");
                    // Channel and mode from the gateway response are posted as bankname and
                    // descbank, and its transaction id fills both the response and bank
                    // transaction id fields.
                    postParams.put("bankname", response.getPayment_channel());
                    postParams.put("descbank", response.getPayment_mode());
                    postParams.put("resptransactionid", response.getTransaction_id());
                    postParams.put("banktransactionid", response.getTransaction_id());


                    // Code "0" is success and "1000" is failure; any other code, such as "1030",
                    // is recorded as cancelled with status C.
                    switch (response.getResponse_code()) {
                        case "0":
                            alertTitle = "Payment Successful";
                            alertMessage = "You payment of Rs." + Amount + " is done. Your Transaction ID for this payment is " + transactionid;
                            postParams.put("paymentStatus", "S");
                            flagtoPrint = true;
                            break;
                        case "1000":
                            alertTitle = "Payment Failed";
                            alertMessage = "You payment of Rs." + Amount + " failed. Your Transaction ID for this payment is " + transactionid;
                            postParams.put("paymentStatus", "F");
                            flagtoPrint = false;
                            break;
                        default:
                            alertTitle = "Payment Cancelled";
                            alertMessage = "You payment of Rs." + Amount + " cancelled. Your Transaction ID for this payment is " + transactionid;
                            postParams.put("paymentStatus", "C");
                            flagtoPrint = false;
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable gateway answer is posted and shown as an error, not a success.
                    postParams.put("paymentStatus", "E");
                    flagtoPrint = false;
                    alertTitle = "Payment Error";
                    alertMessage = "You payment of Rs." + Amount + " not done. Your Transaction ID for this payment is " + transactionid + " You may report this error if your amount is deducted from your account, Please contact to school office.";
                }


            }
            if (resultCode == Activity.RESULT_CANCELED) {
                showAlert("Payment Aborted", "You payment of Rs." + Amount + " is aborted. Please try again to make payment", R.drawable.ic_cancel_red_24dp, null);
                return;
            }
        }

        // Result of the atom activity launched with request code 10000.
        if (requestCode == 10000) {
            if (data != null) {
                message = data.getStringExtra("status");
                System.out.println("PAYMENT_STATUS--->" + message);
            }

            // A missing intent or status, or a status containing "Signature Mismatch", is treated
            // as aborted and returns before anything is posted.
            if (data == null || message == null || message.contains("Signature Mismatch")) {
                showAlert("Payment Aborted", "You payment of Rs." + Amount + " is aborted. Please try again to make payment", R.drawable.ic_cancel_red_24dp, null);
                return;
            }
            // Keys and values are parallel arrays read by the same index, so resValue must be at
            // least as long as resKey.
            String[] resKey = data.getStringArrayExtra("responseKeyArray");
            String[] resValue = data.getStringArrayExtra("responseValueArray");

            postParams.put("transactionid", transactionid);
            postParams.put("token", Utils.getSavedPreferences(RazorPayActivity.this, "token", ""));
            postParams.put("scode", Utils.getSavedPreferences(RazorPayActivity.this, "scode", ""));
            postParams.put("schoolid", Utils.getSavedPreferences(RazorPayActivity.this, "schoolid", ""));
            postParams.put("sessionid", Utils.getSavedPreferences(RazorPayActivity.this, Global.sessionid, ""));
            postParams.put("mobileno", Utils.getSavedPreferences(RazorPayActivity.this, Global.userPhone, ""));
            postParams.put("accountno", "NA");
            postParams.put("descbank", "NA");
            if (resKey != null && resValue != null) {

                for (int i = 0; i < resKey.length; i++) {
                    System.out.println("  " + i + " resKey : " + resKey[i] + " resValue : " + resValue[i]);
                    // Keys are matched with contains, so one key can set several fields. For
                    // example, "bank_txn" matches both the bank and the bank_txn tests and sets
                    // bankname and banktransactionid to the same value.
                    if (resKey[i].contains("discriminator")) {
                        postParams.put("discriminator", resValue[i]);
                    }
                    if (resKey[i].contains("card")) {
                        postParams.put("cardnumber", resValue[i]);
                    }
                    if (resKey[i].contains("bank")) {
                        postParams.put("bankname", resValue[i]);
                    }
                    if (resKey[i].contains("mer_txn")) {
                        postParams.put("resptransactionid", resValue[i]);
                    }
                    if (resKey[i].contains("bank_txn")) {
                        postParams.put("banktransactionid", resValue[i]);
                    }
                    // First guess from the status text: a message containing "Successful" gives S,
                    // anything else F.
                    if (resKey[i].contains("f_code")) {
                        if (message.contains("Successful")) {
                            postParams.put("paymentStatus", "S");
                        } else {
                            postParams.put("paymentStatus", "F");
                        }
                    }
                    // The code value then overrides that guess: success_00 gives S, F_05 gives F
                    // and C_06 gives C. Any other value keeps the guessed status while the title,
                    // message and flag keep their initial values.
                    if (resKey[i].contains("f_code")) {
                        if (resValue[i].contains("success_00")) {
                            postParams.put("paymentStatus", "S");
                            alertTitle = "Payment Successful";
                            alertMessage = "You payment of Rs." + Amount + " is done. Your Transaction ID for this payment is " + transactionid;
                            flagtoPrint = true;
                        } else if (resValue[i].contains("F_05")) {

                            postParams.put("paymentStatus", "F");
                            alertTitle = "Payment Failed";
                            alertMessage = "You payment of Rs." + Amount + " failed. Your Transaction ID for this payment is " + transactionid + " You may report this error if your amount is deducted from your account, Please contact to school office.";
                            flagtoPrint = false;
                        } else if (resValue[i].contains("C_06")) {
                            postParams.put("paymentStatus", "C");
                            alertTitle = "Payment Cancelled";
                            alertMessage = "You payment of Rs." + Amount + " cancelled. Your Transaction ID for this payment is " + transactionid + " You may report this error if your amount is deducted from your account, Please contact to school office.";
                            flagtoPrint = false;
                        }

                    }
                }
            }
            // If no f_code key was seen, the payment is posted and shown as an error with status
            // E.
            if (!postParams.containsKey("paymentStatus")) {
                postParams.put("paymentStatus", "E");
                flagtoPrint = false;
                alertTitle = "Payment Error";
                alertMessage = "You payment of Rs." + Amount + " not done. Your Transaction ID for this payment is " + transactionid + " You may report this error if your amount is deducted from your account, Please contact to school office.";
            }
        }


        // Every path that did not return above posts postParams to fee/pgresponseupdate and waits
        // for the server before showing any outcome.
        pdialog.show();
        sentPaymentResponse.fetchJsonByPost(Global.restapi + "fee/pgresponseupdate", new JSONObject(postParams).toString());
        // Final copies let the anonymous listener read the outcome chosen above.
        boolean finalFlagtoPrint = flagtoPrint;
        String finalAlertTitle = alertTitle;
        String finalAlertMessage = alertMessage;
        sentPaymentResponse.setOnJsonLoadListener(new OnJsonLoadListener() {
            @Override
            public void onFinishLoad(String response) {
                try {
                    pdialog.dismiss();
                    JSONObject res = new JSONObject(response);
                    try {
                        // The gateway outcome is shown only after the server acknowledges it. Only
                        // a success alert gets a click handler, and that handler closes the
                        // screen.
                        if (res.getBoolean("status")) {
                            if (finalFlagtoPrint) {
                                showAlert(finalAlertTitle, finalAlertMessage, R.drawable.ic_check_circle_black_24dp, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (finalFlagtoPrint) {
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                showAlert(finalAlertTitle, finalAlertMessage, R.drawable.ic_cancel_red_24dp, null);
                            }
                        } else {
                            // A response with status false, or a failed request, shows the same
                            // "not acknowledged" alert, whatever the gateway reported.
                            showAlert("Payment not Acknowledged", "Payment details are not acknowledged by our server. If amount is deducted from your account kindly report it, Please contact to school.", R.drawable.ic_cancel_red_24dp, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedToLoad(String failure) {
                Log.d("request", failure);
                pdialog.dismiss();
                showAlert("Payment not Acknowledged", "Payment details are not acknowledged by our server. If amount is deducted from your account kindly report it, Please contact to school.", R.drawable.ic_cancel_red_24dp, null);
            }
        });
    }

    /**
     * Returns the Base64 form of the UTF-8 bytes of str, or null when encoding fails; a null
     * argument throws inside the try and also yields null.
     */
    public String encodeBase64(String str) {
        String encode = null;
        System.out.println("[encodeBase64] Base64 encode : " + str);
        try {
            // The DEFAULT flag lets the Android encoder insert line breaks into the output, so the
            // result can end with a newline.
            encode = Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }
        return encode;
    }

    /**
     * Single-button dialog. A null listener leaves the button simply dismissing the dialog.
     */
    private void showAlert(String title, String message, int iconS, DialogInterface.OnClickListener clickListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, clickListener)
                .setIcon(iconS)
                .show();
    }

    /**
     * Binds the views, fills the amount and charge labels once from Amount, and wires the
     * validation, edit-toggle, gateway and spinner listeners.
     */
    private void init() {
        Button btn_pay = findViewById(R.id.btn_pay);
        Button btn_pay_atom = findViewById(R.id.btn_pay_atom);
        txtAmount = findViewById(R.id.txtRazorPayAmount);
        razorBtnLayout = findViewById(R.id.razorBtnLL);
        atomBtnLayout = findViewById(R.id.atombtnLL);
        atomBtnLayout.setVisibility(View.GONE);
        razorBtnLayout.setVisibility(View.GONE);
        payemt_detail_tv = findViewById(R.id.payemt_detail_tv);
        // Amount is final by this point because onCreate totals the fees before calling init().
        payemt_detail_tv.setText("Your school fee Amount selected for payment is Rs." + Amount + " +(Convinence Charge)");
        transaction_info_tv = findViewById(R.id.transaction_info_tv);
        charge_card_tv = findViewById(R.id.charge_card_tv);
        // For Amount 1000 the credit card charge is 1000 × 0.012 = 12 and the debit card charge is
        // 1000 × 0.010 = 10.
        float cardCharge = Amount * (ccardPercentage / 100);
        charge_card_tv.setText("" + cardCharge);
        charge_dcard_tv = findViewById(R.id.charge_dcard_tv);
        charge_dcard_tv.setText("" + Amount * (dcardPercentage / 100));

        card_gst_tv = findViewById(R.id.card_gst_tv);
        card_totalamount_tv = findViewById(R.id.card_totalamount_tv);
        // Adds 18% GST on the card charge: 1000 + 12 + 2.16 gives about 1014.16. Float arithmetic
        // can show extra digits.
        card_totalamount_tv.setText(Amount + cardCharge + (cardCharge * 0.18f) + "");

        // nbPercentage is 18, so for Amount 1000 the net banking charge is 180.
        float nbCharge = Amount * (nbPercentage / 100);
        charge_nb_tv = findViewById(R.id.charge_nb_tv);

        charge_nb_tv.setText(nbCharge + "");

        gst_nb_tv = findViewById(R.id.gst_nb_tv);
        nb_totalamount_tv = findViewById(R.id.nb_totalamount_tv);
        // The net banking total adds 18% of that charge as well: 1000 + 180 + 32.4 gives about
        // 1212.4.
        nb_totalamount_tv.setText((Amount + nbCharge + (nbCharge * 0.18f)) + "");

        help_email_tv = findViewById(R.id.help_email_tv);

        editStateBtn = findViewById(R.id.editStateBtn);
        editCityBtn = findViewById(R.id.editCityBtn);
        editZipBtn = findViewById(R.id.editZipBtn);
        edtuser = findViewById(R.id.edtuser);

        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        edtZip = findViewById(R.id.edtZip);
        edtuser.setText(Utils.getSavedPreferences(RazorPayActivity.this, Global.studentname, "NA"));
        editPhone = findViewById(R.id.editPhone);
        editPhone.setText("");
        edtEmail = findViewById(R.id.edtEmail);
        edtEmail.setText("");
        edtAddress = findViewById(R.id.edtAddress);
        edtAddress.setText(Utils.getSavedPreferences(RazorPayActivity.this, Global.userAdd, "NA"));
        edtEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtState.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtZip.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtCity.setImeOptions(EditorInfo.IME_ACTION_DONE);
        btn_paynow = findViewById(R.id.btn_paynow);
        btn_cancel = findViewById(R.id.btn_cancel);
        tncBtn = findViewById(R.id.tncBtn);

        editPhoneBtn = findViewById(R.id.editPhoneBtn);
        editEmailBtn = findViewById(R.id.editEmailBtn);
        editAddressBtn = findViewById(R.id.editAddressBtn);
        // The underline flag is added to btn_pay's paint flags, and the combined set is applied to
        // the terms button.
        tncBtn.setPaintFlags(btn_pay.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RAZOPAY", edtCity.getText() + " " + edtState.getText() + " " + edtZip.getText());
                // City, state and zip are required only when the gateway is not atom. Phone, email
                // and address are checked for every gateway, and each failed check shows an alert
                // instead of paying.
                if (edtCity.getText().toString().equals("") && !pgname.toLowerCase().equals("atom")) {
                    showAlert("Please provide your City name.", "City Name", R.drawable.ic_cancel_red_24dp, null);
                    profileCompelte = false;
                } else if (edtState.getText().toString().equals("") && !pgname.toLowerCase().equals("atom")) {
                    showAlert("Please provide your State name.", "State Name", R.drawable.ic_cancel_red_24dp, null);
                    profileCompelte = false;
                } else if (edtZip.getText().toString().equals("") && !pgname.toLowerCase().equals("atom")) {
                    showAlert("Please provide your Area zip code.", "Zip Code", R.drawable.ic_cancel_red_24dp, null);
                    profileCompelte = false;
                } else if (editPhone.getText().toString().equals("") || editPhone.getText().toString().length() < 10 || editPhone.getText().toString().length() > 10) {
                    showAlert("Phone number must have 10 numbers.", "Phone Number", R.drawable.ic_cancel_red_24dp, null);
                    profileCompelte = false;
                } else if (edtEmail.getText().toString().equals("") || edtEmail.getText().toString().length() < 3) {
                    showAlert("Email is not in valid format.", "Email Address", R.drawable.ic_cancel_red_24dp, null);
                    profileCompelte = false;
                } else if (edtAddress.getText().toString().equals("") || edtAddress.getText().toString().length() < 3) {
                    showAlert("Address field is not proper.", "Address", R.drawable.ic_cancel_red_24dp, null);
                } else {
                    // A stored email is replaced only when it is empty, "na" or "null" in any case
                    // and differs from the typed one. A real stored email is kept even if the user
                    // edits the field.
                    if ((Utils.getSavedPreferences(RazorPayActivity.this, Global.userEmail, "").equalsIgnoreCase("na") || Utils.getSavedPreferences(RazorPayActivity.this, Global.userEmail, "").equalsIgnoreCase("null") || Utils.getSavedPreferences(RazorPayActivity.this, Global.userEmail, "").equalsIgnoreCase(""))
                            && !Utils.getSavedPreferences(RazorPayActivity.this, Global.userEmail, "").equalsIgnoreCase(edtEmail.getText().toString())) {
                        Utils.savePreferences(RazorPayActivity.this, Global.userEmail, edtEmail.getText().toString());
                    }
                    if ((Utils.getSavedPreferences(RazorPayActivity.this, Global.userPhone, "").equalsIgnoreCase("na") || Utils.getSavedPreferences(RazorPayActivity.this, Global.userPhone, "").equalsIgnoreCase("null") || Utils.getSavedPreferences(RazorPayActivity.this, Global.userPhone, "").equalsIgnoreCase(""))
                            && !Utils.getSavedPreferences(RazorPayActivity.this, Global.userPhone, "").equalsIgnoreCase(editPhone.getText().toString())) {
                        Utils.savePreferences(RazorPayActivity.this, Global.userPhone, editPhone.getText().toString());
                    }
                    // Reached only when all six checks pass.
                    callPaymentType();


                }

            }
        });

        tncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert("Terms & Conditions", "You will be taken to secure external payment gateway to complete the transaction.For security purpose we can track device network.\n*GST on conversion charge is as per the Government rule. \nOnce fees are collected, it will not be cancelled and there is no refund for the amount paid.\n There is no cancellation/refund policy.\n\n ", R.mipmap.ic_launcher, null);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        edtAddress.setOnEditorActionListener(RazorPayActivity.this);
        edtEmail.setOnEditorActionListener(RazorPayActivity.this);
        editPhone.setOnEditorActionListener(RazorPayActivity.this);
        edtCity.setOnEditorActionListener(RazorPayActivity.this);
        edtState.setOnEditorActionListener(RazorPayActivity.this);
        edtZip.setOnEditorActionListener(RazorPayActivity.this);
        editPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPhoneBtn.getText().equals("Edit")) {
                    resetEditFeild(editPhoneBtn, editPhone, true);
                } else {
                    resetEditFeild(editPhoneBtn, editPhone, false);
                }

            }
        });
        editEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editEmailBtn.getText().equals("Edit")) {
                    resetEditFeild(editEmailBtn, edtEmail, true);
                } else {
                    resetEditFeild(editEmailBtn, edtEmail, false);
                }

            }
        });
        editAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editAddressBtn.getText().equals("Edit")) {
                    resetEditFeild(editAddressBtn, edtAddress, true);
                } else {
                    resetEditFeild(editAddressBtn, edtAddress, false);
                }
            }
        });

        editCityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editCityBtn.getText().equals("Edit")) {
                    resetEditFeild(editCityBtn, edtCity, true);
                } else {
                    resetEditFeild(editCityBtn, edtCity, false);
                }
            }
        });

        editZipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editZipBtn.getText().equals("Edit")) {
                    resetEditFeild(editZipBtn, edtZip, true);
                } else {
                    resetEditFeild(editZipBtn, edtZip, false);
                }
            }
        });
        editStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editStateBtn.getText().equals("Edit")) {
                    resetEditFeild(editStateBtn, edtState, true);
                } else {
                    resetEditFeild(editStateBtn, edtState, false);
                }
            }
        });


        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();


            }
        });
        btn_pay_atom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button goes straight to callPaymentType without the pay-now field checks.
                callPaymentType();

            }
        });


        spinnerUserType = findViewById(R.id.spinnerpaymentmode);

        // Positions 0 and 1 set chargeSet to the card charge and any other position sets it to 0;
        // the position is also kept for the atom discriminator.
        spinnerUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                paymentModeType = position;
                if (paymentModeType == 1 || paymentModeType == 0) {

                    chargeSet = cardCharge;
                } else if (paymentModeType == 1) {
                    chargeSet = nbCharge;
                } else {
                    chargeSet = 0.0f;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        txtAmount.setText("INR " + Amount);


    }

    /**
     * Keeps at most one field editable: every field is made unfocusable and every button reset to
     * "Edit". When faltag is true, only the given field regains touch focus, its button reads
     * "Done" and the keyboard is shown; when false, the keyboard is hidden.
     */
    private void resetEditFeild(CustomButton button, CustomEditText editText, boolean faltag) {
        // setFocusable(false) also turns off focus in touch mode, which is what makes a field
        // read-only again.
        edtEmail.setFocusable(false);
        editPhone.setFocusable(false);
        edtCity.setFocusable(false);
        edtState.setFocusable(false);
        edtZip.setFocusable(false);
        edtAddress.setFocusable(false);
        editAddressBtn.setText("Edit");
        editEmailBtn.setText("Edit");

        editPhoneBtn.setText("Edit");
        editCityBtn.setText("Edit");
        editZipBtn.setText("Edit");
        editStateBtn.setText("Edit");


        if (faltag) {
            // Enabling focus in touch mode also makes the view focusable, so requestFocus below
            // can succeed.
            editText.setFocusableInTouchMode(faltag);
            button.setText("Done");

            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            button.setText("Edit");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to a hardware Enter key or the Done action that init() sets on all six fields.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {


            // This call leaves every button but the address one at "Edit" and sets the address
            // button to "Done". The chain below therefore always resets the address button, and
            // every field except the address one ends unfocusable, with the keyboard then hidden.
            resetEditFeild(editAddressBtn, edtAddress, true);
            v.setFocusable(false);
            if (editAddressBtn.getText().toString().equalsIgnoreCase("Done")) {
                editAddressBtn.setText("Edit");
            } else if (editEmailBtn.getText().toString().equalsIgnoreCase("Done")) {
                editEmailBtn.setText("Edit");
            } else if (editPhoneBtn.getText().toString().equalsIgnoreCase("Done")) {
                editPhoneBtn.setText("Edit");
            } else if (editCityBtn.getText().toString().equalsIgnoreCase("Done")) {
                editCityBtn.setText("Edit");
            } else if (editStateBtn.getText().toString().equalsIgnoreCase("Done")) {
                editStateBtn.setText("Edit");
            } else if (editZipBtn.getText().toString().equalsIgnoreCase("Done")) {
                editZipBtn.setText("Edit");
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Returning false lets the default editor handling still run after this.
        return false;

    }
}
