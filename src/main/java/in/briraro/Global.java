/*
 * Static holder shared by the activities: base URLs, relative API paths, preference key names, and
 * mutable process-wide state such as the saved-accounts map, the encryption token and the current
 * user's name. Request code builds URLs by joining restapi with a path, as in restapi plus
 * "forgetPassword", while preference code uses keys such as pwd and token as names. The mutable
 * fields are plain statics, so their values last only as long as the process and the last write
 * wins.
 */
package in.briraro;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.briraro.models.MenuModel;
import in.briraro.models.SessionModel;
import in.briraro.models.UserAccount;
import in.briraro.models.UserLoginDataModel;
import in.briraro.models.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used for storing global variable
 */
public class Global {
    /**
     * Non-final, unlike base_url, so it can be reassigned at runtime while base_url keeps its
     * starting value.
     */
    public static String restapi = "https://api.portal-one.example:9001/";
    public static String upload_url = "https://api.portal-two.example:9001/";
    public static final String base_url = "https://api.portal-one.example:9001/";
    /**
     * In-memory copy of the userid-to-UserAccount map kept as JSON under the "ACCOUNTS_MAP"
     * preference; ForgotCreatePassword replaces it whenever it reads or updates that preference.
     */
    static public Map<String, UserAccount> UserNameList = new HashMap<>();


    /**
     * Like username, pwd, scode and token below, this is a preference key name passed to
     * Utils.savePreferences and getSavedPreferences, not a stored value.
     */
    public static final String usertypeid = "usertypeid";
    public static final String studentlist = "teacher/getstudents";
    public static String tempSessionId = "";
    public static String schoolName = "";

    public static List<MenuModel> MenuList = new ArrayList<MenuModel>();
    /**
     * Order matters: ForgotPassword indexes this list by spinner position, so positions 0 to 4
     * yield 2, 3, 16, 1 and 17. Reordering either the list or the spinner entries changes the id
     * sent. The double-brace initializer makes an anonymous ArrayList subclass.
     */
    public static ArrayList<Integer> listuserTypeId = new ArrayList<Integer>() {
        {
            add(2);
            add(3);
            add(16);
            add(1);
            add(17);
        }
    };
    /**
     * Holds 0 to 4 in order, so each entry equals its own index.
     */
    public static ArrayList<Integer> subjectID = new ArrayList<Integer>() {
        {
            add(0);
            add(1);
            add(2);
            add(3);
            add(4);
        }
    };

    public static final String username = "username";
    public static final String pwd = "pwd";
    public static final String refid = "refid";
    public static final String scode = "scode";
    public static final String code = "code";
    public static final String rememberme = "rememberme";
    public static final String feeinfo = "feeinfo";
    public static final String getevent = "eventlist";
    public static final String gethomework = "student/gethomework";
    public static final String getclassalbum = "student/getclassalbum";
    public static final String getsms = "student/getsms";
    public static final String schoolID = "schoolid";
    public static final String userlogindata = "v1/userlogindata";
    public static final String logoutapi = "v1/logout";
    public static final String gtteacherprofile = "v1/teacher/profile";
    public static final String eexam = "v1/student/getexamschedule";
    public static final String eexamdetails = "v1/student/getscheduledetails";
    public static final String getbirthday = "getbirthday";
    public static final String globalID = "globalid";
    public static final String loginid = "loginid";
    public static final String DefaulterCallDateTime = "CallDateTime";
    public static final String trip_location = "transport/gettriplocation";
    public static final String vehicle_routes = "transport/getvehicleroutes";
    public static final String token = "token";
    public static final String getimage = "profile/getimage";
    public static final String updateimage = "profile/updateimage";
    public static List<SessionModel> SessionList = new ArrayList<SessionModel>();

    public static final String gtclasssubject = "v1/teacher/gtclasssubject";

    public static final String getClassConfig = "v1/eclass/geteclassconfig";
    public static final String addclassalbum = "teacher/addclassalbum";
    public static final String board_birthday = "board/birthday";
    public static final String uploaddocmulti = "teacher/uploaddocmulti";
    public static final String addhomework = "teacher/addhomework";
    public static final String uploadfile = "v1/exam/uploadfile";
    /**
     * Both start as empty instances rather than null.
     */
    public static UserLoginDataModel userLoginDataModel = new UserLoginDataModel();
    public static UserProfile userProfile = new UserProfile();
    /**
     * Passed as the key argument to Encryption.encryptData when ForgotCreatePassword encrypts the
     * new password.
     */
    public static String reqToken = "";

    //--------------- eClasses---------------
    public static final String eclasses = "v1/student/eclasses";

    //--------------Attendance url-------------------------
    public static final String eattendance = "v1/student/eattendance";
    public static final String uploadalbum = "teacher/uploadalbum";
    public static final String removeeclassschedule = "teacher/removeeclassschedule";
    public static String address = "";
    public static String branchid;
    public static String courseid;
    public static boolean isTracking = false;
    public static final String eexamsubmit = "v1/student/putexam";
    public static final String GetFeeCollection = "admin/GetFeeCollection";
    public static final String GetAllBranchesStrengthSummary = "admin/GetAllBranchesStrengthSummary";

    //----------Circulars API-----------//
    public static final String website_getcirculars = "website/getcirculars";

    public static final String getServertime = "v1/servertimeutc";

    public static final String pgresponseupdate = "fee/pgresponseupdate";
    public static final String updatepginfo = "v1/student/updatepginfo";
    public static final String pgrequestupdate = "fee/pgrequestupdate";
    public static final String pg_config = "fee/pgconfig";
    /**
     * As an uninitialized static int it starts at 0.
     */
    public static int isFirstLogin;

    public static final String school_image_url = "SCHOOL_IMAGE_URL";
    public static final String school_image_lpath = "SCHOOL_IMAGE_LPATH";
    public static final String background_image_url = "BACKGROUND_IMAGE_URL";
    public static final String background_image_lpath = "BACKGROUND_IMAGE_LPATH";
    public static String appbackgroundurl;
    public static final String school_name = "SCHOOL_NAME";
    public static boolean PROFILE_PIC_LOADED = false;

    /**
     * Payment type codes in a fixed order, built with the same double-brace form as
     * listuserTypeId.
     */
    public static ArrayList<String> paymentTypeList = new ArrayList<String>() {
        {
            add("CC");
            add("DC");
            add("NB");
            add("UPI");
            add("ALL");
        }
    };

    public static FirebaseAnalytics mFirebaseAnalytics;

    // =======================================APP Configurations==============================

    public static boolean isPGActive = false;

    /**
     * Current user's display name: ForgotCreatePassword passes it as the "name" extra to some
     * dashboards and as the username of a newly saved UserAccount.
     */
    public static String name = "";
    public static String phone = "";
    public static String emailid = "";
    /**
     * Unlike name, phone and emailid, these non-final fields start with key-like text rather than
     * empty values.
     */
    public static String studentname = "studentname";
    public static String srcode = "";
    public static String schoologo;
    public static String sessionid = "sessionid";
    public static String facebookUrl = "", website = "", photoGalleryUrl = "";
    public static String urlPrivacy = "https://portal-one.example/appprivacy.html";
    public static String urlHelp = "https://portal-one.example/help/android.aspx";
    public static String userEmail = "userEmail";
    public static String userAdd = "userAdd";
    public static String userPhone = "userPhone";
    public static String affiliationBoard = "";
    public static String affiliationNo = "";


}
