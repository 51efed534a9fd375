/*
 * One callback, OnUploadDocRefresh, given the long id of an item.
 */
package in.briraro.utils;

public interface ExamDocUploadActions {
    void OnUploadDocRefresh(long id);
}
