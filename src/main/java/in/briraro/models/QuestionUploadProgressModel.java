/*
 * Mutable state of one question's file upload: the question id and text, the picked file's name
 * and Uri, the server path once known, and two status flags.
 */
package in.briraro.models;

import android.net.Uri;

public class QuestionUploadProgressModel {
    private long id;
    private String fileName;
    /**
     * Held as a Uri, not a path string as in UploadFileModel.
     */
    private Uri filePath;
    /**
     * inProgress and failed start false and are set separately; nothing here stops both from being
     * true at once.
     */
    private boolean inProgress;
    private boolean failed;
    private String question;
    private String serverPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Uri getFilePath() {
        return filePath;
    }

    public void setFilePath(Uri filePath) {
        this.filePath = filePath;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }
}
