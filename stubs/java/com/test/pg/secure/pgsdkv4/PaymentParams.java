// Stand-in for the Aggrepay payment SDK (com.test.pg.secure.pgsdkv4), a billing service that no
// registry serves. It takes no payment: every request is answered as cancelled.
package com.test.pg.secure.pgsdkv4;

import java.util.HashMap;

public class PaymentParams {
    final HashMap<String, String> values = new HashMap<>();

    public void setAPiKey(String v) { values.put("api_key", v); }
    public void setAmount(String v) { values.put("amount", v); }
    public void setEmail(String v) { values.put("email", v); }
    public void setName(String v) { values.put("name", v); }
    public void setPhone(String v) { values.put("phone", v); }
    public void setOrderId(String v) { values.put("order_id", v); }
    public void setCurrency(String v) { values.put("currency", v); }
    public void setPaymentOptions(String v) { values.put("payment_options", v); }
    public void setDescription(String v) { values.put("description", v); }
    public void setCity(String v) { values.put("city", v); }
    public void setState(String v) { values.put("state", v); }
    public void setAddressLine1(String v) { values.put("address_line_1", v); }
    public void setZipCode(String v) { values.put("zip_code", v); }
    public void setCountry(String v) { values.put("country", v); }
    public void setReturnUrl(String v) { values.put("return_url", v); }
    public void setMode(String v) { values.put("mode", v); }
    public void setUdf1(String v) { values.put("udf1", v); }
    public void setUdf2(String v) { values.put("udf2", v); }
    public void setUdf3(String v) { values.put("udf3", v); }
    public void setEnableAutoRefund(String v) { values.put("enable_auto_refund", v); }
}
