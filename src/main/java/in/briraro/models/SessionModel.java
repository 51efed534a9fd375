/*
 * Read-only id and display name of one session. It has no setters, so the fields are filled from
 * outside.
 */
package in.briraro.models;

public class SessionModel {
    private String sessionID;
    private String sessionName;

    public String getSessionID() {
        return sessionID;
    }

    public String getSessionName() {
        return sessionName;
    }
}
