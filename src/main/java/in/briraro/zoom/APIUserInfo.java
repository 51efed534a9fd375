package in.briraro.zoom;

/** A Zoom API user's id with the token and ZAK that start meetings as that user. */
public class APIUserInfo {
    public final String userId, token, zak;

    public APIUserInfo(String userId, String token, String zak) {
        this.userId = userId;
        this.token = token;
        this.zak = zak;
    }
}
