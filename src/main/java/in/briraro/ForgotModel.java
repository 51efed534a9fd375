/*
 * Holds one student record from the forgot-password lookup together with the user type used for
 * it; it is Serializable so ForgotPassword can pass a list of records in an Intent extra.
 */
package in.briraro;

import java.io.Serializable;

public class ForgotModel implements Serializable {
    public String sname, refid, globalid, stuid, usertypeid;
    /**
     * A fixed version id for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    public ForgotModel(String sname, String refid, String globalid, String stuid, String usertypeid) {
        this.sname = sname;
        this.refid = refid;
        this.globalid = globalid;
        this.stuid = stuid;
        this.usertypeid = usertypeid;
    }

    public String getSname() {
        return sname;
    }

    public String getGlobalid() {
        return globalid;
    }

    public String getRefid() {
        return refid;
    }

    public String getStuid() {
        return stuid;
    }

    public String getUsertypeid() {
        return usertypeid;
    }
}
