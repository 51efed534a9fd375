/*
 * TV dashboard that hosts a GuidedStepDashboardFragment menu and swaps birthday, event or web page
 * fragments into the same container. getBirthdayList and getEventList each post the saved token,
 * scode, sessionid and schoolid; a call with true also starts the other fetch with false, so both
 * lists refill, but only the true call drives the menu's progress, error, empty and list views.
 * Results land in two shared lists that the shown fragment holds by reference. Answers that arrive
 * while the fragment state is saved are queued in whenResumed and replayed in onResume, and
 * onBackPressed removes content fragments and re-adds the menu.
 */
package in.briraro.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.GuidedStepSupportFragment;

import com.google.gson.GsonBuilder;

import in.briraro.CustomFragmentActivity;
import in.briraro.Fragments.GuidedStepDashboardFragment;
import in.briraro.Fragments.TvBirthDayModelFragment;
import in.briraro.Fragments.TvEventFragment;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.WebpagesFragment;
import in.briraro.models.MenuModel;
import in.briraro.models.TvBirthdayModel;
import in.briraro.models.TvEventModel;
import in.briraro.utils.GetJsonData;
import in.briraro.utils.OnJsonLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvDashboardActivity extends CustomFragmentActivity
		implements TvBirthDayModelFragment.OnListFragmentInteractionListener {

	private GetJsonData getBirthdayJson;
	private GetJsonData getEventJson;
	TvBirthDayModelFragment fragmentBirthday;
	TvEventFragment fragmentEvent;
	WebpagesFragment webFragment;
	String birthday_fragment="birthday_fragment";
	String event_fragment="event_fragment";
	String web_fragment="web_fragment";
	/**
	 * Filled in place by the fetches and handed to both list fragments, so these instances must
	 * not be reassigned.
	 */
	ArrayList<TvBirthdayModel> birthdayList =new ArrayList<>();
	ArrayList<TvEventModel> eventList =new ArrayList<>();
	/**
	 * They start at 100 and are overwritten in onCreate with the display's pixel size; being
	 * static, they keep the last measured values.
	 */
	static int DeviceWidthPixels =100;
	static int DeviceHeightPixels =100;
	GuidedStepDashboardFragment guidedStepDashboardFragment;
	/** Answers that arrive after the board's state is saved wait here until it resumes. */
	final ArrayList<Runnable> whenResumed = new ArrayList<>();

	@Override
	protected void onResume() {
		super.onResume();
		// Copying before clearing means an answer that is queued again during replay goes into the
		// fresh list instead of the one being iterated.
		ArrayList<Runnable> waiting = new ArrayList<>(whenResumed);
		whenResumed.clear();
		for (Runnable answer : waiting) answer.run();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvdashboard);

		guidedStepDashboardFragment = new GuidedStepDashboardFragment();
		GuidedStepSupportFragment.add(getSupportFragmentManager(),
				guidedStepDashboardFragment, R.id.tv_dashoard_fragment);
		getBirthdayJson = new GetJsonData(TvDashboardActivity.this);
		getEventJson = new GetJsonData(TvDashboardActivity.this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		DeviceWidthPixels = displayMetrics.widthPixels;
		DeviceHeightPixels = displayMetrics.heightPixels;
	}


	/**
	 * With called true this fetch owns the menu's UI and switches to the birthday fragment when
	 * the list is non-empty; with false it only refreshes birthdayList.
	 */
	public void getBirthdayList(final boolean called){
		Map<String, String> postParam = new HashMap<String, String>();
		postParam.put("token", Utils.getSavedPreferences(TvDashboardActivity.this, "token", ""));
		postParam.put("scode", Utils.getSavedPreferences(TvDashboardActivity.this, "scode", ""));
		postParam.put("sessionid", Utils.getSavedPreferences(TvDashboardActivity.this, Global.sessionid, ""));
		postParam.put("schoolid", Utils.getSavedPreferences(TvDashboardActivity.this, "schoolid", ""));


		// The companion fetch is started with false, which stops the two methods from calling each
		// other endlessly.
		if (called) {
			getEventList(false);
		}
		getBirthdayJson.fetchJsonByPost(Global.restapi
						+"board/birthday",
				new JSONObject(postParam).toString());
		getBirthdayJson
				.setOnJsonLoadListener(new OnJsonLoadListener() {

					public void onFinishLoad(String json) {
						// The queued runnable re-enters this same listener with the same json and
						// called value, so the replay takes the normal path.
						if (getSupportFragmentManager().isStateSaved()) { whenResumed.add(() -> onFinishLoad(json)); return; }
						try {
							if (called){
								guidedStepDashboardFragment.closeProgress();
							}
							JSONObject responseBody=new JSONObject(json);
							try {

								if (responseBody.getBoolean("status")) {
									// The list is cleared only when status is true; otherwise it
									// keeps its previous items, and those decide between the list
									// and empty views below.
									birthdayList.clear();
									JSONArray childArray = responseBody.getJSONArray("birthdaylist");
									for (int index = 0;index < childArray.length(); index++) {
										// Gson maps each array object onto TvBirthdayModel; if an
										// item fails, the list keeps the items before it and the
										// early return skips all display.
										TvBirthdayModel childModel = new GsonBuilder()
												.create()
												.fromJson(
														childArray
																.getJSONObject(index)
																.toString(),
														TvBirthdayModel.class);
										birthdayList.add(childModel);
									}
								}
							}catch (Exception e){
								e.printStackTrace();
								if (called){
									guidedStepDashboardFragment.showError("Unable to connect with Server.",
											"Please go back and try again. If problem persist contact to admin.");
								}
								return;
							}

							// Non-empty with called true shows the birthday fragment; non-empty
							// with called false does nothing, and an empty list shows the empty
							// view only when called is true.
							if (birthdayList.size()>0 && called){
								guidedStepDashboardFragment.showBList();
								birthdayCalled();
							}else {
								if (called)
									guidedStepDashboardFragment.showEmpty("Look like no one born today."
										,"" ,"No list of birthday's is available"
											,"Go Back to explore more.", R.drawable.icons8_birthday_100);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (called)
								guidedStepDashboardFragment.showError("Unable to connect with Server.",
									"Please go back and try again. If problem persist contact to admin.");

						}
					}

					public void onFailedToLoad(String error) {
						if (getSupportFragmentManager().isStateSaved()) { whenResumed.add(() -> onFailedToLoad(error)); return; }
						Log.d("request", error);
						if (called) {
							guidedStepDashboardFragment.closeProgress();
							guidedStepDashboardFragment.showError("Unable to connect with Server.",
									"Please go back and try again. If problem persist contact to admin.");
						}
					}

				});
	}
	/**
	 * Both fragments get the same two ArrayList instances, so later clear() and add() calls in the
	 * fetches are visible to them. Answers that arrive after the board's state is saved are held
	 * until it resumes, so these commits run on a live board.
	 */
	public void eventCalled(){
		// Passing the shared lists lets the fragment see later refills from either fetch.
		fragmentEvent= new TvEventFragment(eventList, birthdayList);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.tv_dashoard_fragment, fragmentEvent ,event_fragment);
		fragmentTransaction.commit();
	}

	public void birthdayCalled(){
		fragmentBirthday = new TvBirthDayModelFragment(birthdayList,eventList);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.tv_dashoard_fragment, fragmentBirthday ,birthday_fragment);
		fragmentTransaction.commit();
	}
	/**
	 * Mirrors getBirthdayList but posts to website/getcirculars and reads the "eventList" array
	 * into eventList.
	 */
	public void getEventList(final boolean called){
		Map<String, String> postParam = new HashMap<String, String>();
		postParam.put("token", Utils.getSavedPreferences(TvDashboardActivity.this, "token", ""));
		postParam.put("scode", Utils.getSavedPreferences(TvDashboardActivity.this, "scode", ""));
		postParam.put("sessionid", Utils.getSavedPreferences(TvDashboardActivity.this, Global.sessionid, ""));
		postParam.put("schoolid", Utils.getSavedPreferences(TvDashboardActivity.this, "schoolid", ""));


		if (called) {
			getBirthdayList(false);
		}
		getEventJson.fetchJsonByPost(Global.restapi
						+"website/getcirculars",
				new JSONObject(postParam).toString());
		getEventJson
				.setOnJsonLoadListener(new OnJsonLoadListener() {

					public void onFinishLoad(String json) {
						if (getSupportFragmentManager().isStateSaved()) { whenResumed.add(() -> onFinishLoad(json)); return; }
						try {
							if (called){
								guidedStepDashboardFragment.closeProgress();
							}
							JSONObject responseBody=new JSONObject(json);
							try {

								if (responseBody.getBoolean("status")) {
									eventList.clear();
									JSONArray childArray = responseBody.getJSONArray("eventList");
									for (int index = 0;index < childArray.length(); index++) {
										TvEventModel childModel = new GsonBuilder()
												.create()
												.fromJson(
														childArray
																.getJSONObject(index)
																.toString(),
														TvEventModel.class);
										eventList.add(childModel);
									}
								}
							}catch (Exception e){
								e.printStackTrace();
								if (called){
									guidedStepDashboardFragment.showError("Unable to connect with Server.",
											"Please go back and try again. If problem persist contact to admin.");
								}
								return;
							}

							// Non-empty with called true shows the event fragment; otherwise the
							// empty view appears only when called is true.
							if (eventList.size()>0 && called){
								guidedStepDashboardFragment.showBList();

								eventCalled();
							}else {
								if (called)
									guidedStepDashboardFragment.showEmpty("Look like no event today."
											,"" ,"No list for event is available"
											,"Go Back to explore more.", R.drawable.events);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (called)
								guidedStepDashboardFragment.showError("Unable to connect with Server.",
										"Please go back and try again. If problem persist contact to admin.");

						}
					}

					public void onFailedToLoad(String error) {
						if (getSupportFragmentManager().isStateSaved()) { whenResumed.add(() -> onFailedToLoad(error)); return; }
						Log.d("request", error);
						if (called)
							guidedStepDashboardFragment.closeProgress();
						if (called)
							guidedStepDashboardFragment.showError("Unable to connect with Server.",
									"Please go back and try again. If problem persist contact to admin.");
					}

				});
	}

	/**
	 * Switches the menu with showBList, as the list paths do, then places a WebpagesFragment built
	 * from the menu's tag name and menu name in the shared container.
	 */
	public void getWebEvent(MenuModel menu) {
		guidedStepDashboardFragment.showBList();
		webFragment=new WebpagesFragment(menu.getTagname(),menu.getMenuName(), TvDashboardActivity.this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.tv_dashoard_fragment, webFragment ,web_fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Logs only; the list fragment's callback has no other effect here.
	 */
	@Override
	public void onListFragmentInteraction(ArrayList<TvBirthdayModel> item) {
		Log.d("Interaction", "onListFragmentInteraction");
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so back never leaves this screen through this method. It removes
		// whichever content fragments the fields hold in one transaction, then adds the menu
		// fragment back into the container.
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if(fragmentBirthday!=null){
			fragmentTransaction.remove(fragmentBirthday);
		}
		if(fragmentEvent!=null){
			fragmentTransaction.remove(fragmentEvent);
		}
		if(webFragment!=null){
			fragmentTransaction.remove(webFragment);
		}
		fragmentTransaction.commit();

		GuidedStepSupportFragment.add(getSupportFragmentManager(),
				guidedStepDashboardFragment, R.id.tv_dashoard_fragment);

	}

}
