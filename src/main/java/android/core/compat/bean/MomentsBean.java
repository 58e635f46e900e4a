/*
 * Holds one moment with the author's profile, its place as three Strings, its text and images, its
 * counts and flags as ints, and the list of users who liked it. It implements Serializable and
 * keeps RTpraises as a List of MomentsPraisesBean, which is also Serializable, so the bean can be
 * written whole as long as the list object itself can be. Neither class declares a
 * serialVersionUID, so changing their fields changes the derived one. No getter or setter copies
 * or checks anything.
 */
package android.core.compat.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A moment (post) with its images and the users who liked it.
 */
public class MomentsBean implements Serializable {
    private String usercode;
    private String nickname;
    private String headimage;
    private String country;
    private String state;
    private String city;
    private String mtcode;
    private String mtcontent;
    private String mticons;
    private String mtimage;
    private int gender;
    /**
     * age is stored as given, with no range check.
     */
    private int age;
    private int isgold;
    private int verifystate;
    /**
     * praise and praised are two separate ints with no tie between them here; neither setter keeps
     * one in step with the other or with the size of RTpraises.
     */
    private int praise;
    private int praised;
    /**
     * ispass is an int code; a new bean reads 0.
     */
    private int ispass;
    /**
     * createtime is stored by reference, like every field here, so the caller's Date and this bean
     * share one object.
     */
    private Date createtime;
    private List<MomentsPraisesBean> RTpraises;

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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getMtimage() {
        return mtimage;
    }

    public void setMtimage(String mtimage) {
        this.mtimage = mtimage;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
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

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the held list itself, so adding to it changes this moment's list; null until set.
     */
    public List<MomentsPraisesBean> getRTpraises() {
        return RTpraises;
    }

    public void setRTpraises(List<MomentsPraisesBean> RTpraises) {
        this.RTpraises = RTpraises;
    }
}
