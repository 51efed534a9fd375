/*
 * Holds one message record as three strings, smsdesc, mobil and smsdate, each set and read
 * unchanged through its own accessor.
 */
package in.briraro.models;

public class NotificationModel {

    private String smsdesc,mobil,smsdate;

    public String getSmsdesc() {
        return smsdesc;
    }

    public String getMobil() {
        return mobil;
    }

    public String getSmsdate() {
        return smsdate;
    }

    public void setSmsdesc(String smsdesc) {
        this.smsdesc = smsdesc;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public void setSmsdate(String smsdate) {
        this.smsdate = smsdate;
    }
}
