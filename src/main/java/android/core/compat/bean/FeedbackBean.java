/*
 * Holds one feedback thread as plain fields with getters and setters, and its replies as a list of
 * FeedbackReplyBean. Nothing is checked or copied: a new bean has 0 in every int field and null in
 * every object field.
 */
package android.core.compat.bean;

import java.util.Date;
import java.util.List;

/**
 * A feedback thread of mine, with the replies.
 */
public class FeedbackBean {
    private int id;
    /**
     * An int flag, not a boolean; a new bean reads 0 here.
     */
    private int isread;
    private String title;
    private String content;
    private String url;
    private Date createtime;
    private List<FeedbackReplyBean> RTreplys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this bean; null until
     * set.
     */
    public List<FeedbackReplyBean> getRTreplys() {
        return RTreplys;
    }

    public void setRTreplys(List<FeedbackReplyBean> RTreplys) {
        this.RTreplys = RTreplys;
    }
}
