/*
 * Activity that fetches the same feeinfo data and shows one expandable card per term in a
 * RecyclerView. onCreate checks connectivity and calls makeJsonObjReq. That method posts the saved
 * session values, stores each term's raw JSON in the static toComposeArrayList and sets a
 * ViewAdapter over it. Tapping a card toggles its position in conpos, and each bind reads conpos
 * to show or hide that card's detail section.
 */
package in.briraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeesInfo extends Activity {
    /**
     * Static, so it refers to the view of the most recently created instance.
     */
    public static RecyclerView navRecycler;
    public ViewAdapter myAdapter;
    public static ArrayList<JSONObject> toComposeArrayList;
    public static ArrayList<ListFess> tofess;
    TextView txtheader;
    ImageView arrw;
    ConnectionDetector cd;
    /**
     * Positions of expanded cards, stored as decimal strings.
     */
    ArrayList<String> conpos = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_info);
        arrw = (ImageView) findViewById(R.id.arrw);
        txtheader = (TextView) findViewById(R.id.txtheader);
        navRecycler = (RecyclerView) findViewById(R.id.navRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FeesInfo.this);
        navRecycler.setLayoutManager(layoutManager);
        txtheader.setText("Fees");
        cd = new ConnectionDetector(FeesInfo.this);
        if (cd.isConnectingToInternet()) {
            makeJsonObjReq();
        } else {
            Toast.makeText(FeesInfo.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {
        public ArrayList<JSONObject> terms;
        Activity activity;
        ViewAdapter myAdapter;
        View view;

        public ViewAdapter(Activity activity, ArrayList<JSONObject> toComposeArrayList) {
            this.activity = activity;
            this.terms = toComposeArrayList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expand_fee, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, final int position) {
            // Holders are kept out of the recycle pool, so a bound holder is not reused for
            // another position.
            holder.setIsRecyclable(false);
            Utils.write("json===" + terms);
            try {
                holder.name.setText(terms.get(position).getString("semesterName"));
                JSONArray jsonArray = terms.get(position).getJSONArray("feeDetail");
                // Each narration overwrites the last, so fname ends up with the term's final
                // entry; with no entries it keeps the layout's text.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    Utils.write("Name2====" + jsonObject.getString("narration"));
                    holder.fname.setText(jsonObject.getString("narration"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            holder.llparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles this card's membership and redraws all rows. Example: tapping card 2
                    // twice adds "2", then removes it. The String argument selects remove(Object),
                    // not remove(int).
                    if (!conpos.contains("" + position)) {
                        conpos.add("" + position);

                    } else {
                        conpos.remove("" + position);
                    }
                    notifyDataSetChanged();
                }
            });
            // An expanded card shows llexp with the adm icon; a collapsed one hides llexp and
            // shows addb.
            if (conpos.contains("" + position)) {
                holder.llexp.setVisibility(View.VISIBLE);
                holder.imgplus.setBackgroundResource(R.drawable.adm);
            } else {
                holder.llexp.setVisibility(View.GONE);
                holder.imgplus.setBackgroundResource(R.drawable.addb);
            }
        }

        @Override
        public int getItemCount() {
            return terms.size();
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView name, fname, phoneno;
            ImageView ivNavIcon,imgplus;
            Button btndetails;
            LinearLayout llparent,llexp;

            public CustomViewHolder(View view) {
                super(view);
                this.name = (TextView) view.findViewById(R.id.name);
                this.fname = (TextView) view.findViewById(R.id.fname);
                this.llparent = (LinearLayout)view.findViewById(R.id.llparent);
                this.llexp = (LinearLayout)view.findViewById(R.id.llexp);
                this.imgplus = (ImageView)view.findViewById(R.id.imgplus);
            }
        }
    }

    // Main Json Request
    private void makeJsonObjReq() {
        // A new request queue is built on each call.
        RequestQueue queue = Volley.newRequestQueue(FeesInfo.this);//Creating request queue
        final ProgressDialog pdialog = new ProgressDialog(FeesInfo.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        toComposeArrayList = new ArrayList<JSONObject>();
        tofess = new ArrayList<ListFess>();

        Map<String, String> param = new HashMap<String, String>();//Creating map for parameter

        param.put("refid", Utils.getSavedPreferences(FeesInfo.this, "refid", ""));
        param.put("sessionid", Utils.getSavedPreferences(FeesInfo.this, Global.sessionid, ""));
        param.put("scode", Utils.getSavedPreferences(FeesInfo.this, "scode", ""));
        param.put("token", Utils.getSavedPreferences(FeesInfo.this, "token", ""));
        param.put("schoolid", Utils.getSavedPreferences(FeesInfo.this, "schoolid", ""));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Global.restapi + "feeinfo", new JSONObject(param),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so a parse failure still releases the screen.
                        pdialog.dismiss();
                        Utils.write("chidjson==" + response);
                        try {
                            JSONArray jsonArray = response.getJSONArray("feeDetailInfo");
                            // The adapter is rebuilt and set on every pass over the growing list,
                            // so after the loop it covers all terms; an empty feeDetailInfo leaves
                            // any previous adapter in place.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject termJson = jsonArray.getJSONObject(i);
                                toComposeArrayList.add(i, termJson);
                                myAdapter = new ViewAdapter(FeesInfo.this, toComposeArrayList);
                                navRecycler.setAdapter(myAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only log and dismiss the dialog; no message reaches the user.
                Utils.write("ERRor==" + error.getMessage());
                pdialog.dismiss();
            }
        }) {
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
