// Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry serves and whose meeting service is a
// server out of reach: only the members the app calls. A join reports the status changes a real join
// produces (CONNECTING, then INMEETING; FAILED with error 9 for a meeting number that is not a number).
package us.zoom.sdk;

public interface InMeetingChatMessage {
}
