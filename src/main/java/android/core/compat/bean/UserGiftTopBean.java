/*
 * Holds four fields with plain getters and setters and no logic; the strings stay null and gender
 * 0 until set. Being Serializable, it can be written with Java serialization, as all its fields
 * are strings or an int.
 */
package android.core.compat.bean;

import java.io.Serializable;

/**
 * The user who sent a user the most gifts.
 */
public class UserGiftTopBean implements Serializable {
    private String usercode;
    private String nickname;
    private String headimage;
    private int gender;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
