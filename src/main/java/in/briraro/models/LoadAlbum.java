/*
 * Describes one album: its ID, title, description, date string, an output URL, a draft flag and a
 * list of AttchmentList entries.
 */
package in.briraro.models;

import java.util.ArrayList;

public class LoadAlbum {

    private long albumID;
    private String descriptionMsg, albumDate,title ,outUrl;

    private boolean isDraft;

    /**
     * Begins as an empty list, so getAttchmentList returns a usable list before any setter call.
     * The same list object is returned each time, so callers that add to it change the album.
     */
    private ArrayList<AttchmentList> attchmentList = new ArrayList<AttchmentList>();

    /**
     * Leaves the ID at 0, the strings null and isDraft false.
     */
    public LoadAlbum(){

    }
    public String getAlbumDate() {
        return albumDate;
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

    public void setAlbumDate(String albumDate) {
        this.albumDate=albumDate;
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

    public ArrayList<AttchmentList> getAttchmentList() {
        return attchmentList;
    }

    public void setAttchmentList(ArrayList<AttchmentList> attchmentList) {
        this.attchmentList = attchmentList;
    }

    public long getAlbumID() {
        return albumID;
    }

    public void setAlbumID(long albumID) {
        this.albumID = albumID;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }
}
