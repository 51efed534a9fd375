// Stand-in for the Aggrepay payment SDK (com.test.pg.secure.pgsdkv4), a billing service that no
// registry serves. It takes no payment: every request is answered as cancelled.
package com.test.pg.secure.pgsdkv4;

public class PGConstants {
    public static final int REQUEST_CODE = 9721;
    public static final String PAYMENT_RESPONSE = "PAYMENT_RESPONSE";
}
