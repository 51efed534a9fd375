package in.briraro;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class CustomAppCompactActivity extends AppCompatActivity {

    /** Back to sign-in when the signed-in state (Global) is gone. */
    protected void resetToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
