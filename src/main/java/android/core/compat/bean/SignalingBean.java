/*
 * Holds one call signal as plain fields with getters and setters; the int fields read 0 and the
 * Strings null until set, and nothing is checked.
 */
package android.core.compat.bean;

/**
 * A call signal that the server sends over XMPP (MessageRecord.signaling); signalingType is a SignalType value.
 */
public class SignalingBean {
    /**
     * A new bean holds 0 here; the setter accepts any int, whether or not it names a SignalType
     * value.
     */
    private int signalingType;
    private String userCode;
    private String userName;
    private String headImageUrl;
    /**
     * userSign, callRoomId and appId parallel OnlineCallBean's usersign, roomid and appid, under
     * different names and case.
     */
    private String userSign;
    private int callRoomId;
    private int appId;
    /**
     * spendCoins is an int with no range check, so a negative or zero value is kept as given.
     */
    private int spendCoins;

    public int getSignalingType() {
        return signalingType;
    }

    public void setSignalingType(int signalingType) {
        this.signalingType = signalingType;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public int getCallRoomId() {
        return callRoomId;
    }

    public void setCallRoomId(int callRoomId) {
        this.callRoomId = callRoomId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getSpendCoins() {
        return spendCoins;
    }

    public void setSpendCoins(int spendCoins) {
        this.spendCoins = spendCoins;
    }
}
