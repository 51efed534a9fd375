/*
 * Mutable holder for one file entry: its name, local path, url and a progress flag, plus an
 * assignment id and an order number that callers set.
 */
package in.briraro.models;

public class FilePathModel {
    /**
     * Starts as false until setProgress changes it.
     */
    private boolean progress;
    private String fileName;
    private String filePath;
    private long assignment;
    private String url;
    private int order;

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public void setAssignment(long assignment) {
        this.assignment = assignment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setOrder(int order) {
        this.order = order;
    }
}
