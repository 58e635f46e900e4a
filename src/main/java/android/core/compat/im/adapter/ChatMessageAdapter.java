/*
 * Binds chat messages into list rows, each built from one layout with left, right and system
 * areas. getView recycles rows through the ViewHolder stored as the view's tag and hands that
 * holder to each MessageItem's bindView. Taps on the left avatar open the profile of the user
 * given to the constructor, and taps on the send-error icon ask the ChatPresenter to send that
 * row's message again.
 */
package android.core.compat.im.adapter;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.chat.holder.MessageItem;
import android.core.compat.im.activity.ChatPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.telritix.hookupmeet.R;

import java.util.List;

public class ChatMessageAdapter extends ArrayAdapter<MessageItem> {

    private int layoutResId;

    /**
     * Hold the row and holder of the most recent getView call only; each call overwrites them
     * before use.
     */
    private View convertView;
    private ViewHolder holder;

    /**
     * Receives resend requests from the error icon.
     */
    private ChatPresenter callback;
    /**
     * Identity of the chat peer, used for every left-avatar tap whatever the row.
     */
    private String userCode = "";
    private String userName = "";
    private int userGender = 0;

    public ChatMessageAdapter(Context context, int layoutResId, String userCode, String userName,
                              int userGender, List<MessageItem> objects, ChatPresenter callback) {
        super(context, layoutResId, objects);
        this.layoutResId = layoutResId;
        this.callback = callback;
        this.userCode = userCode;
        this.userName = userName;
        this.userGender = userGender;
    }


    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public TextView leftDesc;
        public TextView rightDesc;
        public TextView systemMessage;
        public TextView senderName;
        public SimpleDraweeView leftAvatar;
        public SimpleDraweeView rightAvatar;
        public SimpleViewSwitcher sendingIndicator;
        public ImageView sendError;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            this.convertView = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the layout params of the XML root are not applied.
            this.convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);

            holder = new ViewHolder();
            holder.leftMessage = (RelativeLayout) this.convertView.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) this.convertView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) this.convertView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) this.convertView.findViewById(R.id.rightPanel);
            holder.sendingIndicator = (SimpleViewSwitcher) this.convertView.findViewById(R.id.sending);
            holder.sendError = (ImageView)this.convertView.findViewById(R.id.sendError);
            holder.senderName = (TextView)this.convertView.findViewById(R.id.sender);
            holder.leftDesc = (TextView) this.convertView.findViewById(R.id.leftDesc);
            holder.rightDesc = (TextView) this.convertView.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) this.convertView.findViewById(R.id.systemMessage);
            holder.leftAvatar = (SimpleDraweeView) this.convertView.findViewById(R.id.leftAvatar);
            // Listeners are set once per new row and outlive recycling, so they must not capture
            // position; the avatar one uses only the adapter's user fields.
            holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) getContext();
                    activity.openUserProfilePage(userCode, userName, userGender, true, -1, false);
                }
            });
            holder.rightAvatar = (SimpleDraweeView) this.convertView.findViewById(R.id.rightAvatar);

            // Each new row gets its own loading indicator, built on the application context and
            // placed in the sending switcher.
            AVLoadingIndicatorView avi = new AVLoadingIndicatorView(App.getInstance());
            avi.setIndicatorColor(ContextCompat.getColor(App.getInstance(), R.color.progress_view_color));
            avi.setIndicatorId(-1);
            holder.sendingIndicator.setView(avi);

            // resend a message that failed to send
            holder.sendError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's position as last bound: rows are recycled.
                    int position = (Integer) view.getTag();
                    // Guards against a stale tag after the list shrank, e.g. tag 9 with only 8
                    // items.
                    if (position < getCount()) {
                        MessageItem item = getItem(position);
                        callback.sendMessage(item.getMessage());
                    }
                }
            });

            this.convertView.setTag(holder);
        }

        // Set on every bind, new or recycled, so the resend listener reads this row's current
        // position.
        holder.sendError.setTag(position);
        if (position < getCount()) {
            // Each item fills the shared holder itself.
            getItem(position).bindView(holder, getContext());
        }
        return this.convertView;
    }
}
