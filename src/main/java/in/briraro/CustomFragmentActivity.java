package in.briraro;

import androidx.fragment.app.FragmentActivity;

/** Host of the leanback (TV) screens. */
public class CustomFragmentActivity extends FragmentActivity {
}
