/*
 * Holds one exam question: its ID, the schedule it belongs to, who last modified it and when, a
 * question type ID, a per-question time and mark points, the question text with an optional image,
 * four text options each paired with an image field, an upload path, and the answer. All fields
 * are plain values passed through getters and setters without checks, so unset strings read as
 * null and unset numbers read as 0.
 */
package in.briraro.models;

public class EExamQuestionModel {
    private long questionID, scheduleID, modifiedBy;
    /**
     * MarkPoint starts with a capital letter, but its accessors are getMarkPoint and setMarkPoint,
     * so JavaBeans introspection names the property markPoint.
     */
    private int questionTypeID, questionTime, MarkPoint;
    /**
     * The options are fixed at four text/image pairs; a question needing more choices has no slot
     * for them, and unused slots stay null.
     */
    private String questionName,UploadPath, questionImage, option_one, option_one_image, option_two, option_two_image,
            option_three, option_three_image, option_four, option_four_image, questionAnswer, modifiedDate;

    public int getMarkPoint() {
        return MarkPoint;
    }

    public void setMarkPoint(int markPoint) {
        MarkPoint = markPoint;
    }

    public String getUploadPath() {
        return UploadPath;
    }

    public void setUploadPath(String uploadPath) {
        UploadPath = uploadPath;
    }

    public long getQuestionID() {
        return questionID;
    }

    public void setQuestionID(long questionID) {
        this.questionID = questionID;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public void setQuestionImage(String questionImage) {
        this.questionImage = questionImage;
    }

    public String getOption_one() {
        return option_one;
    }

    public void setOption_one(String option_one) {
        this.option_one = option_one;
    }

    public String getOption_one_image() {
        return option_one_image;
    }

    public void setOption_one_image(String option_one_image) {
        this.option_one_image = option_one_image;
    }

    public String getOption_two() {
        return option_two;
    }

    public void setOption_two(String option_two) {
        this.option_two = option_two;
    }

    public String getOption_two_image() {
        return option_two_image;
    }

    public void setOption_two_image(String option_two_image) {
        this.option_two_image = option_two_image;
    }

    public String getOption_three() {
        return option_three;
    }

    public void setOption_three(String option_three) {
        this.option_three = option_three;
    }

    public String getOption_three_image() {
        return option_three_image;
    }

    public void setOption_three_image(String option_three_image) {
        this.option_three_image = option_three_image;
    }

    public String getOption_four() {
        return option_four;
    }

    public void setOption_four(String option_four) {
        this.option_four = option_four;
    }

    public String getOption_four_image() {
        return option_four_image;
    }

    public void setOption_four_image(String option_four_image) {
        this.option_four_image = option_four_image;
    }

    /**
     * The answer is a single String, so whether it holds option text, an index or something else
     * depends on the code that fills it.
     */
    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public long getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getQuestionTypeID() {
        return questionTypeID;
    }

    /**
     * The question type is an int code, and this class attaches no meaning to its values.
     */
    public void setQuestionTypeID(int questionTypeID) {
        this.questionTypeID = questionTypeID;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public int getQuestionTime() {
        return questionTime;
    }

    /**
     * The question time is stored as given, with no unit conversion.
     */
    public void setQuestionTime(int questionTime) {
        this.questionTime = questionTime;
    }
}
