/*
 * Builds a header screen around one FeeCollection fragment: the header text comes from the
 * menuName extra, the arrow area finishes the activity, and the fragment fills the fee_fragment
 * container.
 */
package in.briraro.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import in.briraro.Admin.Fragments.FeeCollection;
import in.briraro.CustomAppCompactActivity;
import in.briraro.R;
import in.briraro.Utils;

/** The admin's fee collection per school (Admin.Fragments.FeeCollection), titled by the tile. */
public class FeeCollectionActivity extends CustomAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The student-strength layout is reused here, so it must provide the txtheader, rlHeader,
        // arrwLL, fee_fragment and mainCL views looked up below.
        setContentView(R.layout.activity_student_strength);
        ((TextView) findViewById(R.id.txtheader)).setText(getIntent().getStringExtra("menuName"));
        findViewById(R.id.rlHeader).setBackgroundResource(R.drawable.header_gradient);
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fee_fragment, new FeeCollection()).commit();
        }
        Utils.setLogo(null, true, this, (ConstraintLayout) findViewById(R.id.mainCL));
    }
}
