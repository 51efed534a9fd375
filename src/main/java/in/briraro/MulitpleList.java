/*
 * Lists the accounts passed in as a serialized "list" extra and, when one is tapped, asks the
 * server to start a password reset for it. onCreate hands the list to the inner ViewAdapter. A row
 * click calls makeJsonObjReq with that row's global id, which is posted together with the
 * usertypeid and scode extras this activity was started with. On a true status those three values
 * are forwarded to OtpVerify, while back navigation returns to ForgotPassword.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import in.briraro.utils.VolleySingleton;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.briraro.models.NavModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MulitpleList extends Activity {
    /**
     * Static, so it is shared by every instance of this activity and reassigned each time onCreate
     * runs.
     */
    public static RecyclerView navRecycler;
    ArrayList<String> conpos = new ArrayList<>();
    ConnectionDetector cd;
    public ViewAdapter myAdapter;
    ArrayList<ForgotModel> studentList;

    /**
     * Global id of the row last tapped. makeJsonObjReq sets it, and its response handler reads it
     * back to build the next screen's extras.
     */
    String gid = "";
    TextView txtheader;
    LinearLayout arrw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulitple_list);
        cd = new ConnectionDetector(MulitpleList.this);
        navRecycler = findViewById(R.id.navRecycler);
        navRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The caller must store an ArrayList of ForgotModel under "list". If the extra is absent
        // the list is null, and the adapter's size calls then throw.
        studentList = (ArrayList<ForgotModel>) getIntent().getSerializableExtra("list");
        myAdapter = new MulitpleList.ViewAdapter(this, studentList);
        navRecycler.setAdapter(myAdapter);
    }

    /**
     * A non-static inner class, so row clicks can call the activity's makeJsonObjReq directly.
     */
    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {
        ViewAdapter myAdapter;
        public ArrayList<ForgotModel> students;
        Activity activity;
        View view;

        public ViewAdapter(Activity activity, ArrayList<ForgotModel> students) {
            this.activity = activity;
            this.students = students;
        }

        @Override
        public ViewAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutIflater = LayoutInflater.from(parent.getContext());
            view = layoutIflater.inflate(R.layout.list_forward, parent, false);
            return new ViewAdapter.CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            // Tells RecyclerView not to recycle this holder, so each row keeps its own view and
            // its click listener is never reused for another position.
            holder.setIsRecyclable(false);
            Utils.write("json===" + students.size());

            holder.tv_event.setText(students.get(position).getSname());
            holder.tv_date.setText(students.get(position).getStuid());
            // The listener captures position when the row is bound. That matches the list because
            // rows are not recycled and the list is not changed here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    makeJsonObjReq(students.get(position).getGlobalid());
                }
            });
            // The divider view vy is hidden on the last row only. For example, with three
            // accounts, positions 0 and 1 show it and position 2 hides it.
            if (position == students.size() - 1) {
                holder.vy.setVisibility(View.GONE);
            } else {
                holder.vy.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return students.size();
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView tv_event, tv_date;
            View vy;

            public CustomViewHolder(View itemView) {
                super(itemView);
                tv_event = itemView.findViewById(R.id.tv_event);
                tv_date = itemView.findViewById(R.id.tv_date);
                vy = itemView.findViewById(R.id.vy);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. The Intent then brings up
        // ForgotPassword, and FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
        // ForgotPassword instead of stacking a new copy.
        super.onBackPressed();
        Intent intent = new Intent(MulitpleList.this, ForgotPassword.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void makeJsonObjReq(String globalid) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();//The app's one request queue
        // Not cancelable, so the dialog blocks further taps until the response or error handler
        // dismisses it.
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        gid = globalid;
        final ArrayList<NavModel> arrayList = new ArrayList<>();

        // usertypeid and scode come from this activity's own launch extras, so its caller must
        // have set them.
        Map<String, String> map = new HashMap();
        map.put("userid", gid);
        map.put("usertypeid", getIntent().getStringExtra("usertypeid"));
        map.put("scode", getIntent().getStringExtra("scode"));


        Utils.write("pos==" + map);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Global.restapi + "forgetPassword", new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Volley delivers listener callbacks on the main thread, so runOnUiThread
                        // runs this block at once.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pdialog.dismiss();
                                Utils.write("chidjson==" + response);
                                try {
                                    // If studentData is missing, getJSONArray throws. That skips
                                    // the toast and the navigation, and only the stack trace is
                                    // printed.
                                    JSONArray jsonArray = response.getJSONArray("studentData");
                                    Utils.write("jsonArray==" + jsonArray);
                                    String msg = response.getString("respStatus");
                                    Toast.makeText(MulitpleList.this, msg, Toast.LENGTH_SHORT).show();
                                    // status is compared as text ignoring case, so "true" and
                                    // "TRUE" both count as success.
                                    if (response.getString("status").equalsIgnoreCase("true")) {

                                        // OtpVerify receives the tapped gid plus the same scode
                                        // and usertypeid so it can check the OTP for this account.
                                        // This activity stays on the back stack.
                                        Intent intent = new Intent(MulitpleList.this, OtpVerify.class);
                                        intent.putExtra("gid", gid);
                                        intent.putExtra("scode", getIntent().getStringExtra("scode"));
                                        intent.putExtra("usertypeid", getIntent().getStringExtra("usertypeid"));
                                        startActivity(intent);

                                    } else {
                                        Toast.makeText(MulitpleList.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog is closed. Nothing is shown to the
                // user, and the row can be tapped again.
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
}
