// Stand-in for the Aggrepay payment SDK (com.test.pg.secure.pgsdkv4), a billing service that no
// registry serves. It takes no payment: every request is answered as cancelled.
package com.test.pg.secure.pgsdkv4;

import android.app.Activity;
import android.content.Intent;

public class PaymentGatewayPaymentInitializer {
    private final PaymentParams params;
    private final Activity activity;

    public PaymentGatewayPaymentInitializer(PaymentParams params, Activity activity) {
        this.params = params;
        this.activity = activity;
    }

    public void initiatePaymentProcess() {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("order_id", params.values.get("order_id"));
        activity.startActivityForResult(intent, PGConstants.REQUEST_CODE);
    }
}
