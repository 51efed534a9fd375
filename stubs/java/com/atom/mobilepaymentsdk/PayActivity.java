// Stand-in for Atom's payment SDK (com.atom.mobilepaymentsdk), a billing service that no registry
// serves. It takes no payment: it answers at once that the transaction was cancelled (f_code C_06).
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        result.putExtra("status", "Transaction Cancelled");
        result.putExtra("responseKeyArray", new String[]{"mer_txn", "f_code", "discriminator"});
        result.putExtra("responseValueArray", new String[]{request.getStringExtra("txnid"), "C_06", request.getStringExtra("discriminator")});
        setResult(RESULT_OK, result);
        finish();
    }
}
