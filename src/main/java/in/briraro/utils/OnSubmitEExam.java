package in.briraro.utils;

/**
 * One callback, makeSubmition, carrying a long schedule id.
 */
public interface OnSubmitEExam {
    void makeSubmition(long scheduleId);
}
