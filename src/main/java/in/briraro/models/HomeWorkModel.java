/*
 * Describes one homework assignment: its number, assigned date, title, description, subject ID and
 * name, a draft flag, a list of FilePathModel entries and a list of AttchmentList attachments. The
 * static assignmentComparator orders assignments by number, highest first, for use in a sort call.
 */
package in.briraro.models;

import java.util.ArrayList;
import java.util.Comparator;

public class HomeWorkModel {

    private long assignmentNo;
    private String assignedDate,descriptionMsg,title,subjectName;
    private boolean isDraft;
    private int subjectId;
    /**
     * Stays null until setPathModel runs, unlike the attachment list.
     */
    private ArrayList<FilePathModel> pathModel;

    /**
     * Starts as an empty list, so getAttchmentList returns a list that can be added to before any
     * setter call. The getter hands out this same list object, so changes made through it show in
     * the model.
     */
    private ArrayList <AttchmentList> attchmentList = new ArrayList<AttchmentList>();




    public long getAssignmentNo() {
        return assignmentNo;
    }
    public String getAssignedDate() {
        return assignedDate;
    }
    public boolean getIsDraft() {
        return isDraft;
    }
    public String getDescriptionMsg() {
        return descriptionMsg;
    }
    public String getTitle() {
        return title;
    }
    public int getSubjectId() {
        return subjectId;
    }

    public void setAssignmentNo(long assignmentNo) {
        this.assignmentNo=assignmentNo;
    }
    public void setAssignedDate(String assignedDate) {
        this.assignedDate=assignedDate;
    }
    public void setIsDraft(boolean isDraft) {
        this.isDraft=isDraft;
    }
    public void setDescriptionMsg(String descriptionMsg) {
        this.descriptionMsg=descriptionMsg;
    }
    public void setTitle(String title) {
        this.title=title;
    }
    public void setSubjectId(int subjectId) {
        this.subjectId=subjectId;
    }

    public ArrayList<FilePathModel> getPathModel() {
        return pathModel;
    }

    public void setPathModel(ArrayList<FilePathModel> pathModel) {
        this.pathModel = pathModel;
    }

    public ArrayList<AttchmentList> getAttchmentList() {

        return attchmentList;
    }

    public void setAttchmentList(ArrayList<AttchmentList> attchmentList) {
        this.attchmentList = attchmentList;
    }

    /**
     * Compares with explicit greater-than and less-than checks rather than by subtracting, so
     * numbers far apart cannot overflow the int result. For example, numbers 7 and 3 give -1,
     * which puts 7 before 3.
     */
    public static Comparator<HomeWorkModel> assignmentComparator = new Comparator<HomeWorkModel>() {

        @Override
        public int compare(HomeWorkModel s1, HomeWorkModel s2) {
           long assignID1 = s1.getAssignmentNo();
            long assignID2 = s2.getAssignmentNo();

        /*For descending order*/
            if (assignID1>assignID2)
                return -1;
            else if (assignID1<assignID2)
                return 1;
            else
                return 0;
        }};

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
