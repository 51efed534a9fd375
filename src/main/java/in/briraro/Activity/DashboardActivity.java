/*
 * Runs the student dashboard: onCreate binds the views, drawer, account and menu listeners,
 * session spinner, a four-column tile grid and a horizontal banner strip, then calls
 * loadData(false). loadData fills the screen from shared state in Global (userLoginDataModel,
 * SessionList, UserNameList) and saved preferences: the session list, the notification badge, the
 * circular ticker, the banners, the drawer menu, the stored-accounts map and the tiles. Picking
 * another session or switching account reruns loadData, the latter only after LoginUtils reports a
 * successful login. One Handler runnable moves the banner strip; loadData and onDestroy remove it
 * before anything reposts it, so at most one scroll loop is pending.
 */
package in.briraro.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.briraro.Adaptor.DashBoardHeaderAdaptor;
import in.briraro.Adaptor.StudentDashboardAdaptor;
import in.briraro.ChangePassword;
import in.briraro.CustomAppCompactActivity;
import in.briraro.CustomTextView;
import in.briraro.Details;
import in.briraro.Global;
import in.briraro.NavAdapter;
import in.briraro.ProfileInfo;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.MenuModel;
import in.briraro.models.NavModel;
import in.briraro.models.SessionModel;
import in.briraro.models.UserAccount;
import in.briraro.models.UserLoginDataModel;
import in.briraro.student.StudentActivityForFragment;
import in.briraro.utils.CustomLinearLayoutManager;
import in.briraro.utils.LoginUtils;
import in.briraro.utils.OnAccountChange;
import in.briraro.utils.RecyclerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity listens for navigation-view items, dashboard tiles and banner cards; tiles and
 * banners both arrive at onItemClick and are told apart by the clicked view's id.
 */
public class DashboardActivity extends CustomAppCompactActivity
        implements NavigationView.OnNavigationItemSelectedListener, StudentDashboardAdaptor.ItemClickListener, DashBoardHeaderAdaptor.ItemClickListener {

    private Toolbar toolbar;
    DrawerLayout drawer;
    ExpandableListView navRecycler;
    /**
     * Set to true when the add-account row opens AddAccounts and cleared on any group click;
     * onResume only resets it.
     */
    private boolean FromAccount;
    private ImageView imglogo;
    TextView namef, namet;
    CustomTextView header_text1;
    private AppCompatImageButton header_logout,bellBtn;
    /**
     * Updated by the group-expand listener so that closing the drawer collapses whichever group
     * was opened last.
     */
    int expandedGroup = 0;
    ConstraintLayout mainCL;
    NavigationView navigationView;
    CardView circular_view;
    private AppCompatTextView text_item_count, bannerLabel;
    AppCompatSpinner spinnerSession;
    private List<Integer> tabIcons = new ArrayList<>();
    ProgressDialog pdialog;
    View rightBell;
    RecyclerView recyclerDl;
    RecyclerView recyclerDlh;
    StudentDashboardAdaptor adaptorDl;
    DashBoardHeaderAdaptor adaptorDlh;
    /**
     * Milliseconds between banner steps, so the strip moves one card every 3 seconds.
     */
    final int speedScroll = 3000;
    /**
     * Created with the activity on the main thread, so posted runnables run on that thread and may
     * touch views.
     */
    final Handler handler = new Handler();
    // Scrolls the banner list back and forth, one item per interval
    final Runnable runnable = new Runnable() {
        // Current banner position; it lives in this single runnable and carries over each time
        // loadData posts it again.
        int count = 0;
        // Scroll direction, true while moving toward the last card.
        boolean flag = true;

        @Override
        public void run() {
            // Ping-pongs across the list: with 3 banners count goes 0→1→2→1→0→1, flipping
            // direction at either end; if count is already at or past the item count, nothing is
            // posted and the loop ends.
            if (count < adaptorDlh.getItemCount()) {
                if (count == (adaptorDlh.getItemCount() - 1)) {
                    flag = false;
                } else if (count == 0) {
                    flag = true;
                }
                if (flag) count++;
                else count--;

                // Only a one-item list drives count negative, because index 0 is the last item,
                // flag turns false and count becomes -1; the loop then stops without reposting.
                if (count >= 0) {
                    recyclerDlh.smoothScrollToPosition(count);
                    // Reposts itself, so the loop continues until the callbacks are removed.
                    handler.postDelayed(this, speedScroll);
                }
            }
        }
    };

    /**
     * Reacts to the session spinner by saving the chosen session id and rebuilding the dashboard.
     */
    AdapterView.OnItemSelectedListener sessionSelectListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reloads only when the picked session differs from the saved one; loadData(false)
            // saves Global.tempSessionId and selects its matching row first, so the spinner's
            // initial selection event causes no reload.
            if (!Utils.getSavedPreferences(DashboardActivity.this, Global.sessionid, "").equals("" + Global.SessionList.get(position).getSessionID())) {
                Utils.savePreferences(DashboardActivity.this, Global.sessionid, "" + Global.SessionList.get(position).getSessionID());
                // Passing true keeps the spinner as it is while the rest of the dashboard is
                // rebuilt.
                loadData(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Handles rows inside the Accounts group: one row per stored account, followed by one more row
     * that opens AddAccounts.
     */
    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener()
    {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
        {
            // Positions 0 to size-1 are stored accounts; position size is the add-account row.
            if(childPosition!=Global.UserNameList.size()) {
                String usname="", pwd="", scode="";
                int count = 0;
                // Walks the map in its iteration order and takes the entry whose place equals
                // childPosition.
                for (Map.Entry<String, UserAccount> entry : Global.UserNameList.entrySet()) {
                    if (count == childPosition) {
                        usname = entry.getValue().getUserid();
                        pwd = entry.getValue().getPassword();
                        scode = entry.getValue().getScode();
                        break;
                    }
                    count++;
                }
                // An entry with no user id or password cannot log in, so the click ends here with
                // a toast and the drawer stays open.
                if (usname.equals("") || pwd.equals("")) {
                    Toast.makeText(DashboardActivity.this, "Some problem in changing account.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Accounts saved without a school code fall back to the code stored for the
                    // current login.
                    if (scode == null || scode.equals("")) {
                        scode = Utils.getSavedPreferences(DashboardActivity.this, "scode", "");
                    }
                    pdialog = new ProgressDialog(DashboardActivity.this);
                    pdialog.setMessage("Loading...");
                    pdialog.setCancelable(false);
                    pdialog.show();
                    Details details = new Details();
                    details.setUsername(usname);
                    details.setPassword(pwd);
                    details.setScode(scode);
                    // The saved usertypeid must already be an integer string, since it is parsed
                    // here with no fallback.
                    details.setTypeIndex(Integer.parseInt(Utils.getSavedPreferences(DashboardActivity.this, "usertypeid", "")));
                    // Remember-me is set only when the current login stored it as true.
                    if (Boolean.parseBoolean(Utils.getSavedPreferences(DashboardActivity.this, "rememberme", "false")))
                        details.setRememberme(true);

                    // The login runs asynchronously; every callback below dismisses the progress
                    // dialog.
                    LoginUtils.getInstance().makeJsonObjReq(details, DashboardActivity.this, null, new OnAccountChange() {
                        @Override
                        public void onFinishLoad(String str) {
                            if (str.contains("Success")) {
                                if (pdialog != null) pdialog.dismiss();
                                // false makes loadData rebuild the session spinner as well, using
                                // the new login's session data.
                                loadData(false);
                            }
                        }

                        @Override
                        public void onFailedToLoad(String str) {
                            if (pdialog != null) pdialog.dismiss();
                            Toast.makeText(DashboardActivity.this, "Some error occurred while switching account. Please try again.", Toast.LENGTH_SHORT).show();
                        }

                         @Override
                        public void onFailedToLoadError(String message) {
                            if (pdialog != null) pdialog.dismiss();
                            Toast.makeText(DashboardActivity.this, "User name or password is wrong.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else
            {
                // The add-account row marks the flag before AddAccounts opens.
                FromAccount = true;
                Intent intent = new Intent(DashboardActivity.this, AddAccounts.class);
                startActivity(intent);
            }

            // Reached by both the switch path and the add-account path; returning false leaves
            // further child handling to the list.
            drawer.closeDrawers();

            return false;
        }
    };

    /**
     * Returning true consumes the click, so no group except Accounts (position 2) ever expands;
     * positions follow the menu order built in loadData.
     */
    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Any group click clears the add-account marker.
            FromAccount = false;
            switch (groupPosition) {
                case 0:
                    drawer.closeDrawers();
                    break;
                case 1:
                    Intent intentHome = new Intent(DashboardActivity.this, ProfileInfo.class);
                    startActivity(intentHome);
                    drawer.closeDrawers();
                    break;
                case 2:
                    // Let the list expand the accounts group
                    return false;
                case 3:
                    Intent intentBirthday = new Intent(DashboardActivity.this, BirthdayActivity.class);
                    startActivity(intentBirthday);
                    drawer.closeDrawers();
                    break;
                case 4:
                    // The market: scheme opens the store app; if no app handles it, the catch
                    // falls back to the web store page.
                    final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK
                    // with NEW_DOCUMENT opens it as a separate task.
                    rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(rateAppIntent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    drawer.closeDrawers();
                    break;
                case 5:
                    Intent intentContacts = new Intent(DashboardActivity.this, ContactUs.class);
                    startActivity(intentContacts);
                    drawer.closeDrawers();
                    break;
                case 6:
                    Intent intentchangepass = new Intent(DashboardActivity.this, ChangePassword.class);
                    startActivity(intentchangepass);
                    drawer.closeDrawers();
                    break;
                case 7:
                    // Logout runs only after the user confirms; the drawer closes at once while
                    // the dialog is showing.
                    new AlertDialog.Builder(DashboardActivity.this)
                            .setTitle("Logout?")
                            .setMessage("Are you sure you want to logout?")
                            .setNegativeButton(android.R.string.no, null)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {

                                    // An existing progress dialog, such as one from an account
                                    // switch, is reused.
                                    if (pdialog == null) {

                                        pdialog = new ProgressDialog(DashboardActivity.this);
                                    }
                                    pdialog.setMessage("LogingOut...");
                                    pdialog.setCancelable(false);
                                    pdialog.show();

                                    // The progress dialog is passed to makeLogOutReq; nothing in
                                    // this class dismisses it afterwards.
                                    LoginUtils.getInstance().makeLogOutReq(DashboardActivity.this, pdialog);
                                }
                            }).create().show();

                    drawer.closeDrawers();
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mainCL = (ConstraintLayout) findViewById(R.id.mainCL);

        namef = (TextView) findViewById(R.id.namef);
        namet = (TextView) findViewById(R.id.namet);
        imglogo = (ImageView) findViewById(R.id.imglogo);
        header_logout = (AppCompatImageButton) findViewById(R.id.header_logout);

        header_text1 = (CustomTextView) findViewById(R.id.header_text1);
        // The header label is always STUDENT on this screen.
        header_text1.setText("STUDENT");

        View leftBell = findViewById(R.id.bell_left);
        rightBell = findViewById(R.id.bell_right);
        rightBell.setClickable(true);

        // The count badge and the button belong to the right-hand bell layout.
        text_item_count = (AppCompatTextView) rightBell.findViewById(R.id.text_item_count);
        bellBtn = (AppCompatImageButton) rightBell.findViewById(R.id.bellBtn);

        ((ViewGroup) leftBell.getParent()).removeView(leftBell);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        spinnerSession = (AppCompatSpinner) findViewById(R.id.spinnerSession);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The header logout button is kept hidden; logging out is done from the drawer's Logout
        // entry.
        header_logout.setVisibility(View.INVISIBLE);
        // Builds whose package name lacks "portal" get the sicon background on the logo.
        if (!getApplicationContext().getPackageName().contains("portal")) {
            imglogo.setBackgroundResource(R.drawable.sicon);
        }

        // checkSelfPermission exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkAndGrantPermissions();

        // This local refers to the same toolbar view as the field and is what the drawer toggle
        // attaches to.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        navRecycler = (ExpandableListView) findViewById(R.id.navRecycler);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's hamburger icon to the drawer; the override collapses the last
        // expanded group so Accounts is closed when the drawer is next opened.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                navRecycler.collapseGroup(expandedGroup);
            }
        };

        drawer.setDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The back-stack count is only printed.
        int cout = getSupportFragmentManager().getBackStackEntryCount();
        System.out.println("backStackEntryCount===" + cout);

        navRecycler.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedGroup = groupPosition;
            }
        });

        navRecycler.setOnGroupClickListener(onGroupClickListener);
        navRecycler.setOnChildClickListener(onChildClickListener);

        // The listener is attached before loadData sets the adapter, so the initial selection also
        // passes through the session-id check.
        spinnerSession.setOnItemSelectedListener(sessionSelectListner);

        recyclerDl = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerDlh = (RecyclerView) findViewById(R.id.recyclerViewHeader);
        bannerLabel = (AppCompatTextView) findViewById(R.id.bannerLabel);
        circular_view = (CardView) findViewById(R.id.circular_view);

        // Dashboard tiles appear in rows of four.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerDl.setLayoutManager(layoutManager);

        recyclerDl.addItemDecoration(new RecyclerDecoration(getResources().getDimensionPixelSize(R.dimen.dimen1), 0));
        recyclerDl.setItemAnimator(new DefaultItemAnimator());

        // Banners scroll horizontally in a single row.
        CustomLinearLayoutManager recyclerLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerDlh.setLayoutManager(recyclerLayoutManager);

        recyclerDlh.addItemDecoration(new RecyclerDecoration(getResources().getDimensionPixelSize(R.dimen.dimen5), 0));
        recyclerDlh.setItemAnimator(new DefaultItemAnimator());

        rightBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup only appears when there are notifications. Each menu item id is its
                // index in getNotiMessages(), and menuClick relies on that id. The group id carries
                // the message's menu index.
                if(Global.userLoginDataModel!=null && Global.userLoginDataModel.getNotiMessages()!=null && Global.userLoginDataModel.getNotiMessages().size()>0) {
                    PopupMenu popup = new PopupMenu(DashboardActivity.this, view);
                    for (int i = 0; i < Global.userLoginDataModel.getNotiMessages().size(); i++) {
                        UserLoginDataModel.NotiMessages notiMessages = (UserLoginDataModel.NotiMessages) Global.userLoginDataModel.getNotiMessages().get(i);
                        popup.getMenu().add(notiMessages.getMenuindex(), i, 0, notiMessages.getNotimsg());
                    }
                    popup.setOnMenuItemClickListener(menuClick);
                    popup.show();
                }
            }
        });

        // Runs last, once every view and listener used by loadData has been bound.
        loadData(false);
    }

    /**
     * isBysession is true only when the session spinner triggers the load; the saved session and
     * the spinner are then left unchanged.
     */
    private void loadData(boolean isBysession) {

        if(!isBysession) {
            // Saves the login's current session as the selected one, so the spinner listener's
            // comparison matches it.
            Utils.savePreferences(this, Global.sessionid, Global.tempSessionId);
            List<String> spinnerArraySession = new ArrayList<String>();
            // Remains -1 when no session id matches; e.g. with ids 11, 12, 13 and tempSessionId
            // "12" it becomes 1.
            int selectedpos = -1;
            int count = 0;
            for (SessionModel sessionModel : Global.SessionList) {
                spinnerArraySession.add(sessionModel.getSessionName());
                if (Global.tempSessionId.equals("" + sessionModel.getSessionID())) {
                    selectedpos = count;
                }count++;
            }

            ArrayAdapter<String> adapterRole = new ArrayAdapter<String>(this, R.layout.scspinner_item, spinnerArraySession);
            spinnerSession.setAdapter(adapterRole);
            if(selectedpos != -1)spinnerSession.setSelection(selectedpos);
        }

        final int interval = speedScroll;
        // Clears any pending banner step first, so calling loadData again never starts a second
        // loop.
        handler.removeCallbacks(runnable);

        // Unlike the bell click handler, this requires Global.userLoginDataModel to be non-null.
        if(Global.userLoginDataModel.getNotiMessages()!=null && Global.userLoginDataModel.getNotiMessages().size()>0) {
            findViewById(R.id.bell_right).setVisibility(View.VISIBLE);
            // The badge shows the number of messages, e.g. 3 messages give "3".
            text_item_count.setText(""+Global.userLoginDataModel.getNotiMessages().size());
        }else{
            findViewById(R.id.bell_right).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(Global.userLoginDataModel.getCircularMessage())) {
            circular_view.setVisibility(View.VISIBLE);
            // A TextView scrolls as a marquee only while it is selected.
            bannerLabel.setSelected(true);
            bannerLabel.setText(Global.userLoginDataModel.getCircularMessage());
        } else {
            circular_view.setVisibility(View.GONE);
        }

        if (Global.userLoginDataModel.getBannerMessages() != null && Global.userLoginDataModel.getBannerMessages().size() > 0) {
            recyclerDlh.setVisibility(View.VISIBLE);

            // A new banner adapter is built on every load and wired back to this activity's
            // onItemClick.
            adaptorDlh = new DashBoardHeaderAdaptor(this);
            adaptorDlh.setClickListener(this);
            recyclerDlh.setAdapter(adaptorDlh);

            // The first banner step comes one interval after the load.
            handler.postDelayed(runnable, interval);
        } else {
            recyclerDlh.setVisibility(View.GONE);
        }

        // A non-empty SCHOOL_NAME preference further down replaces this name.
        namef.setText(Global.schoolName);

        // The order of these eight entries is the position numbering used by onGroupClickListener:
        // 0 Dashboard through 7 Logout.
        ArrayList<NavModel> menuModelList = new ArrayList<>();
        menuModelList.add(new NavModel("Dashboard", R.drawable.circle));
        menuModelList.add(new NavModel("Profile", R.drawable.profile));
        menuModelList.add(new NavModel("Accounts", R.drawable.ic_group_white_24dp));
        menuModelList.add(new NavModel("Birthday's", R.drawable.ic_cake_white_24dp));
        menuModelList.add(new NavModel("Rate Us", R.drawable.ic_rate_review_white_24dp));
        menuModelList.add(new NavModel("Contact Us", R.drawable.ic_contact_phone_white_24dp));
        menuModelList.add(new NavModel("Change Password", R.drawable.cp));
        menuModelList.add(new NavModel("Logout", R.drawable.logout));

        // ACCOUNTS_MAP holds a JSON map from user id to UserAccount; the value "NA" means no map
        // has been saved yet.
        String smap = Utils.getSavedPreferences(this, "ACCOUNTS_MAP", "NA");
        Log.d("ACCOUNTS", "accounts map length:" + smap.length());
        Map<String, UserAccount> UserNameList = new HashMap<>();

        if(!smap.equals("NA")) {
            // The saved JSON is restored into a HashMap, which becomes the shared account list.
            UserNameList = new Gson().fromJson(smap, new TypeToken<HashMap<String, UserAccount>>() {}.getType());
            Global.UserNameList = UserNameList;
        }

        // The logged-in user is added when missing, keyed by the saved username, and the map is
        // written back; together with the line above this means every path leaves
        // Global.UserNameList set.
        if(!UserNameList.containsKey(Utils.getSavedPreferences(this, "username", ""))){
            UserAccount userAccount = new UserAccount();
            userAccount.setPassword(Utils.getSavedPreferences(this, "pwd", ""));
            userAccount.setUsername(Global.name);
            userAccount.setUserid(Utils.getSavedPreferences(this, "username", ""));
            userAccount.setScode(Utils.getSavedPreferences(this, "scode", ""));

            UserNameList.put(Utils.getSavedPreferences(this, "username", ""), userAccount);
            // Serializes the whole map, including the newly added entry, so the next load finds
            // it.
            String gsonString = new Gson().toJson(UserNameList);
            Log.d("ACCOUNTS", "save map, accounts:" + UserNameList.size());
            Utils.savePreferences(this, "ACCOUNTS_MAP", gsonString.toString());
            Global.UserNameList = UserNameList;
        }

        // The drawer adapter is rebuilt on every load.
        NavAdapter drawerMenuAdapter = new NavAdapter(menuModelList, this);
        navRecycler.setAdapter(drawerMenuAdapter);

        spinnerSession.setVisibility(View.VISIBLE);

        if (!Utils.getSavedPreferences(this, "SCHOOL_NAME", "").equals("")) {
            namef.setText(Utils.getSavedPreferences(this, "SCHOOL_NAME", ""));
        }

        Utils.setLogo(imglogo, false, this, null);
        Utils.setLogo(null, true, this, mainCL);

        // The tile adapter is also recreated on every load and sends tile clicks to onItemClick.
        adaptorDl = new StudentDashboardAdaptor(this);
        adaptorDl.setClickListener(this);
        recyclerDl.setAdapter(adaptorDl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the school images each time the activity becomes visible, including on return
        // from other screens.
        Utils.setSchoolImages(this, imglogo, mainCL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from AddAccounts only clears the marker here; the account list is refreshed
        // when loadData next runs.
        if (FromAccount) {
            FromAccount = false;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner loop goes with the screen.
        handler.removeCallbacks(runnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The dashboard action is consumed without doing anything, since this is already the
        // dashboard.
        if (id == R.id.action_dashboard) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any navigation-view item simply closes the start drawer.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Queries the status of five permissions; onCreate calls this only on API 23 and above.
     */
    private void checkAndGrantPermissions() {
        this.checkSelfPermission(Manifest.permission.CAMERA);
        this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        this.checkSelfPermission(Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the dashboard
    }

    /**
     * Serves both adapters: a click on the mainCV view comes from a banner card, and any other
     * view is a dashboard tile.
     */
    @Override
    public void onItemClick(View view, int position) {

        if(view.getId()!=R.id.mainCV) {
            // For a tile, the position indexes Global.MenuList, and Utils.isWebActivity builds the
            // intent to start.
            Intent intent = Utils.isWebActivity(Global.MenuList.get(position), this, StudentActivityForFragment.class, position);
            startActivity(intent);
        }else{
            // For a banner, the position indexes the login data's banner messages.
            UserLoginDataModel.BannerMessages bannerMessages = (UserLoginDataModel.BannerMessages) Global.userLoginDataModel.getBannerMessages().get(position);
            Intent intent = Utils.isWebActivityHeader(bannerMessages, this, StudentActivityForFragment.class, position);
            // The banner intent may be null, in which case the click does nothing.
            if(intent!=null)startActivity(intent);
        }
    }

    /**
     * Handles a click on a notification in the bell popup, opening its screen in the same way as a
     * dashboard tile.
     */
    PopupMenu.OnMenuItemClickListener menuClick=new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item id is the message's index in getNotiMessages, as assigned when the popup
            // was built.
            UserLoginDataModel.NotiMessages notiMessages = (UserLoginDataModel.NotiMessages) Global.userLoginDataModel.getNotiMessages().get(item.getItemId());
            MenuModel menuModel = new MenuModel();
            menuModel.setTagname(notiMessages.getTagname());
            menuModel.setMenuindex(notiMessages.getMenuindex());
            menuModel.setMenuName(notiMessages.getMenuName());
            // A MenuModel is built from the message's tag, menu index and name, so
            // Utils.isWebActivity can route it like a tile; the item id is passed as the position.
            startActivity(Utils.isWebActivity(menuModel, DashboardActivity.this, StudentActivityForFragment.class, item.getItemId()));
            return true;
        }
    };
}
