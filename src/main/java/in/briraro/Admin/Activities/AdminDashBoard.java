/*
 * Shows the admin home screen as a three-column grid of menu tiles built from
 * Utils.AdminDashBoardList, and opens a screen for a tapped tile based on its menu index and tag
 * name. onCreate sets up the views, the grid, a one-time connectivity toast and the logout
 * confirmation. onStart reapplies the school images each time the screen becomes visible. Taps
 * come back through the adapter's ItemClickListener callback, which looks up the entry in
 * Global.MenuList by position and starts the matching activity.
 */
package in.briraro.Admin.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Activity.FeeCollectionActivity;
import in.briraro.Admin.Adaptors.AdminAdaptor;
import in.briraro.ConnectionDetector;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.models.MenuModel;
import in.briraro.utils.LoginUtils;
import in.briraro.utils.RecyclerDecoration;

public class AdminDashBoard extends CustomAppCompactActivity implements AdminAdaptor.ItemClickListener {
    private Toolbar toolbar;
    ConstraintLayout mainCL;
    AdminAdaptor adminAdaptor;
    RecyclerView recycler;
    private ImageView imglogo;
    ProgressDialog pdialog;
    ConnectionDetector cd;
    private AppCompatImageButton header_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_admin_dash_board);
        imglogo = findViewById(R.id.imglogo);
        mainCL = findViewById(R.id.mainCL);
        toolbar = findViewById(R.id.toolbar);
        header_logout = (AppCompatImageButton)findViewById(R.id.header_logout);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar has run, so
        // this call must stay after the previous line; hiding the title leaves the toolbar showing
        // only its own views.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recycler = findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recycler.setLayoutManager(manager);
        recycler.addItemDecoration(new RecyclerDecoration(getResources().getDimensionPixelSize(R.dimen.dimen9), 0));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built from Utils.AdminDashBoardList and this activity registers as its
        // listener, so each tile tap comes back to onItemClick with the tapped position.
        adminAdaptor = new AdminAdaptor(this, Utils.AdminDashBoardList);
        adminAdaptor.setClickListener(this);
        recycler.setAdapter(adminAdaptor);

        //check Internet availability
        cd = new ConnectionDetector(AdminDashBoard.this);
        // Being offline only shows a short toast; setup continues and nothing here disables the
        // menu.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


        /*header logout click listener*/
        header_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AdminDashBoard.this)
                        .setTitle("Logout?")
                        .setMessage("Are you sure you want to logout?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // One ProgressDialog is created on first use and reused on later
                                // logout attempts. It is made non-cancelable so back presses or
                                // outside taps cannot dismiss it while the logout request runs,
                                // and it is passed to LoginUtils along with this activity.
                                if (pdialog == null)
                                    pdialog = new ProgressDialog(AdminDashBoard.this);
                                pdialog.setMessage("Loading...");
                                pdialog.setCancelable(false);
                                pdialog.show();
                                LoginUtils.getInstance().makeLogOutReq(AdminDashBoard.this, pdialog);
                            }
                        }).create().show();
            }
        });

        // setLogo is applied twice: once to the logo image view, and once, with the flag set, to
        // the root layout.
        Utils.setLogo(imglogo, false, AdminDashBoard.this, null);
        Utils.setLogo(null, true, AdminDashBoard.this, mainCL);
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG", "You clicked number "
                + adminAdaptor.getItem(position)
                + ", which is at cell position " + position);
        // position is the adapter position, but the entry is read from Global.MenuList, so that
        // list must hold the same items in the same order as the grid.
        MenuModel menuModel = Global.MenuList.get(position);
        int i = menuModel.getMenuindex();
        // Index 5 opens StudentStrengthActivity and index 7 opens FeeCollectionActivity unless the
        // tag name contains "http"; in that case, as with every other index, WebViewActivity
        // opens. For example, index 7 with a tag lacking "http" goes to fee collection. The check
        // is case-sensitive, so a tag containing only "HTTP" is not treated as a web link here.
        switch (i){
            case 5:
                if (menuModel.getTagname() != null && menuModel.getTagname().contains("http")) {
                    startActivity(Utils.isWebActivity(menuModel, this, WebViewActivity.class, position));
                } else {
                    startActivity(Utils.isWebActivity(menuModel, this, StudentStrengthActivity.class, position));
                }
                break;
            case 7:
                if (menuModel.getTagname() != null && menuModel.getTagname().contains("http")) {
                    startActivity(Utils.isWebActivity(menuModel, this, WebViewActivity.class, position));
                } else {
                    startActivity(Utils.isWebActivity(menuModel, this, FeeCollectionActivity.class, position));
                }
                break;
            default:
                startActivity(Utils.isWebActivity(menuModel, this, WebViewActivity.class, position));
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // School images are reapplied on every start, not only when the activity is created.
        Utils.setSchoolImages(AdminDashBoard.this, imglogo, mainCL);
    }
}
