/*
 * Read-only holder for one row's names and numeric ids. It has no constructor arguments or
 * setters, so the fields are filled from the reply.
 */
package in.briraro.models;

/** One class/section/subject row of the teacher's v1/teacher/gtclasssubject reply. */
public class DlistModel {
    private String coursename, branchname, subjectname;
    /**
     * The ids are ints, so a value absent from the reply reads as 0.
     */
    private int courseid, branchid, subjectid;

    public String getCoursename() {
        return coursename;
    }

    public String getBranchname() {
        return branchname;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public int getCourseid() {
        return courseid;
    }

    public int getBranchid() {
        return branchid;
    }

    public int getSubjectid() {
        return subjectid;
    }
}
