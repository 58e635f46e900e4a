/*
 * Adds the account's credentials, session, sign-in ids and tokens, notification switches and age
 * range to the profile fields inherited from NearUserBean, all as plain getters and setters with
 * no checks. ImManager.login reads getUsercode and getPassword from App's current user of this
 * type to sign in to the chat server, so both must be set before it runs.
 */
package android.core.compat.bean;

import java.util.Date;

/**
 * The logged-in user, and the registration form (App.pendingUser): the profile fields of NearUserBean
 * plus the account fields. Parsed by fastjson from login, register, getUserInfo and syncUserInfo, and stored
 * serialized by UserCache.
 */
public class UserBasicBean extends NearUserBean {
    private String sessionid;
    /**
     * ImManager.login passes this value unchanged as the chat server password; a wrong value makes
     * that login throw and post FAIL.
     */
    private String password;
    private String email;
    /**
     * Setting newheadimg or newaboutme only stores the value here; it touches no inherited field.
     */
    private String newheadimg;
    private String newaboutme;
    private String codepath;
    private String lookcodepath;
    /**
     * The push token and the third-party sign-in ids and tokens are held as plain strings, null
     * until set, and are never checked or cleared by this class.
     */
    private String fcmtoken;
    private String facebookid;
    private String facebooktoken;
    private String googleid;
    private String googletoken;
    private String notes;
    /**
     * id is a primitive int, so an account with no id reads as 0, not null.
     */
    private int id;
    private int headimgstate;
    /**
     * minage and maxage are kept as given; nothing here ensures minage is not above maxage or that
     * either lies in any range.
     */
    private int minage;
    private int maxage;
    private int ishookup;
    /**
     * The four notice fields are ints that default to 0 when unset; this class gives no meaning to
     * their values.
     */
    private int noticechat;
    private int noticematch;
    private int noticelikeme;
    private int noticesystem;
    private Date createtime;
    private Date endtime;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNewheadimg() {
        return newheadimg;
    }

    public void setNewheadimg(String newheadimg) {
        this.newheadimg = newheadimg;
    }

    public String getNewaboutme() {
        return newaboutme;
    }

    public void setNewaboutme(String newaboutme) {
        this.newaboutme = newaboutme;
    }

    public String getCodepath() {
        return codepath;
    }

    public void setCodepath(String codepath) {
        this.codepath = codepath;
    }

    public String getLookcodepath() {
        return lookcodepath;
    }

    public void setLookcodepath(String lookcodepath) {
        this.lookcodepath = lookcodepath;
    }

    public String getFcmtoken() {
        return fcmtoken;
    }

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }

    public String getFacebookid() {
        return facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getFacebooktoken() {
        return facebooktoken;
    }

    public void setFacebooktoken(String facebooktoken) {
        this.facebooktoken = facebooktoken;
    }

    public String getGoogleid() {
        return googleid;
    }

    public void setGoogleid(String googleid) {
        this.googleid = googleid;
    }

    public String getGoogletoken() {
        return googletoken;
    }

    public void setGoogletoken(String googletoken) {
        this.googletoken = googletoken;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHeadimgstate() {
        return headimgstate;
    }

    public void setHeadimgstate(int headimgstate) {
        this.headimgstate = headimgstate;
    }

    public int getMinage() {
        return minage;
    }

    public void setMinage(int minage) {
        this.minage = minage;
    }

    public int getMaxage() {
        return maxage;
    }

    public void setMaxage(int maxage) {
        this.maxage = maxage;
    }

    public int getIshookup() {
        return ishookup;
    }

    public void setIshookup(int ishookup) {
        this.ishookup = ishookup;
    }

    public int getNoticechat() {
        return noticechat;
    }

    public void setNoticechat(int noticechat) {
        this.noticechat = noticechat;
    }

    public int getNoticematch() {
        return noticematch;
    }

    public void setNoticematch(int noticematch) {
        this.noticematch = noticematch;
    }

    public int getNoticelikeme() {
        return noticelikeme;
    }

    public void setNoticelikeme(int noticelikeme) {
        this.noticelikeme = noticelikeme;
    }

    public int getNoticesystem() {
        return noticesystem;
    }

    public void setNoticesystem(int noticesystem) {
        this.noticesystem = noticesystem;
    }

    /**
     * The dates stay null until set, and each getter returns the stored Date itself, which is
     * mutable, so changing it changes this user.
     */
    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }
}
