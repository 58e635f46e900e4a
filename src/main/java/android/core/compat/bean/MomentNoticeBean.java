/*
 * Holds one notice as plain fields with getters and setters, grouping the acting user's profile,
 * the moment's fields under the mt prefix, and the reply text. Nothing is validated or copied: int
 * fields read 0 and object fields null until set.
 */
package android.core.compat.bean;

import java.util.Date;

/**
 * A like or reply on one of my moments.
 */
public class MomentNoticeBean {
    private String usercode;
    private String nickname;
    private String headimage;
    /**
     * mtcode, mtcontent and mticons share their names and String type with fields of MomentsBean;
     * mttype has no counterpart there.
     */
    private String mtcode;
    private String mtcontent;
    private String mticons;
    private String replycontent;
    private int gender;
    /**
     * isgold and verifystate are int codes, not booleans; a new bean holds 0 in both.
     */
    private int isgold;
    private int verifystate;
    private int mttype;
    /**
     * isread is also an int and reads 0 on a new bean.
     */
    private int isread;
    /**
     * time is the only Date here and is stored by reference: the setter keeps the caller's object,
     * so changing that Date later changes this notice.
     */
    private Date time;

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getMtcode() {
        return mtcode;
    }

    public void setMtcode(String mtcode) {
        this.mtcode = mtcode;
    }

    public String getMtcontent() {
        return mtcontent;
    }

    public void setMtcontent(String mtcontent) {
        this.mtcontent = mtcontent;
    }

    public String getMticons() {
        return mticons;
    }

    public void setMticons(String mticons) {
        this.mticons = mticons;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIsgold() {
        return isgold;
    }

    public void setIsgold(int isgold) {
        this.isgold = isgold;
    }

    public int getVerifystate() {
        return verifystate;
    }

    public void setVerifystate(int verifystate) {
        this.verifystate = verifystate;
    }

    public int getMttype() {
        return mttype;
    }

    public void setMttype(int mttype) {
        this.mttype = mttype;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
