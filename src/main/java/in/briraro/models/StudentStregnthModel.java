/*
 * Carries a school name with its total, old and new student counts, each set and read directly
 * without checks.
 */
package in.briraro.models;

public class StudentStregnthModel {

    private String schoolName;
    /**
     * The counts are floats, so they default to 0.0 and keep whatever fractional value a caller
     * sets; nothing here ties the total to old plus new.
     */
    private float totalStudent;
    private float oldStudent;
    private float newStudent;

    public String getSchoolName() {
        return schoolName;
    }

    public float getTotalStudent() {
        return totalStudent;
    }

    public float getOldStudent() {
        return oldStudent;
    }

    public float getNewStudent() {
        return newStudent;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setTotalStudent(float totalStudent) {
        this.totalStudent = totalStudent;
    }

    public void setOldStudent(float oldStudent) {
        this.oldStudent = oldStudent;
    }

    public void setNewStudent(float newStudent) {
        this.newStudent = newStudent;
    }
}
