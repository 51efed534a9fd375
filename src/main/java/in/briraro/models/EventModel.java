/*
 * Wraps the list of EventList entries, and getEventList returns null until the field is filled.
 */
package in.briraro.models;

import java.util.ArrayList;

/** The eventlist reply. */
public class EventModel {
    private ArrayList<EventList> eventList;

    public ArrayList<EventList> getEventList() {
        return eventList;
    }
}
