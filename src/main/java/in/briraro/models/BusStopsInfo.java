/*
 * Describes one bus stop with a student tied to it: stop ID and name, student name and reference
 * ID, in and out time strings, picked, dropped and absent flags, and a Google Maps LatLng
 * position. The two time getters turn the literal text "null", in any letter case, into a real
 * Java null, so callers can test with == null instead of comparing strings. Every other accessor
 * passes its field straight through.
 */
package in.briraro.models;

import com.google.android.gms.maps.model.LatLng;

public class BusStopsInfo {

    private int stopID;
    private String stopName;
    private String studentname;
    private String studentintime;
    private String studentouttime;
    private int studentrefid;
    private boolean isPicked;
    private boolean isDroped;
    private boolean studentisabsent;
    private LatLng location;

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    /**
     * Returns null when the stored text is "null", and also for "NULL" or "Null" because the check
     * ignores case; any other text, such as "08:15", comes back unchanged.
     */
    public String getStudentintime() {
        if(studentintime.equalsIgnoreCase("null"))
            return  null;
        else
            return studentintime;
    }

    public void setStudentintime(String studentintime) {
        this.studentintime = studentintime;
    }

    /**
     * Applies the same rule as getStudentintime to the out time.
     */
    public String getStudentouttime() {
        if(studentouttime.equalsIgnoreCase("null"))
            return  null;
        else
            return studentouttime;
    }

    public void setStudentouttime(String studentouttime) {
        this.studentouttime = studentouttime;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public int getStopID() {
        return stopID;
    }

    public void setStopID(int stopID) {
        this.stopID = stopID;
    }

    public int getStudentrefid() {
        return studentrefid;
    }

    public void setStudentrefid(int studentrefid) {
        this.studentrefid = studentrefid;
    }

    public boolean isStudentisabsent() {
        return studentisabsent;
    }

    public void setStudentisabsent(boolean studentisabsent) {
        this.studentisabsent = studentisabsent;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public boolean isPicked() {
        return isPicked;
    }

    public void setPicked(boolean picked) {
        isPicked = picked;
    }

    public boolean isDroped() {
        return isDroped;
    }

    public void setDroped(boolean droped) {
        isDroped = droped;
    }
}
