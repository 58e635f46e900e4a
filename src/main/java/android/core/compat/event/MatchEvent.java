package android.core.compat.event;

/**
 * A like that made a match: the other user's code, name, avatar and gender, for the match dialog.
 */
public class MatchEvent {
    private String userCode;
    private String userName;
    private String userAvatar;
    private int gender;

    public MatchEvent(String userCode, String userName, String userAvatar, int gender) {
        this.userCode = userCode;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.gender = gender;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getGender() {
        return gender;
    }
}
