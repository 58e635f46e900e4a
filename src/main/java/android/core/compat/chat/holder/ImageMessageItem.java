package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.util.AppUtils;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ScreenUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

/**
 * Desc 图片消息
 */
public class ImageMessageItem extends MessageItem {

    public ImageMessageItem(ChatMessage message) {
        this.message = message;
    }

    /**
     * Outgoing image message built from a local file path.
     */
    public ImageMessageItem(String userCode, String filePath) {
        this.message = new ChatMessage(userCode, filePath);
    }

    /**
     * The browser opens only when the first image is remote ("http" in the path) and the session
     * has a user code. So local images still being sent do nothing on tap. The browser always
     * starts at index 0.
     */
    private void bindImageClick(ChatMessageAdapter.ViewHolder holder, final String[] images, final Context context) {
        getContentLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (images != null && images.length > 0 && images[0].contains("http") && message != null &&
                        message.getSession() != null && !TextUtils.isEmpty(message.getSession().getUserCode())) {
                    AppUtils.showImages(context, 0, images, message.getSession().getUserCode());
                }
            }
        });
    }

    /**
     * Only the first image is drawn, at 200×200 dp. A path containing "http" uses the URL loader;
     * any other path uses the file loader.
     */
    private void bindImages(ChatMessageAdapter.ViewHolder holder, String[] images) {
        if (images == null || images.length == 0) {
            return;
        }

        // Views here are built with the application context, not the context passed to bindView.
        SimpleDraweeView draweeView = new SimpleDraweeView(App.getInstance());
        draweeView.setId(View.generateViewId());

        //宽高
        int width = ScreenUtils.dpToPx(200);
        int height = ScreenUtils.dpToPx(200);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(width, height);
        draweeView.setLayoutParams(ivParams);

        if (images[0].contains("http")) {
            FrescoImageLoader.loadImage(draweeView, images[0], true, 0);
        } else {
            FrescoImageLoader.loadImage(draweeView, images[0], true);
        }

        getContentLayout(holder).addView(draweeView);

        // With several images a count badge is added. For example "a.jpg,b.jpg,c.jpg" shows "3".
        if (images.length > 1) {
            TextView tvCount = new TextView(App.getInstance());
            tvCount.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.bg_round));
            tvCount.setText(images.length + "");
            tvCount.setGravity(Gravity.CENTER);
            tvCount.setPadding(ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(4), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(4));
            tvCount.setTextColor(ContextCompat.getColor(tvCount.getContext(), R.color.text_color));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5));
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, draweeView.getId());

            getContentLayout(holder).addView(tvCount, layoutParams);
        }
    }

    @Override
    public String getSummary() {
        return App.getInstance().getString(R.string.summary_image);
    }

    @Override
    public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
        resetView(holder);
        if (message.getEntity() != null && !TextUtils.isEmpty(message.getEntity().getImageUrl())) {
            // imageUrl is a comma-separated list. The isEmpty check above avoids splitting an
            // empty value.
            String[] images = message.getEntity().getImageUrl().split(",");
            if (images != null && images.length > 0) {
                // The click is bound last; resetView earlier cleared any listener left from a
                // recycled holder.
                bindImages(holder, images);
                updateSendStatus(holder);
                bindImageClick(holder, images, context);
            }
        }
    }

    @Override
    public void release() {

    }
}
