/*
 * Plain holder for the payment reply, with five string fields filled from its JSON or by the two
 * setters and read through the getters.
 */
package in.briraro.models;

/** The Aggrepay gateway's payment response (JSON). */
public class AggrepayResponse {
    /**
     * All five fields stay null until they are set or filled from the reply.
     */
    private String response_code, response_message, payment_channel, payment_mode, transaction_id;

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public void setResponse_message(String response_message) {
        this.response_message = response_message;
    }

    public String getPayment_channel() {
        return payment_channel;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getTransaction_id() {
        return transaction_id;
    }
}
