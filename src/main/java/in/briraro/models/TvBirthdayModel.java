/*
 * Holds one birthday entry for display: a name, two date strings, an id, a branch and a course,
 * all plain text with no parsing or checks.
 */
package in.briraro.models;

public class TvBirthdayModel  {
    private String name;
    /**
     * The two date fields are set separately, so setting one leaves the other unchanged; callers
     * must fill each one they intend to read.
     */
    private String dob;
    private String dateofbirth;
    private String globalid;
    private String branchName;
    private String courseName;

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

    public String getBranchName() {
        return branchName;
    }

    public String getCourseName() {
        return courseName;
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

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
