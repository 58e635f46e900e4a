package android.core.compat.online;

import android.app.Activity;
import android.content.Context;
import android.core.compat.util.ScreenUtils;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The local camera preview of a call: a small frame floating at the top right of the call screen.
 * It adds itself to the activity's content, hidden until showVideo.
 */
public class VideoChatView {
    private TXCloudVideoView videoView;

    public VideoChatView(Context activity) {
        videoView = new TXCloudVideoView(activity);
        videoView.setBackgroundColor(Color.DKGRAY);
        videoView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(96),
                ScreenUtils.dpToPx(144), Gravity.TOP | Gravity.END);
        params.topMargin = params.rightMargin = ScreenUtils.dpToPx(16);
        ((Activity) activity).addContentView(videoView, params);
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public void showVideo() {
        videoView.setVisibility(View.VISIBLE);
    }

    public void hideVideo() {
        videoView.setVisibility(View.GONE);
    }

    /** Takes the preview off the screen. */
    public void release() {
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }
}
