package in.briraro.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.briraro.CustomAppCompactActivity;
import in.briraro.Fragments.Events;
import in.briraro.R;

public class EventActivity extends CustomAppCompactActivity {
    ImageView arrw;
    TextView txtheader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        ((TextView) findViewById(R.id.txtheader)).setText("Events");

        // Tapping the back arrow area closes this screen.
        findViewById(R.id.arrwLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The Events fragment is placed into event_fragment when the activity is first created
        // (a recreated one gets it back from the saved state), and it supplies the event list.
        if (savedInstanceState == null) {
        Events notifcations = new Events();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.event_fragment, notifcations);
        ft.commit();
        }
    }
}
