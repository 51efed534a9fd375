/*
 * Holds the reply's route list; getRoutelist returns the array as stored.
 */
package in.briraro.models;

/** The transport/getvehicleroutes reply. */
public class VehicleTrip {
    private Routelist[] routelist;

    public Routelist[] getRoutelist() {
        return routelist;
    }
}
