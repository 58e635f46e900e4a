/*
 * Plays one video inside a caller's container. The constructor stacks a SurfaceView and a cover
 * image in the container, and the player is built only once the surface exists. surfaceCreated
 * shows or hides the cover, creates a MediaPlayer bound to the surface and prepares it
 * asynchronously; the prepared callback marks it ready and starts it when isAutoPlay() is true.
 * onResume and onPause act only on a prepared player, and surfaceDestroyed releases it, so a
 * surface created again builds a fresh player. Subclasses supply the path, the cover and the
 * auto-play choice.
 */
package android.core.compat.videoplay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import org.xutils.common.util.LogUtil;

/**
 * Plays the video of getVideoPath() with a MediaPlayer on a SurfaceView added to the container, with
 * the cover (when getCoverUrl() gives one) over it until playback starts.
 */
public abstract class VideoViewCreator implements SurfaceHolder.Callback {

    /**
     * Lets the owner react when preparation finishes and when playback reaches its end; both are
     * forwarded from the player's own listeners.
     */
    public interface VideoPlayListener {
        void onCompletion(MediaPlayer mp);

        void onPrepared(MediaPlayer mp);
    }

    /**
     * Added to the container after the surface, so it draws over the video until it is hidden.
     */
    private final SimpleDraweeView cover;
    private MediaPlayer player;
    /**
     * True only between the prepared callback and release; start and pause are guarded by it
     * because neither is allowed on an unprepared player.
     */
    private boolean prepared;
    private VideoPlayListener playListener;

    public VideoViewCreator(Activity activity, ViewGroup container) {
        SurfaceView surfaceView = new SurfaceView(activity);
        cover = new SimpleDraweeView(activity);
        container.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The holder's callbacks drive the player's lifetime, so nothing plays until the surface
        // is created.
        surfaceView.getHolder().addCallback(this);
    }

    protected abstract Activity getActivity();

    protected abstract String getVideoPath();

    protected abstract String getCoverUrl();

    protected abstract int getVideoWidth();

    protected abstract int getVideoHeight();

    protected abstract boolean isAutoPlay();

    protected abstract void loadCover(SimpleDraweeView imageView);

    public void setPlayListener(VideoPlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no cover URL the cover view is hidden at once and the surface shows through.
        if (TextUtils.isEmpty(getCoverUrl())) {
            cover.setVisibility(View.GONE);
        } else {
            loadCover(cover);
        }
        player = new MediaPlayer();
        player.setDisplay(holder);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before the listener and the auto-play step, so that onResume can start the
                // player later when auto-play is off.
                prepared = true;
                if (playListener != null) {
                    playListener.onPrepared(mp);
                }
                if (isAutoPlay()) {
                    // The cover is hidden only when playback starts here.
                    cover.setVisibility(View.GONE);
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playListener != null) {
                    playListener.onCompletion(mp);
                }
            }
        });
        try {
            player.setDataSource(getVideoPath());
            // prepareAsync returns at once, and the prepared callback above runs when the source
            // is ready. A bad path or source throws here and is only logged; prepared stays false,
            // so onResume and onPause do nothing.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("video " + getVideoPath(), e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onDestroy();
    }

    public void onResume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void onPause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void onDestroy() {
        if (player != null) {
            // Releasing the player and clearing the field makes a second call, such as onDestroy
            // after surfaceDestroyed, do nothing.
            player.release();
            player = null;
            prepared = false;
        }
    }
}
