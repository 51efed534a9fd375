/*
 * Carries login details (user name, password, a code and a user id) as plain strings that are set
 * and read through accessors with no validation.
 */
package in.briraro.models;

public class UserAccount {

    private String Username;
    /**
     * The password is held as an ordinary String field, and its getter returns it as stored.
     */
    private String Password;
    private String Scode;
    private String Userid;

    public String getUsername() {
        return Username;
    }
    public void setUsername(String username){
        this.Username = username;
    }

    public String getScode() {
        return Scode;
    }

    public String getPassword() {
        return Password;
    }
    public void setPassword(String password){
        this.Password = password;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        this.Userid = userid;
    }

    public void setScode(String scode){
        this.Scode = scode;
    }


}
