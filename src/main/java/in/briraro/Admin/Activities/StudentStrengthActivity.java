/*
 * Shows the student strength screen: a header with a back control and the saved session value as
 * its title, with a SudentStrengthFragment placed in the fee_fragment container.
 */
package in.briraro.Admin.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.briraro.Admin.Fragments.SudentStrengthFragment;
import in.briraro.CustomAppCompactActivity;
import in.briraro.Global;
import in.briraro.R;
import in.briraro.Utils;

public class StudentStrengthActivity extends CustomAppCompactActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_strength);
        TextView headertxt = (TextView)findViewById(R.id.txtheader);
        ConstraintLayout mainCL = (ConstraintLayout) findViewById(R.id.mainCL);
        ImageView imgarrw = (ImageView)findViewById(R.id.arrw);
        imgarrw.setBackgroundResource(R.drawable.menu_admin);
        // The cast requires the arrow's parent to be a LinearLayout; the left margin comes from
        // dimen9 and is truncated from float to int.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imgarrw.getLayoutParams();
        params.leftMargin = (int) getResources().getDimension(R.dimen.dimen9);
        imgarrw.setLayoutParams(params);
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlHeader);
        rl.setBackgroundResource(R.drawable.header_gradient);
        // The header shows the value saved under the Global.sessionid key, or an empty string if
        // nothing has been saved.
        headertxt.setText(Utils.getSavedPreferences(StudentStrengthActivity.this,Global.sessionid, ""));
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SudentStrengthFragment studentStrengthFragment = new SudentStrengthFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // commit() only schedules the transaction, so the fragment is attached after onCreate
        // returns, not at this line.
        transaction.add(R.id.fee_fragment, studentStrengthFragment);
        transaction.commit();
        Utils.setLogo(null,true, StudentStrengthActivity.this,mainCL);
    }
}
