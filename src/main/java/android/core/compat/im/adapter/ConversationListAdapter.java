/*
 * Binds the conversation list, where two rows with fixed keys stand for the feedback inbox and the
 * private-album access requests and the others are chats. bindItem fills each row from its
 * SortableItem, taking unread counts for the two fixed rows from App's static counters and for
 * chats from the item itself. Long-pressing a chat offers deletion, which deletes the item,
 * removes each list entry with its key and reports the key to the listener set by
 * setOnDeleteListener. A tap routes by the row's display name to the feedback or access-request
 * screen, or marks the chat read and opens it.
 */
package android.core.compat.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.FeedbackListActivity;
import android.core.compat.activity.PriAlbumRequestActivity;
import android.core.compat.app.App;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.chat.holder.SortableItem;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.listener.StringCallback;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.media.RelativeTimeFormatter;
import android.core.compat.viewholder.ConversationViewHolder;
import android.text.TextUtils;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.Iterator;
import java.util.List;

public class ConversationListAdapter extends BaseRecyclerAdapter<SortableItem, ConversationViewHolder> {

    /**
     * Null until set; deletions still happen without it.
     */
    private StringCallback onDeleteListener;

    public ConversationListAdapter(Context ctx, List<SortableItem> data) {
        super(ctx, data);
    }

    /**
     * Told the key of each conversation deleted here, so the list's owner drops it too.
     */
    public void setOnDeleteListener(StringCallback listener) {
        onDeleteListener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.im_item_conversation;
    }

    @Override
    protected ConversationViewHolder createHolder(View view) {
        return new ConversationViewHolder(view);
    }

    @Override
    protected void bindItem(final ConversationViewHolder holder, final SortableItem item, int position) {
        // Out-of-range positions or null items leave the holder as it was.
        if (position >= getItemCount() || position < 0 || item == null) {
            return;
        }

        // An item without a name yet shows the loading text; the same empty name also makes the
        // tap handler below do nothing.
        if (TextUtils.isEmpty(item.getName())) {
            holder.tvName.setText(R.string.loading);
        } else {
            holder.tvName.setText(item.getName());
        }
        // Only normal chats set a long-press listener below; a recycled holder drops its old one.
        holder.item.setOnLongClickListener(null);
        //反馈列表IM
        if (item.getKey().equals("feedback_message")) {
            holder.tvName.setText(item.getName());
            holder.time.setText(RelativeTimeFormatter.formatShortTime(item.getLastTime()));
            holder.lastMessage.setText(context.getString(R.string.label_feedback_de));
            if (App.unreadFeedbackCount > 0) {
                holder.unread.setText(App.unreadFeedbackCount + "");
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            // Fixed rows use bundled icons instead of a downloaded avatar and hide their badge
            // with GONE, while chats below use INVISIBLE.
            FrescoImageLoader.loadResource(holder.avatar,R.drawable.icon_notices_email);
        } else if (item.getKey().equals("manage_access_message")) {
            holder.tvName.setText(item.getName());
            holder.time.setText(RelativeTimeFormatter.formatShortTime(item.getLastTime()));
            holder.lastMessage.setText(item.getSummary());
            holder.lastMessage.setText(context.getString(R.string.label_access_manager_de));
            if(App.unreadAlbumRequestCount>0){
                holder.unread.setText(App.unreadAlbumRequestCount+"");
                holder.unread.setVisibility(View.VISIBLE);
            }else{
                holder.unread.setVisibility(View.GONE);
            }
            FrescoImageLoader.loadResource(holder.avatar,R.drawable.icon_prialbum);
        } else {
            //正常IM
            FrescoImageLoader.loadAvatar(holder.avatar,item.getHeadImage(),item.getGender());

            holder.lastMessage.setText(item.getSummary());
            holder.time.setText(RelativeTimeFormatter.formatShortTime(item.getLastTime()));
            long unreadCount = item.getUnreadCount();

            // Counts above 99 are replaced by the time_more string: 120 shows that string, 42
            // shows 42, and 0 hides the badge but keeps its space.
            if (unreadCount <= 0) {
                holder.unread.setVisibility(View.INVISIBLE);
            } else {
                holder.unread.setVisibility(View.VISIBLE);
                String disp = String.valueOf(unreadCount);
                if (unreadCount > 99) {
                    disp=context.getResources().getString(R.string.time_more);
                }
                holder.unread.setText(disp);
            }

            holder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog's cancel button carries the delete label and its listener does
                    // the deletion; the confirm button carries the cancel label and gets no
                    // listener here.
                    SweetAlertDialog dlg = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dlg.setContentText(R.string.label_dele_conversation);
                    dlg.setCancelText(R.string.label_delete);
                    dlg.setConfirmText(R.string.cancel_label);
                    dlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (item == null) return;
                            item.delete();
                            // Each entry sharing the key is removed through the iterator, which
                            // avoids a concurrent-modification error while scanning, and the
                            // adapter is refreshed after each removal.
                            Iterator<SortableItem> iter = ConversationListAdapter.this.getItems().iterator();
                            while (iter.hasNext()) {
                                SortableItem entry = iter.next();
                                if (entry.getKey() != null && entry.getKey().equals(item.getKey())) {
                                    iter.remove();
                                    ConversationListAdapter.this.notifyDataSetChanged();
                                }
                            }
                            // The key is reported after the local removal, so the listener runs
                            // with the list already without it.
                            if (onDeleteListener != null) {
                                onDeleteListener.onResult(item.getKey());
                            }
                        }
                    });
                    dlg.setTitleText(R.string.remove_title);
                    dlg.show();
                    return true;
                }
            });
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    // Routing compares the display name with localized strings, not the key used
                    // while binding, so a chat whose name equals one of those labels opens that
                    // screen too.
                    if (item.getName().equals(context.getString(R.string.label_feedback))) {
                        Intent intent = new Intent(context, FeedbackListActivity.class);
                        context.startActivity(intent);
                    } else if (item.getName().equals(context.getString(R.string.manage_access))) {
                        Intent intent = new Intent(context, PriAlbumRequestActivity.class);
                        context.startActivity(intent);
                    } else {
                        // The chat is marked read before it opens.
                        item.markRead();

                        item.openChat(ConversationListAdapter.this.context);
                    }
                }
            }
        });
    }
}
