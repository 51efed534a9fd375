/*
 * A plain holder that a sign-in form fills and hands to LoginUtils; its strings start empty rather
 * than null, typeIndex starts at -1 until a type is chosen, and every flag starts false.
 */
package in.briraro;

/**
 * What a sign-in form holds: credentials, the user type id (2, 3, 16, 1 or 17) and the
 * validity flags of the TV form.
 */
public class Details {
    /**
     * Because of the empty defaults, the getters return null only if a setter was given null.
     */
    private String username = "", password = "", scode = "", previousSCode = "";
    /**
     * Despite its name, this holds the user type id itself, e.g. 3, not a position in the type
     * list; LoginActivity stores the id and later compares it with 16, 3, 1 and 17.
     */
    private int typeIndex = -1;
    /**
     * The three Correct flags are only stored here, and nothing in this class derives them from
     * the values.
     */
    private boolean rememberme, usernameCorrect, passwordCorrect, scodeCorrect;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public String getPreviousSCode() {
        return previousSCode;
    }

    public void setPreviousSCode(String previousSCode) {
        this.previousSCode = previousSCode;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public boolean isRememberme() {
        return rememberme;
    }

    public void setRememberme(boolean rememberme) {
        this.rememberme = rememberme;
    }

    public boolean isUsernameCorrect() {
        return usernameCorrect;
    }

    public void setUsernameCorrect(boolean usernameCorrect) {
        this.usernameCorrect = usernameCorrect;
    }

    public boolean isPasswordCorrect() {
        return passwordCorrect;
    }

    public void setPasswordCorrect(boolean passwordCorrect) {
        this.passwordCorrect = passwordCorrect;
    }

    public boolean isScodeCorrect() {
        return scodeCorrect;
    }

    public void setScodeCorrect(boolean scodeCorrect) {
        this.scodeCorrect = scodeCorrect;
    }
}
