/*
 * Carries the settings for an online class session: a float config ID, a server URL, a token, an
 * API key, a secret, a provider name, and a set of on/off options such as muted video or audio and
 * whether calendar, recording, live streaming, password and chat are enabled. Every option is
 * stored as a String rather than a boolean, so callers must parse or compare the text themselves.
 * The setters for the key, the secret and the server URL take differently named parameters but
 * assign straight into apikey, secret and serverurl.
 */
package in.briraro.models;

public class EClassConfigModel {

    private float configid;
    /**
     * Each option field starts as null, so the getter for an option whose setter never ran yields
     * null rather than a default such as "false".
     */
    private String serverurl, token, apikey, secret, provider, videomuted = null, audiomuted = null,
            welcomepageenabled = null, calendarenabled = null, livestreamingenabled = null, recordingenabled = null,
            passwordenabled = null, chatenabled = null, addpeopleenabled = null, closecaptionsenabled = null,
            meetingnameenabled = null, pipenabled = null, raisehandenabled = null, tileviewenabled = null;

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

    /**
     * The config ID is a float, so very large whole-number IDs lose precision; above 16,777,216
     * not every integer can be represented.
     */
    public float getConfigid() {
        return configid;
    }

    public String getCalendarenabled() {
        return calendarenabled;
    }

    public String getRecordingenabled() {
        return recordingenabled;
    }

    public String getLivestreamingenabled() {
        return livestreamingenabled;
    }

    public String getPasswordenabled() {
        return passwordenabled;
    }

    public String getChatenabled() {
        return chatenabled;
    }


    public void setApikey(String mApiKey) {
        this.apikey = mApiKey;
    }

    public void setSecret(String mSecretKey) {
        this.secret = mSecretKey;
    }

    public void setServerurl(String mDomainUrl) {
        this.serverurl = mDomainUrl;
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

    public void setCalendarenabled(String calendarenabled) {
        this.calendarenabled = calendarenabled;
    }


    public void setRecordingenabled(String recordingenabled) {
        this.recordingenabled = recordingenabled;
    }


    public void setLivestreamingenabled(String livestreamingenabled) {
        this.livestreamingenabled = livestreamingenabled;
    }

    public void setPasswordenabled(String passwordenabled) {
        this.passwordenabled = passwordenabled;
    }


    public void setChatenabled(String chatenabled) {
        this.chatenabled = chatenabled;
    }
}
