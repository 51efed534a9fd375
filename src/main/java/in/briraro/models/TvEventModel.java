/*
 * Holds one event's title, description and date range as strings, each stored and returned
 * unchanged.
 */
package in.briraro.models;

public class TvEventModel {
     private String Title;
     private String Description;
     /**
      * Dates stay as text, so no ordering between start and end is checked or enforced.
      */
     private String FromDate;
     private String ToDate;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getFromDate() {
        return FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }
}
