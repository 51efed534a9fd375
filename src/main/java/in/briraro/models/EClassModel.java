/*
 * Describes one scheduled online class: schedule ID, title, who posted it, start and end time
 * strings, an int duration, the meeting URL, server, ID and password, a datetime string, and five
 * more strings (zapikey, zapisecret, zsdkkey, zsdksecret, zusermail). Every accessor reads or
 * writes its field directly, with no checks or conversion, so the time strings keep whatever
 * format they were set with and unset strings read as null. The z-prefixed fields are declared
 * after their accessors, which Java allows because field order in a class does not affect access
 * from methods.
 */
package in.briraro.models;

public class EClassModel {

    private long scheduleId;
    private String title, postedBy,scheSTime,scheETime;
    private int duration;
    private String meetingUrl, meetingServer, meetingID, meetingPass, datetime;

    /**
     * Getters and setters for the z-prefixed fields declared further down; they pass values
     * through unchanged.
     */
    public String getZapikey() {
        return zapikey;
    }

    public void setZapikey(String zapikey) {
        this.zapikey = zapikey;
    }

    public String getZapisecret() {
        return zapisecret;
    }

    public void setZapisecret(String zapisecret) {
        this.zapisecret = zapisecret;
    }

    public String getZsdkkey() {
        return zsdkkey;
    }

    public void setZsdkkey(String zsdkkey) {
        this.zsdkkey = zsdkkey;
    }

    public String getZsdksecret() {
        return zsdksecret;
    }

    public void setZsdksecret(String zsdksecret) {
        this.zsdksecret = zsdksecret;
    }

    public String getZusermail() {
        return zusermail;
    }

    public void setZusermail(String zusermail) {
        this.zusermail = zusermail;
    }

    private String zapikey;
    private String zapisecret;
    private String zsdkkey;
    private String zsdksecret;
    private String zusermail;




    /**
     * Duration is a plain int and nothing ties it to the gap between scheSTime and scheETime, so
     * whoever sets these fields must keep them consistent.
     */
    public int getDuration() {
        return duration;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public String getScheSTime() {
        return scheSTime;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getMeetingPass() {
        return meetingPass;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public String getTitle() {
        return title;
    }

    public String getMeetingUrl() {
        return meetingUrl;
    }

    public String getMeetingServer() {
        return meetingServer;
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

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public void setMeetingPass(String meetingPass) {
        this.meetingPass = meetingPass;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMeetingUrl(String meetingUrl) {
        this.meetingUrl = meetingUrl;
    }

    public void setMeetingServer(String meetingServer) {
        this.meetingServer = meetingServer;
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
}
