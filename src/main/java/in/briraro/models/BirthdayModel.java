/*
 * Mutable holder for one birthday entry: a name, two date strings, a global ID string and a float
 * reference ID, each read and written through its own getter and setter.
 */
package in.briraro.models;

public class BirthdayModel {

    /**
     * All four strings start as null; the explicit null on globalid matches the default the other
     * three get anyway.
     */
    private String name,dob,dateofbirth,globalid=null;
    private float refid;

    public String getName() {
        return name;
    }

    public String getDob() {
        return dob;
    }

    public String getDateofbirth() {
        return dateofbirth;
    }

    public String getGlobalid() {
        return globalid;
    }

    public float getRefid() {
        return refid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDateofbirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public void setGlobalid(String globalid) {
        this.globalid = globalid;
    }

    public void setRefid(float refid) {
        this.refid = refid;
    }
}
