package android.core.compat.chat.holder;

import android.content.Context;
import android.text.TextUtils;

/**
 * Base for conversation rows. Rows sort newest first by getLastTime and are equal when they have
 * the same concrete class and key.
 */
public abstract class SortableItem implements Comparable {

    protected String key;
    protected int gender;

    /**
     * @return 获取性别
     */
    public int getGender() {
        return gender;
    }

    /**
     * @return 对方头像
     */
    public abstract String getHeadImage();

    /**
     * @return 最后一条消息摘要
     */
    public abstract String getSummary();

    /**
     * @return 最后一条消息时间戳
     */
    public abstract long getLastTime();

    /**
     * @return 未读消息数量
     */
    public abstract long getUnreadCount();

    /**
     * @return 对方用户名
     */
    public abstract String getName();

    /**
     * 打开聊天框
     */
    public abstract void openChat(Context context);

    /**
     * 标记为已读
     */
    public abstract void markRead();

    /**
     * 删除会话
     */
    public abstract void delete();


    @Override
    public int compareTo(Object another) {
        if (another instanceof SortableItem) {
            SortableItem other = (SortableItem) another;
            long diff = other.getLastTime() - getLastTime();
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        } else {
            throw new ClassCastException();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!TextUtils.isEmpty(key)) {
            SortableItem other = (SortableItem) obj;
            return key.equals(other.getKey());
        }
        return false;
    }

    public String getKey() {
        return key;
    }

}
