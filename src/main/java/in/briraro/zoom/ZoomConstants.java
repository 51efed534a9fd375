package in.briraro.zoom;

/** The Zoom account of the class being joined (set by the e-class list from the class's row). */
public class ZoomConstants {
    public static boolean isHost = false;
    public static String API_KEY = "", API_SECRET = "", SDK_KEY = "", SDK_SECRET = "", USER_ID = "";
}
