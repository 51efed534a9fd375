/*
 * Carries the settings for building a video call: key, secret, server address, three on-off
 * options, provider, token and a config id. Each is read and written directly with no checks.
 */
package in.briraro.models;

public class ZoomCallUrlParam {
    private String apikey;
    private String secret;
    private String serverurl;
    /**
     * These three options are set to null explicitly, which matches Java's default, so an unset
     * option reads as null rather than false; they are strings, not booleans.
     */
    private String welcomepageenabled = null;
    private String videomuted = null;
    private String audiomuted = null;
    private String provider;
    private String token;
    /**
     * configid is a float, so it defaults to 0.0 and whole-number ids are held as floating point.
     */
    private float configid;

    public String getApikey() {
        return apikey;
    }

    public String getSecret() {
        return secret;
    }

    public String getServerurl() {
        return serverurl;
    }

    public String getWelcomepageenabled() {
        return welcomepageenabled;
    }

    public String getVideomuted() {
        return videomuted;
    }

    public String getAudiomuted() {
        return audiomuted;
    }

    public String getProvider() {
        return provider;
    }

    public String getToken() {
        return token;
    }

    public float getConfigid() {
        return configid;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public void setWelcomepageenabled(String welcomepageenabled) {
        this.welcomepageenabled = welcomepageenabled;
    }

    public void setVideomuted(String videomuted) {
        this.videomuted = videomuted;
    }

    public void setAudiomuted(String audiomuted) {
        this.audiomuted = audiomuted;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setConfigid(float configid) {
        this.configid = configid;
    }
}
