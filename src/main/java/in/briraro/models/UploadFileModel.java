/*
 * Mutable state of one attachment row: file name and path, its index, in-progress and error flags,
 * and the attachment id.
 */
package in.briraro.models;

public class UploadFileModel {
    private String filename;
    private String filePath;
    /**
     * Position value kept by callers; nothing here keeps it in step with any list.
     */
    private int index;
    private boolean inProgress;
    /**
     * Starts false, and the two flags are set separately, so both can be true together.
     */
    private boolean error;
    /**
     * Starts at 0 and is only changed through setAttachmentid.
     */
    private long attachmentid;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }


    public void setAttachmentid(long attachmentid) {
        this.attachmentid = attachmentid;
    }
}
