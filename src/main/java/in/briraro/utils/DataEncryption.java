package in.briraro.utils;

import java.net.URLEncoder;

/**
 * The id of a web page's URL: "userid:schoolid:scode:sessionid" encrypted as Encryption does
 * with the key the school's web pages share, URL-encoded for the query.
 */
public class DataEncryption {
    private static final String KEY = "in.briraro.web";

    public static String encrypt(String text) throws Exception {
        return URLEncoder.encode(Encryption.encryptData(text, KEY), "UTF-8");
    }
}
