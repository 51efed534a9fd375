/*
 * Describes one scheduled online exam: IDs, title and exam name, who posted it, instructions,
 * marks and question count, negative-marking text, start and end times in several forms, an int
 * duration, and four flags for previous-button disabling, per-question timing, submission and
 * result display. Most numeric-looking values, such as max and min marks, total questions and exam
 * ID, are kept as Strings, so arithmetic on them needs parsing first. Every accessor is a direct
 * read or write, and no method checks that the end follows the start or that the minimum marks fit
 * under the maximum.
 */
package in.briraro.models;

public class EExamModel {
    private long scheduleId;
    private String title, maxMarks, minMarks, postedBy,instructions, totalQuestions, examName, examID, scheSTime,scheETime,negativeMarking,datetime;
    /**
     * The start and end times are also kept as separate Unix-labelled strings, and the start again
     * as a long in scheSTimeE. Each form is set on its own, so changing one does not update the
     * others.
     */
    private String scheSTimeUnix, scheETimeUnix;
    private int duration;
    private long scheSTimeE;
    /**
     * Both flags default to false, so isPreviousBtnDisable and isQuestionTimeEnabled report false
     * until their setters run.
     */
    private boolean isPreviousBtnDisable, isQuestionTimeEnabled;

    public boolean isPleaseSubmit() {
        return pleaseSubmit;
    }

    public void setPleaseSubmit(boolean pleaseSubmit) {
        this.pleaseSubmit = pleaseSubmit;
    }

    /**
     * Declared after the accessors that use them, which Java permits; pleaseSubmit and
     * isShowResult both start false.
     */
    private boolean pleaseSubmit,isShowResult;


    public boolean isShowResult() {
        return isShowResult;
    }

    /**
     * The setter drops the "is" prefix from the field name, following the JavaBeans pattern for a
     * boolean property whose getter starts with "is".
     */
    public void setShowResult(boolean showResult) {
        isShowResult = showResult;
    }

    public String getInstructions() {

        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getDuration() {
        return duration;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public String getScheSTime() {
        return scheSTime;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public String getExamName() {
        return examName;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public String getTitle() {
        return title;
    }

    public String getExamID() {
        return examID;
    }

    public String getNegativeMarking() {
        return negativeMarking;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public String getMinMarks() {
        return minMarks;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheSTime(String scheSTime) {
        this.scheSTime = scheSTime;
    }

    public void setMinMarks(String minMarks) {
        this.minMarks = minMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalQuestions(String totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExamID(String examID) {
        this.examID = examID;
    }

    public void setNegativeMarking(String negativeMarking) {
        this.negativeMarking = negativeMarking;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getScheETime() {
        return scheETime;
    }

    public void setScheETime(String scheETime) {
        this.scheETime = scheETime;
    }

    public boolean isPreviousBtnDisable() {
        return isPreviousBtnDisable;
    }

    public void setPreviousBtnDisable(boolean previousBtnDisable) {
        isPreviousBtnDisable = previousBtnDisable;
    }

    public boolean isQuestionTimeEnabled() {
        return isQuestionTimeEnabled;
    }

    public void setQuestionTimeEnabled(boolean questionTimeEnabled) {
        isQuestionTimeEnabled = questionTimeEnabled;
    }

    public long getScheSTimeE() {
        return scheSTimeE;
    }

    public void setScheSTimeE(long scheSTimeE) {
        this.scheSTimeE = scheSTimeE;
    }

    public String getScheSTimeUnix() {
        return scheSTimeUnix;
    }

    public void setScheSTimeUnix(String scheSTimeUnix) {
        this.scheSTimeUnix = scheSTimeUnix;
    }

    public String getScheETimeUnix() {
        return scheETimeUnix;
    }

    public void setScheETimeUnix(String scheETimeUnix) {
        this.scheETimeUnix = scheETimeUnix;
    }
}
