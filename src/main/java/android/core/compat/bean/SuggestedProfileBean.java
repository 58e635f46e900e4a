/*
 * Holds one profile card as plain fields with getters and setters and no logic or checks: setters
 * store exactly what they get and getters return it. Being Serializable, the whole card can be
 * written with Java serialization, which succeeds only if every element of RTimages is itself
 * serializable.
 */
package android.core.compat.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A card of the suggested, sign-pick and hookup lists.
 */
public class SuggestedProfileBean implements Serializable {
    private String usercode;
    private String nickname;
    private String headimage;
    private String birthday;
    private String country;
    private String state;
    private String city;
    /**
     * The int fields default to 0 when nothing sets them, so a 0 cannot be told apart from a value
     * that was never set.
     */
    private int gender;
    /**
     * age and birthday are stored independently; nothing here derives one from the other or keeps
     * them in step.
     */
    private int age;
    private int isgold;
    private int verifystate;
    private int isonline;
    private int mylike;
    /**
     * The coordinates are objects and stay null when unset, unlike the int fields, so any distance
     * computed from them must check for null first.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private List<NearUserMediaBean> RTimages;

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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public int getMylike() {
        return mylike;
    }

    public void setMylike(int mylike) {
        this.mylike = mylike;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    /**
     * The getter hands back this same list, so changes made through it change the card.
     */
    public List<NearUserMediaBean> getRTimages() {
        return RTimages;
    }

    public void setRTimages(List<NearUserMediaBean> RTimages) {
        this.RTimages = RTimages;
    }
}
