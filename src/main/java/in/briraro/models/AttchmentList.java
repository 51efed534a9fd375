/*
 * Holds one attachment's numeric ID, its URL and its file name as plain mutable fields;
 * HomeWorkModel and LoadAlbum each keep a list of these.
 */
package in.briraro.models;

public class AttchmentList {

    private long attachmentID;
    private String attchmentUrl;
    private String attchmentFileName;

    /**
     * Leaves the ID at 0 and both strings null until the setters run.
     */
    public AttchmentList() {

    }

    public String getAttchmentUrl() {
        return attchmentUrl;
    }

    public String getAttchmentFileName() {
        return attchmentFileName;
    }

    public void setAttchmentUrl(String attchmentUrl) {
        this.attchmentUrl=attchmentUrl;
    }

    public void setAttchmentFileName(String attchmentFileName) {
        this.attchmentFileName=attchmentFileName;
    }

    public long getAttachmentID() {
        return attachmentID;
    }

    public void setAttachmentID(long attachmentID) {
        this.attachmentID = attachmentID;
    }
}
