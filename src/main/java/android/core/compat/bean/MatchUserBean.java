/*
 * Holds plain fields for one match call, with getters and setters and no checks.
 */
package android.core.compat.bean;

/**
 * The user and room of a match call.
 */
public class MatchUserBean {
    private String usercode;
    private String nickname;
    private String headimage;
    /**
     * gender is an int code; a new bean has 0 here, and in roomid, until set.
     */
    private int gender;
    /**
     * roomid is an int, like OnlineCallBean.roomid, and has no range check.
     */
    private int roomid;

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

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }
}
