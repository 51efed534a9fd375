// Stand-in for the Aggrepay payment SDK (com.test.pg.secure.pgsdkv4), a billing service that no
// registry serves. It takes no payment: every request is answered as cancelled.
package com.test.pg.secure.pgsdkv4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject response = new JSONObject();
        try {
            response.put("response_code", "1030").put("response_message", "Transaction cancelled by user")
                    .put("transaction_id", getIntent().getStringExtra("order_id")).put("payment_mode", "").put("payment_channel", "");
        } catch (JSONException ignored) {
        }
        setResult(RESULT_OK, new Intent().putExtra(PGConstants.PAYMENT_RESPONSE, response.toString()));
        finish();
    }
}
