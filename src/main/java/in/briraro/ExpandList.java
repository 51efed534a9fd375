/*
 * Shows a fee statement grouped by semester in an expandable list. On creation the activity checks
 * connectivity and, if online, posts saved session values to the fee endpoint. The JSON reply
 * becomes one group per semester, each holding its non-zero fee entries and a debit-minus-credit
 * balance. The inner adapter draws groups and entries, and its holders store a position that is
 * rebound on every draw, so listeners created once per view act on the current group. A group's
 * checkbox flips that group's selection flag and redraws, which changes its debit entries'
 * checkboxes; clicking a header opens that group and closes the one opened before.
 */
package in.briraro;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandList extends CustomAppCompactActivity {
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<ListFess> listDataHeader;
    TextView txtheader;
    LinearLayout arrw;
    ConnectionDetector cd;
    /**
     * AmountDebit and AmountCredit are zeroed for each semester while parsing. AmountBalance
     * starts at 0, is never reset, and adds up every semester parsed by this instance.
     */
    int AmountDebit=0,AmountCredit=0,AmountBalance;
    /**
     * Holds the raw semester objects in response order. It is static, so it is shared across
     * instances and replaced by a new list on every request.
     */
    public static ArrayList<JSONObject> toComposeArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expandable_list);

        txtheader=(TextView)findViewById(R.id.txtheader);
        txtheader.setText("FEES");
        arrw=(LinearLayout)findViewById(R.id.arrwLL);
        cd=new ConnectionDetector(ExpandList.this);
        // Offline, the user only sees a toast and the list stays without an adapter.
        if(cd.isConnectingToInternet()){
            makeJsonObjReq();
        }else{
            Toast.makeText(ExpandList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // The header arrow acts as the back button.
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }



    /**
     * Builds a queue and shows a dialog that stays up until either listener dismisses it. It
     * resets both lists, then posts five saved preferences as the JSON body. A missing preference
     * is sent as an empty string.
     */
    private void makeJsonObjReq() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        // Not cancelable, so the user cannot leave the dialog before the response or the error
        // arrives.
        pdialog.setCancelable(false);
        pdialog.show();
        // Both lists are recreated before sending, so each response fills empty lists.
        toComposeArrayList = new ArrayList<JSONObject>();
        listDataHeader = new ArrayList<ListFess>();

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("refid", Utils.getSavedPreferences(ExpandList.this, "refid",""));
        jsonParams.put("sessionid", Utils.getSavedPreferences(ExpandList.this, Global.sessionid,""));
        jsonParams.put("scode", Utils.getSavedPreferences(ExpandList.this, "scode",""));
        jsonParams.put("token", Utils.getSavedPreferences(ExpandList.this, "token", ""));
        jsonParams.put("schoolid", Utils.getSavedPreferences(ExpandList.this, "schoolid",""));

        // Volley runs these listeners on the main thread after onCreate has returned. By then
        // expListView has been assigned, even though it is set after this method is called.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Global.restapi + "feeinfo", new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        Utils.write("chidjson==" + response);
                        try {
                            // A missing feeDetailInfo key throws JSONException, which jumps to the
                            // catch block, and no groups are shown.
                            JSONArray chid = response.getJSONArray("feeDetailInfo");
                            for (int k = 0; k < chid.length(); k++) {
                                ArrayList<FeeStructure> mainList=new ArrayList<FeeStructure>();
                                JSONObject json = chid.getJSONObject(k);
                                // Totals restart for each semester, so each group's balance covers
                                // only its own entries.
                                AmountDebit = 0;
                                AmountCredit = 0;

                                // Because k rises from 0 in order, inserting at index k is the
                                // same as appending.
                                toComposeArrayList.add(k, json);
                                JSONArray postresponse = json.getJSONArray("feeDetail");
                                for (int userlist = 0; userlist < postresponse.length(); userlist++) {
                                    JSONObject headjson = postresponse.getJSONObject(userlist);
                                    Utils.write("ttt=="+headjson.getString("narration"));
                                    // Entries whose amount is empty or exactly "0" are left out of
                                    // both the group's children and its totals. "00" or "0.0"
                                    // would not match this check.
                                    if(!headjson.getString("amount").equals("")  && !headjson.getString("amount").equals("0")) {
                                        mainList.add(new FeeStructure(headjson.getString("narration"),
                                                headjson.getString("voucherDate"), headjson.getString("voucherNo"), headjson.getString("amount"),
                                                headjson.getString("semesterName"),headjson.getString("cdflag")));
                                        // Only a case-insensitive "D" counts as a debit; any other
                                        // flag is a credit. getInt parses the string amount, so
                                        // non-integer text throws and abandons the rest of the
                                        // response. Example: D 5000, C 3000 and D 0 give debit
                                        // 5000 and credit 3000, so the balance is "2000" and the
                                        // group is not cleared. D 1000 and C 1500 give "-500", and
                                        // that group is cleared.
                                        if(headjson.getString("cdflag").equalsIgnoreCase("D"))
                                        { AmountDebit=AmountDebit+headjson.getInt("amount"); }
                                        else
                                        {AmountCredit=AmountCredit+headjson.getInt("amount");}
                                    }
                                }
                                // Each group's balance is its own debits less its credits, and
                                // AmountBalance sums them. A balance of zero or less marks the group
                                // as cleared. Every group starts selected.
                                ListFess item = new ListFess(json.getInt("semesterid"),json.getString("semesterName"), ""+(AmountDebit-AmountCredit),AmountDebit-AmountCredit<=0,false,mainList);
                                listDataHeader.add(item);
                                AmountBalance=AmountBalance+AmountDebit -AmountCredit;
                            }
                            // The adapter is attached only when at least one semester was parsed,
                            // so an empty feeDetailInfo array leaves the list blank.
                            if(listDataHeader != null && listDataHeader.size()>0) {
                                listAdapter = new ExpandableListAdapter(ExpandList.this, listDataHeader);
                                // setting list adapter
                                expListView.setAdapter(listAdapter);
                            }

                        } catch (JSONException e) {
                            // Parse failures are only logged. The dialog was already dismissed at
                            // the start of onResponse, and groups parsed before the failure are
                            // never attached.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, and the user gets no message.
                Utils.write("ERRor==" + error.getMessage());
                pdialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the posted body as UTF-8 JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjReq);

    }



    /**
     * Reads the shared ListFess list directly. Changing a group's flags and calling
     * notifyDataSetChanged is how the views get redrawn.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<ListFess> _listDataHeader;
        /**
         * Holds -1 when no group was opened through a header click; otherwise it holds the index
         * of the group last opened that way.
         */
        private int ExpandablePosition = -1;

        public ExpandableListAdapter(Context context,
                                     List<ListFess> listChildData) {
            this._context = context;
            this._listDataHeader = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Children of a group are its FeeStructure entries in the order they were parsed.
            return this._listDataHeader.get(groupPosition)
                    .getFeeStructures().get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which matches hasStableIds returning false.
            return childPosition;
        }
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Utils.write("list=="+_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).amt);
            // Rows are recycled. A holder is created with each new inflated view and stored in its
            // tag, so later binds reuse the lookups.
            FeeChildHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.expandlist_item, null);
                holder = new FeeChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FeeChildHolder) convertView.getTag();
            }
            // The holder's position is refreshed on every bind because a recycled view may have
            // shown a different row before.
            holder.position=childPosition;
            holder.txtListChild.setText("Amount: "+_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).amt);
            if(_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getFeeflag().equalsIgnoreCase("D")){
                holder.txtListChild.setBackgroundColor(getResources().getColor(R.color.red));
            } else
            {  holder.txtListChild.setBackgroundColor(getResources().getColor(R.color.green)); }
            holder.narr.setText("Narration: "+_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getNarration());
            holder.mnthname.setText(_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getSemesterName());
            // All checkbox properties are reset before branching. Otherwise a recycled view would
            // keep the disabled, unclickable or unchecked state of the row it last showed.
            holder.chkFee.setVisibility(View.VISIBLE);
            holder.chkFee.setEnabled(true);
            holder.chkFee.setClickable(true);
            holder.chkFee.setChecked(true);
            // Only debit rows show a checkbox. In a cleared group it is disabled; otherwise it is
            // checked but cannot be clicked. When the group is deselected it is also unchecked, so
            // the group checkbox alone decides its state.
            if(_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getFeeflag().equalsIgnoreCase("D")) {
                if(_listDataHeader.get(groupPosition).isFeeCleared()){
                    holder.chkFee.setEnabled(false);
                }
                else{
                    holder.chkFee.setClickable(false);
                }
                if(_listDataHeader.get(groupPosition).isNotSelected()){
                    holder.chkFee.setChecked(false);
                    holder.chkFee.setClickable(false);
                }

            }else{
                // INVISIBLE rather than GONE keeps the checkbox's space, so credit and debit rows
                // line up.
                holder.chkFee.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this._listDataHeader.get(groupPosition)
                    .getFeeStructures().size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String headerTitle = ((ListFess) getGroup(groupPosition)).getSemesterName();
            FeeParentHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_group, null);
                holder=new FeeParentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FeeParentHolder) convertView.getTag();
            }

            holder.lblListHeader.setText(headerTitle);
            holder.position=groupPosition;
            // The enabled state is recomputed on every bind, so a recycled header view cannot
            // carry over a cleared group's disabled checkbox.
            if(((ListFess) getGroup(groupPosition)).isFeeCleared()){
                holder.chkFee.setEnabled(false);
            }else {
                holder.chkFee.setEnabled(true);
            }

            return convertView;
        }
        @Override
        public boolean hasStableIds() {
            return false;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public class FeeChildHolder {
            TextView txtListChild;
            CheckBox chkFee;
            TextView narr,mnthname;
            int position;

            public FeeChildHolder(View view){
                this.txtListChild = (TextView) view.findViewById(R.id.lblListItem);
                this.narr = (TextView) view.findViewById(R.id.narr);
                this.mnthname = (TextView) view.findViewById(R.id.mnthname);
                this.chkFee= (CheckBox)view.findViewById(R.id.chkFee);
                // New child views start checked, matching every group starting selected.
                this.chkFee.setChecked(true);
            }

        }

        public class FeeParentHolder {
            TextView lblListHeader;
            CheckBox chkFee;
            int position;

            public FeeParentHolder(View view){
                // Making the whole header clickable lets the click listener below handle header
                // taps.
                view.setClickable(true);
                this.lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
                lblListHeader.setTypeface(null, Typeface.BOLD);
                this.chkFee= (CheckBox)view.findViewById(R.id.chkFee);
                this.chkFee.setChecked(true);
                // The listener is created once per view but reads the holder's position when it
                // fires, so it updates whichever group the view currently shows.
                this.chkFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        _listDataHeader.get(position).setNotSelected(!chkFee.isChecked());
                        // The redraw rebinds the children, and getChildView reads isNotSelected to
                        // uncheck and lock that group's debit rows.
                        listAdapter.notifyDataSetChanged();
                    }
                });
                view.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // Example: with -1, tapping group 2 expands it and stores 2. Tapping 2
                        // again collapses it and resets to -1. Tapping 3 while 2 is open collapses
                        // 2, expands 3 and stores 3.
                        if (ExpandablePosition == -1){
                            //if its the first group to be expanded:
                            expListView.expandGroup(position);
                        }
                        else{
                            //Collapse the other groups which are open:
                            expListView.collapseGroup(ExpandablePosition);
                            // Tapping the open group only closes it; returning here skips storing
                            // its position again.
                            if (ExpandablePosition == position){
                                //If the selected group itself is the one expanded,
                                //Reset the value of ExpandablePosition to -1
                                ExpandablePosition = -1;
                                return;
                            }
                            expListView.expandGroup(position);
                        }
                        ExpandablePosition = position;

                    }
                });
            }
        }


    }

}
