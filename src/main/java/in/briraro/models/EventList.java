/*
 * Holds one event's title, description, and from and to date strings.
 */
package in.briraro.models;

public class EventList {

    private String Description;
    private String Title;
    private String FromDate;
    private String ToDate;

    public String getDescription ()
    {
        return Description;
    }

    public void setDescription (String Description)
    {
        this.Description = Description;
    }

    public String getTitle ()
    {
        return Title;
    }

    public void setTitle (String Title)
    {
        this.Title = Title;
    }

    public String getFromDate ()
    {
        return FromDate;
    }

    public void setFromDate (String FromDate)
    {
        this.FromDate = FromDate;
    }

    public String getToDate ()
    {
        return ToDate;
    }

    public void setToDate (String ToDate)
    {
        this.ToDate = ToDate;
    }

    /**
     * Builds a one-line summary of all four fields in order inside brackets, for example
     * "Description = x, Title = y, FromDate = a, ToDate = b"; null fields print as the word null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [Description = "+Description+", Title = "+Title+", FromDate = "+FromDate+", ToDate = "+ToDate+"]";
    }
}
