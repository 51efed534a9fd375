/*
 * Shows the user's transport allotment and lets them call the listed phone number. When online,
 * onCreate posts the saved refid, session, school code, token and school id to the transportinfo
 * endpoint with Volley. The response fills the text fields only when "isAlloted" parses as true,
 * and it stores phoneNo in phone, which the call button dials. A network error only dismisses the
 * loading dialog.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportInfo extends Activity {
	TextView txtsr, txtdes, txtsn, txtcp, txtvno, txtcn, txtpno, txtheader;
	Button call_dri;
	String phone = "";
	ConnectionDetector cd;
	LinearLayout arrw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport_info);
		txtheader = (TextView) findViewById(R.id.txtheader);
		txtcp = (TextView) findViewById(R.id.txtcp);
		call_dri = (Button) findViewById(R.id.call_dri);
		txtcn = (TextView) findViewById(R.id.txtcn);
		txtdes = (TextView) findViewById(R.id.txtdes);
		txtsr = (TextView) findViewById(R.id.txtsr);
		txtsn = (TextView) findViewById(R.id.txtsn);
		txtvno = (TextView) findViewById(R.id.txtvno);

		txtsr = (TextView) findViewById(R.id.txtsr);
		txtpno = (TextView) findViewById(R.id.txtpno);
		arrw = (LinearLayout) findViewById(R.id.arrwLL);
		txtheader.setText("Transport");

		// Writes the saved ids through Utils.write.
		Utils.write("sss=="
				+ Utils.getSavedPreferences(this, "refid", "")
				+ " "
				+ Utils.getSavedPreferences(this,
						Global.sessionid, "") + " "
				+ Utils.getSavedPreferences(this, "scode", ""));
		cd = new ConnectionDetector(this);
		// Offline, only a toast is shown; the fields keep their layout text and phone stays empty.
		if (cd.isConnectingToInternet())
			makeJsonObjReq();
		else
			Toast.makeText(TransportInfo.this, "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		arrw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The header back arrow behaves like the system back key.
				onBackPressed();
			}
		});
		call_dri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly. If phone is still empty, the URI is just
				// "tel:".
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				// Without the CALL_PHONE permission the tap does nothing, and no permission
				// request is made here.
				if (ActivityCompat.checkSelfPermission(TransportInfo.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				startActivity(intent);
			}
		});
	}

	private void makeJsonObjReq() {
		// A new request queue is created on each call.
		RequestQueue queue = Volley.newRequestQueue(this);
		final ProgressDialog pdialog = new ProgressDialog(TransportInfo.this);
		pdialog.setMessage("Loading...");
		pdialog.setCancelable(false);
		pdialog.show();
		Map<String, Object> jsondata = new HashMap<>();
		jsondata.put("refid",
				Utils.getSavedPreferences(this, "refid", ""));
		jsondata.put("sessionid", Utils
				.getSavedPreferences(this, Global.sessionid, ""));
		jsondata.put("scode",
				Utils.getSavedPreferences(this, "scode", ""));
		jsondata.put("token",
				Utils.getSavedPreferences(this, "token", ""));
		jsondata.put("schoolid",
				Utils.getSavedPreferences(this, "schoolid", ""));

		// The map is sent as the JSON body, and the response is read as a JSONObject.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
				Global.restapi + "transportinfo", new JSONObject(jsondata),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						pdialog.dismiss();
						Utils.write("chidjson==" + response);
						try {
							Utils.write("kafj==="
									+ response.getString("isAlloted"));
							// isAlloted is read as a string and parsed, so only "true" in any
							// letter case fills the fields; otherwise they are left as they were.
							if (Boolean.parseBoolean(response
									.getString("isAlloted"))) {
								txtcp.setText(response
										.getString("contactPerson"));
								txtcn.setText(response
										.getString("contractorName"));
								txtdes.setText(response.getString("destination"));
								// Kept in the field so the call button can dial it later.
								phone = response.getString("phoneNo");
								txtpno.setText(response.getString("phoneNo"));
								txtsr.setText(response.getString("source"));
								txtsn.setText(response.getString("stopName"));
								txtvno.setText(response.getString("vehicleNo"));
							}
						} catch (JSONException e) {
							// A missing key throws part way through, so fields set before it keep
							// their new values.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.write("ERRor==" + error.getMessage());
						pdialog.dismiss();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				// Declares the JSON body with UTF-8 encoding.
				headers.put("Content-Type", "application/json; charset=utf-8");
				return headers;
			}
		};

		// Adding request to request queue
		queue.add(jsonObjReq);

	}
}
