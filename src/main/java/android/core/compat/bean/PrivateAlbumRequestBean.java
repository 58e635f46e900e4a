/*
 * Holds the requester's profile and place plus two int flags as plain fields with getters and
 * setters, with no checks and no copying.
 */
package android.core.compat.bean;

/**
 * A request to see my private album; permissions 1 pending, 2 granted, 3 denied.
 */
public class PrivateAlbumRequestBean {
    private String usercode;
    private String nickname;
    private String headimage;
    /**
     * country, state and city are three Strings, null until set.
     */
    private String country;
    private String state;
    private String city;
    private int gender;
    /**
     * age, isgold and verifystate are kept as given; a new bean reads 0 in each.
     */
    private int age;
    private int isgold;
    private int verifystate;
    /**
     * isread is a separate int flag from permissions; changing one never changes the other.
     */
    private int isread;
    /**
     * A new bean holds 0 here, which is none of 1, 2 or 3; the setter accepts any int, so a value
     * outside those codes is kept as given.
     */
    private int permissions;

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

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
