/*
 * Plain data holder for one route row, with a getter and setter per field and no checks, so every
 * value starts null and any string, including null or empty, is stored as given.
 */
package in.briraro.models;

public class Routelist {

    /**
     * Route, contractor, contact, phone and trip values are all kept as text, so numeric
     * identifiers keep any leading zeros and are never parsed here.
     */
    private String routeID;
    private String contractorName;
    private String contactPerson;
    private String phoneNo;
    private String routeName;
    private String tripid;

    public String getRouteID() {
        return routeID;
    }

    public void setRouteID(String routeID) {
        this.routeID = routeID;
    }

    public String getContractorName() {
        return contractorName;
    }

    public void setContractorName(String contractorName) {
        this.contractorName = contractorName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getTripid() {
        return tripid;
    }

    public void setTripid(String tripid) {
        this.tripid = tripid;
    }
}
