package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.VersionRecordBean;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.AppUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.R;

/**
 * Desc 版本更新消息
 */

public class VersionMessageItem extends MessageItem {

    /**
     * Wraps a system message that prompts an app update.
     */
    public VersionMessageItem(ChatMessage message) {
        this.message = message;
    }

    /**
     * Fallback target: the Play Store page for this app's own package name.
     */
    private void openPlayStore(Context context) {
        String pkName = AppUtils.getAppPackageName(context);
        ((BaseActivity) context).OpenPlay("https://play.google.com/store/apps/details?id=" + pkName);
    }

    /**
     * Stored data is read at tap time, not at bind time. A store URL is preferred, then a direct
     * download with name and md5. An empty value, a null parse result or neither URL leads to the
     * app's own Play page.
     */
    private void bindUpdateClick(ChatMessageAdapter.ViewHolder holder, final Context context) {
        getContentLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String record = AppPrefs.getVersionRecord();
                if (!TextUtils.isEmpty(record)) {
                    VersionRecordBean bean = JSON.parseObject(record, VersionRecordBean.class);
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.getStoreurl())) {
                            ((BaseActivity) context).OpenPlay(bean.getStoreurl());
                        } else if (!TextUtils.isEmpty(bean.getDownurl())) {
                            ServiceLauncher.startDownload(bean.getDownurl(), bean.getName(), bean.getFilemd5());
                        } else {
                            openPlayStore(context);
                        }
                    } else {
                        openPlayStore(context);
                    }
                } else {
                    openPlayStore(context);
                }
            }
        });
    }

    @Override
    public String getSummary() {
        return App.getInstance().getString(R.string.summary_system);
    }

    @Override
    public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
        resetView(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.im_left_text_color));
        // Shows the fixed unknow_message text; the message body is not shown.
        textView.setText(R.string.unknow_message);

        // Status text must be set before getContentLayout runs, because that call draws it.
        setStatusText(context.getString(R.string.from_hookups));
        getContentLayout(holder).addView(textView);
        updateSendStatus(holder);

        // 点击事件
        bindUpdateClick(holder, context);
    }

    @Override
    public void release() {

    }
}
