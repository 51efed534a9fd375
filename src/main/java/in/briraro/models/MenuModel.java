/*
 * Describes one menu entry: a name, an icon name string and an int icon ID, a tag name, a position
 * index and a message counter.
 */
package in.briraro.models;

public class MenuModel {

    private String menuName;
    private String iconname,tagname;

    public String getMenuName() {
        return menuName;
    }

    public String getIconname() {
        return iconname;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setIconname(String mIconName) {
        this.iconname = mIconName;
    }

    /**
     * Declared after the string accessors; all three ints start at 0, so an unset index, icon ID
     * or counter reads as 0.
     */
    private int menuindex,iconId,msgcounter;

    public int getMenuindex() {
        return menuindex;
    }

    public int getIconId() {
        return iconId;
    }

    public int getMsgcounter() {
        return msgcounter;
    }

    public void setMsgcounter(int msgcounter) {
        this.msgcounter = msgcounter;
    }

    public void setMenuindex(int menuIndex) {
        this.menuindex = menuIndex;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }
}
