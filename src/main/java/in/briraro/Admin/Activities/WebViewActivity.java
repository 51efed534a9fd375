/*
 * Hosts one menu screen under a header. For web tags it shows a page built from the menu's tag
 * name with an encrypted id query parameter; for other tags it shows a fee summary or student
 * strength fragment chosen by menu name. onCreate reads menuName and tagname from the launching
 * intent, picks and adds the fragment, then deletes the WebView database files. The web fragment
 * is kept in a field so that key presses, and activity results with request code 6655, go to it
 * before the activity's own handling.
 */
package in.briraro.Admin.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.briraro.Admin.Fragments.FeeCollection;
import in.briraro.Admin.Fragments.SudentStrengthFragment;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;
import in.briraro.WebpagesFragment;
import in.briraro.utils.DataEncryption;

public class WebViewActivity extends CustomAppCompactActivity{
    private WebpagesFragment webpagesFragment;
    private static final String TAG_WEB_FRAGMENT = "WebpagesFragment";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView headertxt = (TextView)findViewById(R.id.txtheader);
        ConstraintLayout mainCL = (ConstraintLayout) findViewById(R.id.mainCL);
        TextView header = (TextView) findViewById(R.id.header);
        ImageView imgicon = (ImageView) findViewById(R.id.icon);

        // All setup runs inside this try, so any exception, not only one from encryption, ends in
        // the same toast and a Crashlytics report, and the screen stays as far as setup had
        // reached.
        try {

            RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlHeader);
            rl.setBackgroundResource(R.drawable.header_gradient);
            findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Intent intent = getIntent();

            if (intent != null) {
                String menuName = intent.getStringExtra("menuName");
                String tagname = intent.getStringExtra("tagname");

                // The id sent to the page is the saved login id, replaced by the saved refid when
                // the saved user type is "2".
                String userid = Utils.getSavedPreferences(WebViewActivity.this,"loginid", "");

                String usertype = Utils.getSavedPreferences(WebViewActivity.this,"usertypeid", "");
                if (usertype.equalsIgnoreCase("2")) {
                    userid = Utils.getSavedPreferences(WebViewActivity.this,"refid", "");
                }

                String newTagName = tagname;

                header.setText(menuName);
                headertxt.setText(menuName);
                imgicon.setImageResource(R.drawable.ic_public_white_24dp);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showHeader", true);
                FragmentManager fm = getSupportFragmentManager();
                // Only web fragments are added with this tag. When one is already registered,
                // nothing new is added, so a recreated activity does not stack a second copy; it
                // forwards results to the restored one.
                Fragment prev = fm.findFragmentByTag(TAG_WEB_FRAGMENT);
                if (prev != null) webpagesFragment = (WebpagesFragment) prev;
                if (prev == null) {
                    // This test lowercases the tag, so any casing of "http" matches; tagname must
                    // be non-null here, or the call throws and lands in the catch.
                    if (newTagName.toLowerCase().contains("http")) {

                        // The query value encrypts userid, schoolid, scode and the session id
                        // joined by colons, and is appended to the tag as ?id=. For example, user
                        // 12, school 3, code AB and session S give the plain text 12:3:AB:S before
                        // encryption. A missing preference becomes an empty field, so all four
                        // positions are kept.
                        String web_url = newTagName + "?id=" + DataEncryption.encrypt(userid + ":" + Utils.getSavedPreferences(WebViewActivity.this, "schoolid", "") + ":" + Utils.getSavedPreferences(WebViewActivity.this, "scode", "") + ":" + Utils.getSavedPreferences(WebViewActivity.this,Global.sessionid, ""));
                        Log.i("weburl", newTagName);
                        webpagesFragment = new WebpagesFragment(web_url,menuName, WebViewActivity.this);
                        webpagesFragment.setArguments(bundle);
                        fm.beginTransaction().add(R.id.fragment, webpagesFragment, TAG_WEB_FRAGMENT).commit();

                    } else {
                        // Without an http tag, the menu name decides, checked in this order: a
                        // name containing "Fee Summary" or "Strength" gets a native fragment in
                        // portrait, and any other name still gets a web fragment built from the
                        // tag.
                        if (menuName.contains("Fee Summary")) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            imgicon.setImageResource(R.drawable.ic_money_admin);
                            FeeCollection feeCollection = new FeeCollection();
                            // Native fragments are added without TAG_WEB_FRAGMENT, so
                            // webpagesFragment stays null for them.
                            fm.beginTransaction().add(R.id.fragment, feeCollection).commit();
                        } else if (menuName.contains("Strength")) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            imgicon.setImageResource(R.drawable.ic_money_admin);
                            SudentStrengthFragment studentStrengthFragment = new SudentStrengthFragment();
                            fm.beginTransaction().add(R.id.fragment, studentStrengthFragment).commit();
                        } else {
                            String web_url = newTagName + "?id=" + DataEncryption.encrypt(userid + ":" + Utils.getSavedPreferences(WebViewActivity.this, "schoolid", "") + ":" + Utils.getSavedPreferences(WebViewActivity.this, "scode", "") + ":" + Utils.getSavedPreferences(WebViewActivity.this,Global.sessionid, ""));
                            webpagesFragment = new WebpagesFragment(web_url,menuName, WebViewActivity.this);
                            webpagesFragment.setArguments(bundle);
                            fm.beginTransaction().add(R.id.fragment, webpagesFragment, TAG_WEB_FRAGMENT).commit();
                        }
                    }
                }
            }
            Utils.setLogo(null, true, WebViewActivity.this, mainCL);
            // deleteDatabase removes these two WebView database files by name when they exist and
            // returns false without error when a file is absent.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            Toast.makeText(this, "Encryption problem.", Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Both version branches apply the same rule: only request code 6655 skips the
            // activity's default handling and is passed to the web fragment.
            if(requestCode != 6655){
                super.onActivityResult(requestCode, resultCode, intent);
                return ;
            }
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            if(requestCode != 6655){
                super.onActivityResult(requestCode, resultCode, intent);
                return ;
            }
        }

        //call to fragment.
        webpagesFragment.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Key events go to the web fragment first, then to the activity.
     * @param keyCode Key code
     * @param event Key event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(webpagesFragment != null){
            handled = webpagesFragment.onKeyDown(keyCode, event);
            // Returning true here keeps the activity's own onKeyDown from seeing the key once the
            // fragment has consumed it.
            if(handled) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
