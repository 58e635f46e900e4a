/*
 * Holds the three values of a call room as plain fields; appid and roomid read 0 and usersign null
 * until set, and nothing is checked.
 */
package android.core.compat.bean;

/**
 * The video-call room the server opened for a call.
 */
public class OnlineCallBean {
    private int appid;
    private int roomid;
    private String usersign;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }
}
