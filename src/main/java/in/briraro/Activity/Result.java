/*
 * Shows the attempted and correct counts passed in by the exam screen, and hides the correct count
 * unless the caller asks for it.
 */
package in.briraro.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.briraro.CustomAppCompactActivity;
import in.briraro.R;

/** The end of an exam: the questions answered and, when the exam shows results, the correct ones. */
public class Result extends CustomAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ((TextView) findViewById(R.id.txtheader)).setText("Result");
        ((TextView) findViewById(R.id.attempted)).setText("Attempted: " + getIntent().getIntExtra("attemp", 0));
        TextView correct = findViewById(R.id.correct);
        correct.setText("Correct: " + getIntent().getIntExtra("correct", 0));
        // isShowResult defaults to false, so the correct line stays GONE, taking no space, unless
        // the caller sets it to true.
        correct.setVisibility(getIntent().getBooleanExtra("isShowResult", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
