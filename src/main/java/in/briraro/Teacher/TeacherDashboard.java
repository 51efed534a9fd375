/*
 * Builds the teacher's home screen from the login data held in Global. The screen has a
 * four-column grid of menu tiles, a horizontal strip of banner cards that scrolls itself back and
 * forth, a circular text banner, a notification bell with a popup list, a logout prompt and a
 * session picker. Grid taps, banner taps and popup picks all become a MenuModel and end in
 * selectActivity, which picks a screen first by menu index and then by menu name.
 * Global.userLoginDataModel, Global.MenuList and Global.SessionList are read directly, so they
 * must be filled before this screen is created.
 */
package in.briraro.Teacher;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.briraro.Activity.ContactUs;
import in.briraro.Activity.TeacherAssignment;
import in.briraro.Activity.TeacherProfile;
import in.briraro.Activity.UploadAlbumActivity;
import in.briraro.Adaptor.DashBoardHeaderAdaptor;
import in.briraro.Admin.Activities.WebViewActivity;
import in.briraro.ChangePassword;
import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.MenuModel;
import in.briraro.models.SessionModel;
import in.briraro.models.UserLoginDataModel;
import in.briraro.utils.LoginUtils;
import in.briraro.utils.RecyclerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * TeacherDashboard A Dashboard for Teacher containing all the menu
 */
public class TeacherDashboard extends CustomAppCompactActivity
        implements TeacherDashboardAdaptor.ItemClickListener, DashBoardHeaderAdaptor.ItemClickListener {

    /**
     * Drives the menu grid. It reads Global.MenuList directly, so its positions are MenuList
     * indexes.
     */
    TeacherDashboardAdaptor adaptor;
    /**
     * Set only when banner messages exist and stays null otherwise.
     */
    DashBoardHeaderAdaptor adaptorDlh;
    RecyclerView recycler, recyclerDlh;
    private AppCompatTextView bannerLabel, text_item_count;
    private AppCompatImageButton header_logout, bellBtn;
    CardView circular_view;
    /**
     * Created on the first confirmed logout and reused on later ones.
     */
    ProgressDialog pdialog;
    ConstraintLayout bellView;
    ConnectionDetector cd;
    private ImageView imglogo;
    private Toolbar toolbar;
    ConstraintLayout mainCL;
    AppCompatSpinner spinnerSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dashboard);
        imglogo = findViewById(R.id.imglogo);
        mainCL = findViewById(R.id.mainCL);
        toolbar = findViewById(R.id.toolbar);
        header_logout = findViewById(R.id.header_logout);
        spinnerSession = findViewById(R.id.spinnerSession);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recycler = findViewById(R.id.recyclerView);
        bellBtn = findViewById(R.id.bellBtn);
        bellView = findViewById(R.id.bell_left);
        text_item_count = findViewById(R.id.text_item_count);
        // Four tiles per row, spaced by the dimen1 decoration.
        int numberOfColumns = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, numberOfColumns);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.addItemDecoration(new RecyclerDecoration(getResources().getDimensionPixelSize(R.dimen.dimen1), 0));
        recycler.setItemAnimator(new DefaultItemAnimator());

        adaptor = new TeacherDashboardAdaptor(this);
        adaptor.setClickListener(this);
        recycler.setAdapter(adaptor);

        recyclerDlh = findViewById(R.id.recyclerViewHeader);
        bannerLabel = findViewById(R.id.bannerLabel);
        circular_view = findViewById(R.id.circular_view);

        cd = new ConnectionDetector(this);

        // The banner strip scrolls sideways, so smoothScrollToPosition in the runnable moves it
        // horizontally.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerDlh.setLayoutManager(llm);
        recyclerDlh.addItemDecoration(new RecyclerDecoration(getResources().getDimensionPixelSize(R.dimen.dimen5), 0));
        recyclerDlh.setItemAnimator(new DefaultItemAnimator());

        // A non-empty circular message shows the card. Marking the label selected is what a
        // TextView needs before it will run a marquee, so long text can scroll.
        if (!TextUtils.isEmpty(Global.userLoginDataModel.getCircularMessage())) {
            circular_view.setVisibility(View.VISIBLE);
            bannerLabel.setSelected(true);
            bannerLabel.setText(Global.userLoginDataModel.getCircularMessage());
        } else {
            circular_view.setVisibility(View.GONE);
        }

        // The banner strip and its auto-scroll start together. With no banners the strip is hidden
        // and the runnable is never posted, so it never reads the null adaptorDlh.
        if (Global.userLoginDataModel.getBannerMessages() != null && Global.userLoginDataModel.getBannerMessages().size() > 0) {
            recyclerDlh.setVisibility(View.VISIBLE);
            adaptorDlh = new DashBoardHeaderAdaptor(this);
            adaptorDlh.setClickListener(this);
            recyclerDlh.setAdapter(adaptorDlh);
            handler.postDelayed(runnable, speedScroll);
        } else {
            recyclerDlh.setVisibility(View.GONE);
        }

        if (Global.userLoginDataModel.getNotiMessages() != null && Global.userLoginDataModel.getNotiMessages().size() > 0) {
            findViewById(R.id.bell_left).setVisibility(View.VISIBLE);
            // Prefixing an empty string turns the count into text, because passing the int itself
            // to setText would be read as a string resource id.
            text_item_count.setText("" + Global.userLoginDataModel.getNotiMessages().size());
        } else {
            findViewById(R.id.bell_left).setVisibility(View.GONE);
        }

        // This only warns, and the screen still builds from the data already in Global.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        header_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(TeacherDashboard.this).setTitle("Logout?")
                        .setMessage("Are you sure you want to logout?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The dialog cannot be cancelled and is handed, already shown, to
                                // the logout request together with this activity.
                                if (pdialog == null) {
                                    pdialog = new ProgressDialog(TeacherDashboard.this);
                                }
                                pdialog.setMessage("Loading...");
                                pdialog.setCancelable(false);
                                pdialog.show();

                                LoginUtils.getInstance().makeLogOutReq(TeacherDashboard.this, pdialog);

                            }
                        }).create().show();

            }
        });

        // Stores tempSessionId as the saved session before the spinner is built. The selection
        // event the spinner reports for its starting row then finds the two ids equal and writes
        // nothing.
        Utils.savePreferences(TeacherDashboard.this, Global.sessionid, Global.tempSessionId);
        List<String> listSpinner = new ArrayList<>();
        int i = 0;
        int selectedPos = -1;
        // Spinner rows follow SessionList order, so a row position is also a SessionList index.
        // selectedPos ends at the last session whose id equals tempSessionId, e.g. ids 5, 7, 9
        // with tempSessionId "7" give 1.
        for (SessionModel model : Global.SessionList) {
            listSpinner.add(model.getSessionName());
            if (Global.tempSessionId.equals("" + model.getSessionID())) {
                selectedPos = i;
            }
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.scspinner_item, listSpinner);
        spinnerSession.setAdapter(adapter);

        // With no match the spinner stays on row 0, and its first selection event then saves that
        // session's id.
        if (selectedPos != -1) {
            spinnerSession.setSelection(selectedPos);
        }

        spinnerSession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes only when the picked session's id differs from the saved one, and both
                // ids are compared as strings.
                if (!Utils.getSavedPreferences(TeacherDashboard.this, Global.sessionid, "")
                        .equals("" + Global.SessionList.get(position).getSessionID())) {
                    Utils.savePreferences(TeacherDashboard.this, Global.sessionid, "" + Global.SessionList.get(position).getSessionID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Called once for the logo view and once, with the flag set, for the root layout.
        Utils.setLogo(imglogo, false, this, null);
        Utils.setLogo(null, true, this, mainCL);

        bellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.userLoginDataModel != null) {
                    if (Global.userLoginDataModel.getNotiMessages() != null && Global.userLoginDataModel.getNotiMessages().size() > 0) {
                        // Each popup item takes the message's menu index as its group and the
                        // message's list index as its item id. menuClick relies on that id to find
                        // the message again.
                        PopupMenu menu = new PopupMenu(TeacherDashboard.this, v);
                        // Builds the popup fresh on each tap from the current notification list.
                        for (int i = 0; i < Global.userLoginDataModel.getNotiMessages().size(); i++) {
                            UserLoginDataModel.NotiMessages noti = Global.userLoginDataModel.getNotiMessages().get(i);
                            menu.getMenu().add(noti.getMenuindex(), i, 0, noti.getNotimsg());
                        }
                        menu.setOnMenuItemClickListener(menuClick);
                        menu.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start, not only on creation.
        Utils.setSchoolImages(this, imglogo, mainCL);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner loop goes with the screen.
        handler.removeCallbacks(runnable);
    }

    /**
     * Delay in milliseconds between banner steps, used for the first post and for each repost.
     */
    final int speedScroll = 3000;
    final Handler handler = new Handler();
    /**
     * Steps the banner strip back and forth, turning at the last item and at 0. With 3 banners the
     * positions go 1, 2, 1, 0, 1 and so on. With a single banner the first run sets count to -1,
     * so the check below fails and the loop stops without reposting. The count and direction
     * survive between runs because they live in this one Runnable instance.
     */
    final Runnable runnable = new Runnable() {
        int count = 0;
        boolean flag = true;

        @Override
        public void run() {
            if (count < adaptorDlh.getItemCount()) {
                if (count == (adaptorDlh.getItemCount() - 1)) {
                    flag = false;
                } else if (count == 0) {
                    flag = true;
                }
                if (flag) {
                    count++;
                } else {
                    count--;
                }
                // Only a non-negative count scrolls and reposts, so once it drops below zero
                // nothing schedules the next step.
                if (count >= 0) {
                    recyclerDlh.smoothScrollToPosition(count);
                    handler.postDelayed(this, speedScroll);
                }
            }
        }
    };
    PopupMenu.OnMenuItemClickListener menuClick = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item id is the message's index in getNotiMessages, set when the popup was built.
            // The list must not have changed since then.
            UserLoginDataModel.NotiMessages noti = Global.userLoginDataModel.getNotiMessages().get(item.getItemId());
            MenuModel model = new MenuModel();
            model.setTagname(noti.getTagname());
            model.setMenuindex(noti.getMenuindex());
            model.setMenuName(noti.getMenuName());
            // The item id also serves as the position passed on to selectActivity.
            selectActivity(model, item.getItemId());
            return true;
        }
    };

    @Override
    public void onItemClick(View view, int position) {

        MenuModel model = new MenuModel();
        // Both adaptors report clicks here. A view with id mainCV selects a banner message by
        // position, and any other view selects a MenuList entry. A banner message is copied into a
        // fresh MenuModel that holds only its tag name, menu index and menu name.
        if (view.getId() != R.id.mainCV) {
            model = Global.MenuList.get(position);
        } else {
            UserLoginDataModel.BannerMessages notice = Global.userLoginDataModel.getBannerMessages().get(position);
            model.setTagname(notice.getTagname());
            model.setMenuindex(notice.getMenuindex());
            model.setMenuName(notice.getMenuName());
        }
        selectActivity(model, position);
    }

    /**
     * Indexes 1 to 4 map to fixed screens through Utils.isWebActivity with the given position. Any
     * other index falls through to a match on the exact menu name, and unknown names open
     * WebViewActivity.
     */
    private void selectActivity(MenuModel model, int position) {
        switch (model.getMenuindex()) {
            case 1: //Attendance
                // Attendance opens only when the tag name contains "http". Otherwise a toast is
                // shown and nothing starts.
                if (model.getTagname() != null && model.getTagname().contains("http")) {
                    startActivity(Utils.isWebActivity(model, TeacherDashboard.this, WebViewActivity.class, position));
                } else {
                    Toast.makeText(TeacherDashboard.this, "Attendance is unavailable for now.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                startActivity(Utils.isWebActivity(model, TeacherDashboard.this, StudentListActivity.class, position));
                break;
            case 3:
                startActivity(Utils.isWebActivity(model, TeacherDashboard.this, UploadAlbumActivity.class, position));
                break;
            case 4:
                startActivity(Utils.isWebActivity(model, TeacherDashboard.this, TeacherAssignment.class, position));
                break;
            default:
                switch (model.getMenuName()) {
                    case "Profile":
                        startActivity(new Intent(this, TeacherProfile.class));
                        break;
                    case "Change Password":
                        startActivity(new Intent(this, ChangePassword.class));
                        break;
                    case "Contact Us":
                        startActivity(new Intent(this, ContactUs.class));
                        break;
                    case "Rate Us":
                        // Check if installed on device
                        final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                        // The flags open the store as its own document task and keep it off the
                        // back stack.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        break;
                    default:
                        startActivity(Utils.isWebActivity(model, TeacherDashboard.this, WebViewActivity.class, position));
                        break;
                }
                break;
        }
    }

}
