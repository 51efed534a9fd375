/*
 * Runs sign-in as a chain of POSTs on one request queue. The credentials call comes first, then
 * the session data call, and then, only for user type "3", the teacher profile call, each started
 * from the previous reply. The first reply fills static Global fields, shared preferences, push
 * tags and crash-report ids before the next call, because the follow-up bodies are built from the
 * saved preferences. Outcomes reach the caller through OnAccountChange after the progress dialog,
 * if given, is dismissed. Sign-out posts the session and then clears local keys and restarts at
 * the login screen, whether or not the server answers.
 */
package in.briraro.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import in.briraro.Details;
import in.briraro.Global;
import in.briraro.LoginActivity;
import in.briraro.Utils;
import in.briraro.models.MenuModel;
import in.briraro.models.SessionModel;
import in.briraro.models.UserLoginDataModel;
import in.briraro.models.UserProfile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in (v1/login, then v1/userlogindata and, for a teacher, v1/teacher/profile), fills
 * Global and the preferences the screens read, and signs out (v1/logout).
 */
public class LoginUtils {
    /**
     * One shared instance; it keeps no fields of its own, so all the state it changes lives in
     * Global and preferences.
     */
    private static final LoginUtils INSTANCE = new LoginUtils();

    public static LoginUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Posts to Global.restapi plus path, and each map entry becomes a JSON field, so "105004" is
     * sent as a string, not a number.
     */
    private void post(RequestQueue queue, String path, Map<String, ?> body, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        queue.add(new JsonObjectRequest(Request.Method.POST, Global.restapi + path, new JSONObject(body), listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });
    }

    /**
     * The session fields from Utils.session plus the saved usertypeid; because it reads
     * preferences, it must run after store has saved the new login's values.
     */
    private Map<String, Object> session(Activity activity) {
        Map<String, Object> map = Utils.session(activity);
        map.put(Global.usertypeid, Utils.getSavedPreferences(activity, Global.usertypeid, ""));
        return map;
    }

    public void makeJsonObjReq(final Details details, final Activity activity, final ProgressDialog pd, final OnAccountChange callback) {
        // Normalised before sending and saving, so " ab12 " is sent, compared and stored as
        // "AB12".
        final String scode = details.getScode().trim().toUpperCase();
        // The type index as text; the value "3" later selects the teacher profile call.
        final String usertypeid = "" + details.getTypeIndex();
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", details.getUsername());
        map.put("password", details.getPassword());
        map.put("scode", scode);
        map.put("usertypeid", usertypeid);
        map.put("versionCode", "105004");
        // Shared by all three requests; a null error message reaches the caller as the text "null"
        // through the concatenation.
        final Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null) pd.dismiss();
                callback.onFailedToLoad("" + error.getMessage());
            }
        };
        // A single queue carries the whole chain, with each call queued from the previous reply's
        // listener.
        final RequestQueue queue = Volley.newRequestQueue(activity);
        post(queue, "v1/login", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Compared as text, ignoring case, so "TRUE" also passes; anything else hands
                    // the server's respStatus to onFailedToLoadError.
                    if (!response.getString("status").equalsIgnoreCase("true")) {
                        if (pd != null) pd.dismiss();
                        callback.onFailedToLoadError(response.getString("respStatus"));
                        return;
                    }
                    // Runs before store overwrites the saved scode, so the new code is compared
                    // with the last signed-in school's.
                    if (!scode.equals(Utils.getSavedPreferences(activity, Global.scode, ""))) {
                        // another school: its cached logo and background no longer apply
                        for (String key : new String[]{Global.school_name, Global.school_image_url, Global.school_image_lpath,
                                Global.background_image_url, Global.background_image_lpath}) {
                            Utils.clearSavedPreferences(activity, key);
                        }
                    }
                    // Must come before the next post, whose body is read from the preferences this
                    // saves; a required key missing from the reply throws JSONException here and
                    // ends in the catch below.
                    store(activity, response, details, scode, usertypeid);
                    post(queue, Global.userlogindata, session(activity), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject data) {
                            // Replaces the empty model that store set with the parsed session
                            // data.
                            Global.userLoginDataModel = new Gson().fromJson(data.toString(), UserLoginDataModel.class);
                            // Users of any type but "3" are done after the session data; type "3"
                            // also loads the teacher profile into Global.userProfile.
                            if (!usertypeid.equals("3")) {
                                finish(pd, callback);
                                return;
                            }
                            post(queue, Global.gtteacherprofile, session(activity), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject profile) {
                                    Global.userProfile = new Gson().fromJson(profile.toString(), UserProfile.class);
                                    finish(pd, callback);
                                }
                            }, onError);
                        }
                    }, onError);
                } catch (JSONException e) {
                    // Handles JSON failures while reading the first reply: the exception is logged
                    // to Crashlytics and its message goes to onFailedToLoad.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (pd != null) pd.dismiss();
                    callback.onFailedToLoad(e.getMessage());
                }
            }
        }, onError);
    }

    private void finish(ProgressDialog pd, OnAccountChange callback) {
        if (pd != null) pd.dismiss();
        callback.onFinishLoad("Login Success");
    }

    /**
     * Keys read with getString are required and throw when absent; appbackgroundurl, isPGActive,
     * loginid, menulist and sessionlist fall back to empty or false. Global gets the school and
     * user details for this run, while preferences get the ids, token, credentials and the
     * remember-me flag as "true" or "false".
     */
    private void store(Activity activity, JSONObject response, Details details, String scode, String usertypeid) throws JSONException {
        // a new user's session: nothing of the previous user's profile photo or dashboard data
        Global.PROFILE_PIC_LOADED = false;
        Global.userLoginDataModel = new UserLoginDataModel();
        Global.address = response.getString("address");
        Global.photoGalleryUrl = response.getString("photoGalleryUrl");
        Global.affiliationNo = response.getString("affiliationNo");
        Global.affiliationBoard = response.getString("affiliationBoard");
        Global.phone = response.getString("phone");
        Global.website = response.getString("website");
        Global.emailid = response.getString("emailID");
        Global.schoolName = response.getString("schoolName");
        Global.schoologo = response.getString("logo");
        Global.appbackgroundurl = response.optString("appbackgroundurl", "");
        Global.branchid = response.getString("branchid");
        Global.courseid = response.getString("courseid");
        Global.name = response.getString("name");
        Global.isPGActive = response.optBoolean("isPGActive", false);
        Global.tempSessionId = response.getString("sessionID");
        Global.reqToken = response.getString("token");
        Utils.savePreferences(activity, Global.loginid, response.optString("loginid", ""));
        Utils.savePreferences(activity, Global.code, response.getString("code"));
        Utils.savePreferences(activity, Global.refid, response.getString("refid"));
        Utils.savePreferences(activity, Global.sessionid, response.getString("sessionID"));
        Utils.savePreferences(activity, Global.schoolID, response.getString("schoolID"));
        Utils.savePreferences(activity, Global.token, response.getString("token"));
        Utils.savePreferences(activity, Global.globalID, response.getString("globalid"));
        Utils.savePreferences(activity, Global.usertypeid, usertypeid);
        Utils.savePreferences(activity, Global.scode, scode);
        Utils.savePreferences(activity, Global.username, details.getUsername());
        Utils.savePreferences(activity, Global.pwd, details.getPassword());
        Utils.savePreferences(activity, Global.rememberme, "" + details.isRememberme());

        // Tags the push subscription with school, course, branch, type and platform, and uses
        // globalid as the user id for push, Crashlytics and Analytics.
        OneSignal.sendTag("SCODE", scode);
        OneSignal.sendTag("COURSEID", Global.courseid);
        OneSignal.sendTag("BRANCHID", Global.branchid);
        OneSignal.sendTag("platform", "android");
        OneSignal.sendTag("USERTYPEID", usertypeid);
        OneSignal.setExternalUserId(response.getString("globalid"));
        FirebaseCrashlytics.getInstance().setCustomKey("scode", scode);
        FirebaseCrashlytics.getInstance().setUserId(response.getString("globalid"));
        if (Global.mFirebaseAnalytics != null) Global.mFirebaseAnalytics.setUserId(response.getString("globalid"));

        // Both lists are cleared before refilling, so a second login does not append to the first
        // one's entries; a missing array leaves its list empty.
        Global.MenuList.clear();
        JSONArray menu = response.optJSONArray("menulist");
        for (int i = 0; menu != null && i < menu.length(); i++) {
            Global.MenuList.add(new Gson().fromJson(menu.getJSONObject(i).toString(), MenuModel.class));
        }
        Global.SessionList.clear();
        JSONArray sessions = response.optJSONArray("sessionlist");
        for (int i = 0; sessions != null && i < sessions.length(); i++) {
            Global.SessionList.add(new Gson().fromJson(sessions.getJSONObject(i).toString(), SessionModel.class));
        }
    }

    /**
     * Signs out locally on both reply and error, so a failed logout call still ends the session on
     * the device.
     */
    public void makeLogOutReq(final Activity activity, final ProgressDialog pd) {
        Response.Listener<JSONObject> done = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                signOut(activity, pd);
            }
        };
        post(Volley.newRequestQueue(activity), Global.logoutapi, session(activity), done, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                signOut(activity, pd);
            }
        });
    }

    private void signOut(Activity activity, ProgressDialog pd) {
        // Only the token and the school name and image keys are cleared; the saved scode,
        // username, password and ids stay in preferences.
        for (String key : new String[]{Global.token, Global.school_image_lpath, Global.school_name, Global.school_image_url}) {
            Utils.clearSavedPreferences(activity, key);
        }
        Global.PROFILE_PIC_LOADED = false;
        Global.userLoginDataModel = new UserLoginDataModel();
        if (pd != null && pd.isShowing()) pd.dismiss();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the task's existing activities, so Back cannot return
        // to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("logout", "logout");
        activity.startActivity(intent);
        activity.finish();
    }
}
