/*
 * Reports an answer-sheet upload's end with its model and a success flag.
 */
package in.briraro.utils;

import in.briraro.models.QuestionUploadProgressModel;

public interface UploadDocResponse {
    void onUploadResult(QuestionUploadProgressModel model, boolean success);
}
