/*
 * Groups a login response: two lists of banner and notification entries, plus status, code and
 * circular text. The entries are inner classes, so each BannerMessages or NotiMessages instance is
 * tied to an enclosing UserLoginDataModel and cannot be created without one. toString on the outer
 * object prints every field, and the lists expand through each entry's own toString.
 */
package in.briraro.models;

import java.util.ArrayList;

public class UserLoginDataModel {
    /**
     * The lists stay null until set, so callers must check before iterating; the setter keeps the
     * given list reference itself.
     */
    private ArrayList<BannerMessages> bannerMessages;

    private ArrayList<NotiMessages> notiMessages;

    /**
     * respStatus, respCode and status are separate strings, and nothing here keeps them consistent
     * with each other.
     */
    private String respStatus;

    private String circularMessage;

    private String respCode;

    private String status;

    public ArrayList<BannerMessages> getBannerMessages() {
        return bannerMessages;
    }

    public void setBannerMessages(ArrayList<BannerMessages> bannerMessages) {
        this.bannerMessages = bannerMessages;
    }

    public ArrayList<NotiMessages> getNotiMessages() {
        return notiMessages;
    }

    public void setNotiMessages(ArrayList<NotiMessages> notiMessages) {
        this.notiMessages = notiMessages;
    }

    public String getRespStatus() {
        return respStatus;
    }

    public void setRespStatus(String respStatus) {
        this.respStatus = respStatus;
    }

    public String getCircularMessage() {
        return circularMessage;
    }

    public void setCircularMessage(String circularMessage) {
        this.circularMessage = circularMessage;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Builds a bracketed name-equals-value summary labelled ClassPojo; null fields print as the
     * word null.
     */
    @Override
    public String toString(){
        return "ClassPojo [bannerMessages = "+bannerMessages+", notiMessages = "+notiMessages+", respStatus = "+respStatus+", circularMessage = "+circularMessage+", respCode = "+respCode+", status = "+status+"]";
    }
    /**
     * One banner entry; menuName and menuindex sit beside the display fields and have their own
     * accessors.
     */
    public class BannerMessages
    {
        private String msg;

        private String tagname;

        private String backgroundurl;

        private String imageurl;

        private String menuName;
        /**
         * menuindex is a primitive int, so an unset value reads as 0 rather than null.
         */
        private int menuindex;

        public String getMsg ()
        {
            return msg;
        }

        public void setMsg (String msg)
        {
            this.msg = msg;
        }

        public String getTagname ()
        {
            return tagname;
        }

        public void setTagname (String tagname)
        {
            this.tagname = tagname;
        }

        public String getBackgroundurl ()
        {
            return backgroundurl;
        }

        public void setBackgroundurl (String backgroundurl)
        {
            this.backgroundurl = backgroundurl;
        }

        public String getImageurl ()
        {
            return imageurl;
        }

        public void setImageurl (String imageurl)
        {
            this.imageurl = imageurl;
        }

        /**
         * Lists only msg, tagname, backgroundurl and imageurl; menuName and menuindex do not
         * appear in the output.
         */
        @Override
        public String toString()
        {
            return "ClassPojo [msg = "+msg+", tagname = "+tagname+", backgroundurl = "+backgroundurl+", imageurl = "+imageurl+"]";
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public int getMenuindex() {
            return menuindex;
        }

        public void setMenuindex(int menuindex) {
            this.menuindex = menuindex;
        }
    }

    /**
     * One notification entry, carrying a message, a tag, date text and the same menu name and
     * index pair as a banner.
     */
    public class NotiMessages
    {
        private String notimsg;

        private String tagname;

        private String notidate;
        private String menuName;
        /**
         * Like the banner index, this int defaults to 0 when never set.
         */
        private int menuindex;

        public String getNotimsg ()
        {
            return notimsg;
        }

        public void setNotimsg (String notimsg)
        {
            this.notimsg = notimsg;
        }

        public String getTagname ()
        {
            return tagname;
        }

        public void setTagname (String tagname)
        {
            this.tagname = tagname;
        }

        public String getNotidate ()
        {
            return notidate;
        }

        public void setNotidate (String notidate)
        {
            this.notidate = notidate;
        }

        /**
         * Prints notimsg, tagname and notidate only, leaving out the menu fields.
         */
        @Override
        public String toString()
        {
            return "ClassPojo [notimsg = "+notimsg+", tagname = "+tagname+", notidate = "+notidate+"]";
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public int getMenuindex() {
            return menuindex;
        }

        public void setMenuindex(int menuindex) {
            this.menuindex = menuindex;
        }
    }

}
