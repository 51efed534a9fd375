/*
 * Shows one student menu screen chosen by the launching Intent. onCreate reads the menu name, tag,
 * index and position extras, and sets the title and icon from the entry at that position in
 * Global.MenuList. It then maps the tag to one fragment and adds it to the fragmentPart container.
 * Missing extras, an empty menu list or any exception during setup lead to resetToLogin, and the
 * logo is applied at the end except when the early check returns.
 */
package in.briraro.student;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import in.briraro.AttendanceFrag;
import in.briraro.CustomAppCompactActivity;
import in.briraro.FeeFragment;
import in.briraro.Fragments.EClass;
import in.briraro.Fragments.EExam;
import in.briraro.Fragments.Events;
import in.briraro.Fragments.HomeWork;
import in.briraro.Fragments.Notifcations;
import in.briraro.Fragments.SchoolGallery;
import in.briraro.Fragments.ViewAlbum;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.TransportFragment;
import in.briraro.Utils;

public class StudentActivityForFragment extends CustomAppCompactActivity{

    private static final String TAG_FRAGMENT = "TAGFragment";
    FrameLayout introView;
    AppCompatImageView intro_image;
    AppCompatTextView intro_text,txtheader;
    FrameLayout fragmentPart;
    ConstraintLayout mainCL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student_activity_for_fragment);

        // The back arrow only finishes this activity.
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        intro_image = findViewById(R.id.intro_image);
        mainCL = findViewById(R.id.mainCL);
        intro_text = findViewById(R.id.intro_text);
        fragmentPart = findViewById(R.id.fragmentPart);
        txtheader = findViewById(R.id.txtheader);
        introView = findViewById(R.id.introView);
        Intent intent = getIntent();
        if(intent != null){
            try{
                String menuName, tagName;
                menuName = intent.getStringExtra("menuName");
                tagName = intent.getStringExtra("tagname");
                // Index and position default to -1 when the extra is absent, and the check below
                // treats -1 as invalid.
                int index = intent.getIntExtra("index",-1),position = -1;
                // The menu name wins over the tag for the title. Each is skipped when it is null,
                // empty, or the text "null" in any letter case; if both are skipped, the title
                // keeps its layout text.
                if (menuName != null && !menuName.equals("") && !menuName.toLowerCase().equals("null")){
                    intro_text.setText(menuName);
                } else if (tagName != null && !tagName.equals("") && !tagName.toLowerCase().equals("null")){
                    intro_text.setText(tagName);
                }
                position = intent.getIntExtra("position", -1);
                // A missing position or index, or an absent or empty global menu list, sends the
                // user to login and returns before the logo is set. A position past the end of the
                // list is not caught here; the get below throws and the catch handles it.
                if (position == -1 || Global.MenuList == null || Global.MenuList.size() <= 0 || index == -1) {
                    resetToLogin();
                    return;
                }

                // An icon name containing http is treated as a remote image. The entry's icon id
                // in the shared list is changed to -1, and Glide loads the image at 200 by 200,
                // showing new_url while loading or on error. Otherwise the stored resource id is
                // shown.
                if (Global.MenuList.get(position).getIconname() != null && !Global.MenuList.get(position).getIconname().equals("") && Global.MenuList.get(position).getIconname().contains("http")) {
                    Global.MenuList.get(position).setIconId(-1);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                            .load(Global.MenuList.get(position).getIconname())
                            .override(200, 200)
                            .placeholder(R.drawable.new_url)
                            .error(R.drawable.new_url);
                    requestBuilder.into(intro_image);
                } else {
                    intro_image.setImageResource(Global.MenuList.get(position).getIconId());
                }

                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT);
                // The intro block is hidden for every tag; only the attendance case shows it
                // again.
                introView.setVisibility(View.GONE);
                // The header copies the title and adds four trailing spaces.
                txtheader.setText(intro_text.getText()+"    ");
                // A missing tagname makes this call throw, and the catch turns that into
                // resetToLogin. Any tag containing studentjoinmeeting, in any letter case, is
                // shown as e-classes.
                if (tagName.toLowerCase().contains("studentjoinmeeting")){
                    tagName = "eclasses";
                }
                // A new fragment is added only when findFragmentByTag returned nothing for
                // TAG_FRAGMENT.
                if (fragment == null){
                    // Map the menu tag to the fragment to show
                    int frag = -1;
                    // Matching is exact and case-sensitive, so a tag such as Attendance leaves
                    // frag at -1 and no fragment is added.
                    switch (tagName) {
                        case "attendance":
                            frag = 0;
                            break;
                        case "fees":
                            frag = 1;
                            break;
                        case "transport":
                            frag = 2;
                            break;
                        case "event":
                            frag = 3;
                            break;
                        case "smshistory":
                            frag = 4;
                            break;
                        case "assignment":
                            frag = 5;
                            break;
                        case "classgallery":
                            frag = 6;
                            break;
                        case "schoolgallery":
                            frag = 7;
                            break;
                        case "eclasses":
                            frag = 8;
                            break;
                        case "eexam":
                            frag = 9;
                            break;
                    }
                    switch (frag){
                        // Attendance is the only case that shows the intro image and title again,
                        // and it blanks the header to spaces.
                        case 0 :{
                            introView.setVisibility(View.VISIBLE);
                            txtheader.setText("    ");
                            AttendanceFrag newFragment = new AttendanceFrag();
                            // Each case adds a new fragment without a tag and commits it; the
                            // commit is applied later, not within this call.
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break;     }
                        case 1 : {
                            FeeFragment newFragment = new FeeFragment();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break; }
                        case 2: {
                            TransportFragment newFragment = new TransportFragment();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break; }
                        case 3: {
                            Events newFragment = new Events();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break; }
                        case 4: {
                            Notifcations newFragment = new Notifcations();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break; }

                        case 5: {
                            HomeWork newFragment = new HomeWork();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break; }
                        case 6 : {
                            // The class gallery comes from ViewAlbum's factory method rather than
                            // a constructor.
                            fm.beginTransaction().add(R.id.fragmentPart, ViewAlbum.newInstance()).commit();
                            break; }
                        case 7: {
                            SchoolGallery newFragment = new SchoolGallery();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break; }
                        case 8:{
                            EClass newFragment = new EClass();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break; }
                        case 9: {
                            EExam newFragment = new EExam();
                            fm.beginTransaction().add(R.id.fragmentPart, newFragment).commit();
                            break;}
                    }
                }
            } catch (Exception e){
                // Any exception during setup, including a null tagname or an out-of-range
                // position, goes to resetToLogin, and execution then continues to the logo call.
                resetToLogin();
            }
        }
        // Runs after a normal setup and after the catch path, but not after the early return
        // above.
        Utils.setLogo(null, true, this, mainCL);
    }
}
