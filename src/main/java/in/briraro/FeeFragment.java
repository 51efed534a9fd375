/*
 * Shows a student's fee dues grouped by term in an expandable list and lets the user choose which
 * unpaid terms to pay before opening the payment screen. onResume checks connectivity and calls
 * makeJsonObjReq. That method posts the saved session values to the feeinfo endpoint, turns each
 * term of the reply into a ListFess holding its FeeStructure entries and net balance, and installs
 * a fresh ExpandableListAdapter. Group checkbox clicks change the not-selected flag of each
 * ListFess and recompute the Pay Now total. startPayment then sends the adapter's groups to
 * RazorPayActivity.
 */
package in.briraro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import in.briraro.utils.VolleySingleton;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeFragment extends Fragment {
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	/**
	 * Term groups built by the latest load; a new empty list is assigned before each request, so
	 * it stays empty until the reply is parsed.
	 */
	ArrayList<ListFess> listDataHeader;
	/**
	 * Raw term JSON from the latest reply, in reply order; static, so all instances share it and
	 * each load resets it.
	 */
	public static ArrayList<JSONObject> toComposeArrayList;
	ConnectionDetector cd;
	Button btnPayNow;
	LinearLayout arrw;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fee_frag, container, false);
		arrw = (LinearLayout) view.findViewById(R.id.arrwLL);
		cd = new ConnectionDetector(getActivity());
		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
		btnPayNow = (Button) view.findViewById(R.id.btnPayNow);
		// The button is hidden when Global.isPGActive is false, though its click listener is still
		// attached below.
		if(!Global.isPGActive)	btnPayNow.setVisibility(View.GONE);
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startPayment();

			}
		});
		cd = new ConnectionDetector(getActivity());


		return view;
	}

	@Override
	public void onResume() {
		// checking  internet connection
		super.onResume();
		// Runs on every resume, including the return from the payment screen, so the list is
		// rebuilt from fresh data; when offline the adapter from the last load stays on screen.
		if (cd.isConnectingToInternet()) {
			makeJsonObjReq();
		} else {
			Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each group is a ListFess and its children are that term's FeeStructure entries; selection
	 * lives only in the group's not-selected flag, and child rows just reflect it.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter{
		private Context _context;
		/**
		 * Index of the group opened by the last header tap, or -1 when none is open; lets a tap
		 * close the previous group before opening another.
		 */
		private int ExpandablePosition = -1;
		private ArrayList<ListFess> _listDataHeader;

		public ExpandableListAdapter(Context context,ArrayList<ListFess> arrayList) {
			this._context = context;
			this._listDataHeader = arrayList;

		}

		@Override
		public Object getChild(int groupPosition, int childPosititon) {
			return this._listDataHeader.get(groupPosition).getFeeStructures().get(childPosititon);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public class FeeChildHolder {
			TextView txtListChild;
			TextView narr;
			TextView mnthname;
			CheckBox chkFee;
			int position;
			public FeeChildHolder(View view) {
				txtListChild = (TextView) view.findViewById(R.id.lblListItem);
				narr = (TextView) view.findViewById(R.id.narr);
				mnthname = (TextView) view.findViewById(R.id.mnthname);
				chkFee = (CheckBox) view.findViewById(R.id.chkFee);
			}
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			FeeChildHolder childHolder = null;
			Utils.write("list==" + _listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).amt);
			// A recycled row already carries its FeeChildHolder in the tag, so views are looked up
			// only once per inflated row.
			if (convertView == null) {
				LayoutInflater prntinfalInflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = prntinfalInflater.inflate(R.layout.expandlist_item, null);
				childHolder = new FeeChildHolder(convertView);
				convertView.setTag(childHolder);
			} else {
				childHolder = (FeeChildHolder) convertView.getTag();
			}
			childHolder.position = childPosition;
			childHolder.txtListChild.setText("Amount: " + _listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).amt);
			// Debit entries ("D", any case) get a red amount background and all others green.
			if (_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getFeeflag().equalsIgnoreCase("D")) {
				childHolder.txtListChild.setBackgroundColor(getResources().getColor(R.color.red));
			} else {
				childHolder.txtListChild.setBackgroundColor(getResources().getColor(R.color.green));
			}
			childHolder.narr.setText("Narration: " + _listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getNarration());
			childHolder.mnthname.setText(_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getSemesterName());
			// Reset the checkbox first, because a recycled row keeps whatever state its previous
			// entry left on it.
			childHolder.chkFee.setVisibility(View.VISIBLE);
			childHolder.chkFee.setEnabled(true);
			childHolder.chkFee.setClickable(true);
			// Only debit entries show a checkbox. Its final checked state follows only the group's
			// selection, because the setChecked(true) in the cleared branch is overridden by the
			// next block. The box is disabled for cleared terms and non-clickable otherwise, so it
			// can never be toggled from a child row.
			if (_listDataHeader.get(groupPosition).getFeeStructures().get(childPosition).getFeeflag().equalsIgnoreCase("D")) {
				if (_listDataHeader.get(groupPosition).isFeeCleared()) {
					childHolder.chkFee.setEnabled(false);
					childHolder.chkFee.setChecked(true);

				} else {
					childHolder.chkFee.setClickable(false);
				}
				if (_listDataHeader.get(groupPosition).isNotSelected()) {
					childHolder.chkFee.setChecked(false);
					childHolder.chkFee.setClickable(false);

				} else {
					childHolder.chkFee.setChecked(true);
				}

			} else {
				// INVISIBLE rather than GONE keeps the box's space, so credit rows keep the same
				// layout.
				childHolder.chkFee.setVisibility(View.INVISIBLE);

			}


			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return this._listDataHeader.get(groupPosition).getFeeStructures().size();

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
		/**
		 * Listeners are attached once per inflated header. They read this holder's position field,
		 * which getGroupView rewrites on every bind, so a recycled header acts on the group it
		 * currently shows.
		 */
		public class FeeParentHolder {
			TextView lblListHeader;
			CheckBox chkFee;
			int position;
			public FeeParentHolder(View view) {
				view.setClickable(true);
				lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
				lblListHeader.setTypeface(null, Typeface.BOLD);
				chkFee = (CheckBox) view.findViewById(R.id.chkFee);
				chkFee.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CheckBox cb = (CheckBox) view;
						int position = FeeParentHolder.this.position;
						ListFess data = _listDataHeader.get(position);
						data.setNotSelected(!cb.isChecked());
						// Checking a term also selects each earlier uncleared term back to the
						// nearest cleared one. Unchecking a term deselects each later uncleared
						// term up to the next cleared one. Example: term 0 cleared and terms 1 to
						// 3 unpaid; checking 3 selects 1, 2 and 3, and unchecking 2 then deselects
						// 2 and 3, leaving only 1.
						if (cb.isChecked()) {
							for (int i = position; i >= 0; i--) {
								ListFess item = _listDataHeader.get(i);
								if (item.isNotSelected() && !item.isFeeCleared()) {
									item.setNotSelected(false);
								} else if (item.isFeeCleared()) break;
							}
						} else {
							for (int i = position; i <= _listDataHeader.size() - 1; i++) {
								ListFess item = _listDataHeader.get(i);
								if (!item.isNotSelected() && !item.isFeeCleared()) {
									item.setNotSelected(true);
								} else if (item.isFeeCleared()) break;
							}
						}
						position = FeeParentHolder.this.position;
						data = _listDataHeader.get(position);
						// The list redraw and the total are only refreshed when the clicked term
						// is not cleared.
						if (!data.isFeeCleared()) {
							listAdapter.notifyDataSetChanged();
							// Sums the net amount string of every selected group; e.g. selected
							// nets of 1500 and 2000 show "Pay Now INR.3500.0/-", since a float is
							// appended.
							float total = 0;
							for (ListFess feeheader : _listDataHeader) {
								if (!feeheader.isNotSelected()) {
									total += Float.parseFloat(feeheader.getAmt());
								}
							}
							btnPayNow.setText("Pay Now INR." + total + "/-");
							// A zero or negative total disables the button, so payment can only
							// start with something positive to pay.
							if (total <= 0) {
								btnPayNow.setEnabled(false);
							} else {
								btnPayNow.setEnabled(true);

							}
						}
					}

				});

				// Header taps drive expansion by hand so at most one group is open. A tap
				// collapses the last opened group and expands the tapped one, or only collapses it
				// when it was the group already open.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (ExpandablePosition == -1) {
							expListView.expandGroup(position);

						} else {
							expListView.collapseGroup(ExpandablePosition);
							if (ExpandablePosition == position) {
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			FeeParentHolder holder = null;
			String headerTitle = ((ListFess) getGroup(groupPosition)).getSemesterName();
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.list_group, null);
				holder = new FeeParentHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (FeeParentHolder) convertView.getTag();
			}
			holder.lblListHeader.setText(headerTitle);
			holder.position = groupPosition;
			// Cleared terms get a checked, disabled box. The selection flag then decides the
			// checked state, except that a cleared term that is not selected keeps the check set
			// here.
			if (((ListFess) getGroup(groupPosition)).isFeeCleared()) {
				holder.chkFee.setChecked(true);
				holder.chkFee.setEnabled(false);
			} else {
				// Re-enable explicitly, since a recycled header may have been disabled by a
				// cleared term.
				holder.chkFee.setEnabled(true);
			}
			if (!((ListFess) getGroup(groupPosition)).isNotSelected()) {
				holder.chkFee.setChecked(true);
			} else {
				if (!((ListFess) getGroup(groupPosition)).isFeeCleared()) {
					holder.chkFee.setChecked(false);
				}
			}
			return convertView;

		}
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

	}
	/**
	 * Every group travels with its flags, selected or not, as "FEE" inside a bundle stored under
	 * "BUNDLE". Before any successful load listAdapter is null, and the resulting exception is
	 * shown as a toast.
	 */
	public void startPayment(){
		try {
			Intent intent = new Intent(getActivity(), RazorPayActivity.class);
			Bundle bundle = new Bundle();
			// The groups the adapter shows and the user selected, not a list a later load began.
			bundle.putSerializable("FEE", listAdapter._listDataHeader);
			intent.putExtra("BUNDLE", bundle);
			startActivity(intent);
		}
		catch (Exception e){
			Toast.makeText(getActivity(),"Error in payment: "+e.getMessage(),Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
	}


	// Main Json Request
	private void makeJsonObjReq() {

		RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();//The app's one request queue
		// Not cancelable, so the screen stays blocked until one of the two listeners dismisses it.
		final ProgressDialog pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage("Loading...");
		pdialog.setCancelable(false);
		pdialog.show();


		// Both lists are replaced before sending, while the adapter from a previous load keeps its
		// own list until a reply installs a new adapter.
		toComposeArrayList = new ArrayList<JSONObject>();
		listDataHeader = new ArrayList<ListFess>();

		Map<String,String> param = new HashMap<String,String>();//Creating map for parameter

		// The body is built from saved preferences; a missing one is sent as an empty string.
		param.put("refid",Utils.getSavedPreferences(getActivity(),"refid",""));
		param.put("sessionid",Utils.getSavedPreferences(getActivity(),Global.sessionid,""));
		param.put("scode",Utils.getSavedPreferences(getActivity(),"scode",""));
		param.put("token",Utils.getSavedPreferences(getActivity(),"token",""));
		param.put("schoolid",Utils.getSavedPreferences(getActivity(),"schoolid",""));



		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,Global.restapi+"feeinfo",new JSONObject(param),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (pdialog != null && pdialog.isShowing())//check if the dialog is showing then dismiss it.
						{
							pdialog.dismiss();
						}
						Utils.write("chidjson==" + response);

						try {
							JSONArray jsonArray = response.getJSONArray("feeDetailInfo");
							// Each element of feeDetailInfo is one term; add(i, …) appends, since
							// i always equals the current size.
							for (int i = 0; i < jsonArray.length(); i++) {
								ArrayList<FeeStructure> list = new ArrayList<>();
								JSONObject termJson = jsonArray.getJSONObject(i);
								toComposeArrayList.add(i, termJson);

								JSONArray feeDetail = termJson.getJSONArray("feeDetail");
								int debitAmout = 0 ;
								int creditAmount = 0 ;
								for (int j = 0; j < feeDetail.length(); j++) {

									JSONObject feeEntry = feeDetail.getJSONObject(j);
									Utils.write("ttt==" + feeEntry.getString("amount"));
									// Entries whose amount is "" or "0" are skipped entirely,
									// neither listed nor counted.
									if (!feeEntry.getString("amount").equals("") && !feeEntry.getString("amount").equals("0")) {
										FeeStructure amodel = new FeeStructure(
												feeEntry.getString("narration"),
												feeEntry.getString("voucherDate"),
												feeEntry.getString("voucherNo"),
												feeEntry.getString("amount"),
												feeEntry.getString("semesterName"),
												feeEntry.getString("cdflag"));
										list.add(amodel);
										// Net due is debits minus credits, summed as ints.
										// Example: debits 5000 and credits 3000 give the string
										// "2000". The boolean after it is true when the net is
										// zero or less.
										if (feeEntry.getString("cdflag").equalsIgnoreCase("D")) {
											debitAmout+=feeEntry.getInt("amount");
										} else {
											creditAmount+=feeEntry.getInt("amount");
										}
									}
								}

										ListFess blist = new ListFess(termJson.getInt("semesterid"),
												termJson.getString("semesterName"),(debitAmout-creditAmount)+"",(debitAmout - creditAmount)<=0,true,list);
										listDataHeader.add(blist);

							}
							// The adapter and button are reset only when at least one term came
							// back; an empty reply leaves the previous adapter showing.
							if(listDataHeader!=null && listDataHeader.size()>0) {
								listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader);
								expListView.setAdapter(listAdapter);
								// The total starts at zero with the button disabled until a group
								// checkbox click recomputes it.
								btnPayNow.setText("Pay Now INR." + 0 + "/-");
								btnPayNow.setEnabled(false);// default pay amount
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}


					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Utils.write("ERRor=="+error.getMessage());
				if (pdialog != null && pdialog.isShowing())//check if the dialog is showing then dismiss it.
				{
					pdialog.dismiss();
				}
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
