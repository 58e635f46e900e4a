package android.core.compat.im.entity;

import android.core.compat.storage.AreaDataSource;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "User")
public class UserEntity {
    /**
     * Primary key generated by the database on insert, so a new contact built in memory keeps 0
     * until it is saved.
     */
    @Column(name = "id", property = "NOT NULL", isId = true, autoGen = true)
    private int id;// id

    @Column(name = "userCode")
    private String userCode;// 用户名

    @Column(name = "userName")
    private String userName;

    @Column(name = "headImage")
    private String headImage;

    /**
     * Set by SessionManager from System.currentTimeMillis just before each profile request; a gap
     * of more than 60 seconds since this value allows the next refresh.
     */
    @Column(name = "lastUpdateTime")
    private long lastUpdateTime;

    @Column(name = "unReadNum")
    private int unReadNum;// 未读消息数

    @Column(name = "gender")
    private int gender;
    

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    /**
     * isBlocked is set from a BLOCKED server reply, byBlocked and anyMessage from a successful
     * one; none of the three carries a column annotation.
     */
    private boolean isBlocked = false;
    private boolean byBlocked = false;
    private boolean anyMessage = false;

    public boolean isByBlocked() {
        return byBlocked;
    }

    public void setByBlocked(boolean byBlocked) {
        this.byBlocked = byBlocked;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the userCode
     */
    public String getUserCode() {
        return userCode;
    }

    /**
     * @param userCode the userCode to set
     */
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAnyMessage() {
        return anyMessage;
    }

    public void setAnyMessage(boolean anyMessage) {
        this.anyMessage = anyMessage;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }


    public MessageRecord getLastMessage(){
        // Queries storage on every call with no caching, and can return null when no message
        // exists for this userCode.
        return new AreaDataSource().findLastMessage(userCode);
    }

}
