/*
 * Holds one reply as plain fields with getters and setters and no checks; ints start at 0 and
 * object fields at null until set.
 */
package android.core.compat.bean;

import java.util.Date;

/**
 * A reply in a feedback thread.
 */
public class FeedbackReplyBean {
    private String content;
    private String nickname;
    private Date createtime;
    /**
     * feedbackid and userid are plain ints, so a reply without them reads 0 rather than null.
     */
    private int feedbackid;
    private int userid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Date getCreatetime() {
        return createtime;
    }

    /**
     * Stores the given Date object itself, so later changes to it by the caller show here.
     */
    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public int getFeedbackid() {
        return feedbackid;
    }

    public void setFeedbackid(int feedbackid) {
        this.feedbackid = feedbackid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
