/*
 * Holds one student's entry and orders entries by roll number, so sorting a list of them gives
 * ascending roll order.
 */
package in.briraro.models;

public class StudentList implements  Comparable<StudentList> {
    private String studentName;
    private long refid;
    private float isimage;
    private String srno;
    private Integer rollno;

    public String getStudentName() {
        return studentName;
    }

    public long getRefid() {
        return refid;
    }

    public float getIsimage() {
        return isimage;
    }

    public String getSrno() {
        return srno;
    }

    public Integer getRollno() {
        return rollno;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setRefid(long refid) {
        this.refid = refid;
    }

    public void setIsimage(float isimage) {
        this.isimage = isimage;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public void setRollno(Integer rollno) {
        this.rollno = rollno;
    }

    /**
     * Delegates to Integer.compareTo, so both roll numbers must be set: a null on either object
     * throws NullPointerException. For example, rolls 3 and 12 give a negative result, which
     * places 3 first.
     */
    @Override
    public int compareTo(StudentList o) {
        return getRollno().compareTo(o.getRollno());
    }
}
