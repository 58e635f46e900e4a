/*
 * Plays the video whose URL arrives in the intent, through a VideoViewCreator placed inside the
 * container layout. The player is built lazily in onResume, and the creator's pause, resume and
 * destroy calls follow the activity lifecycle. Tapping the video closes the screen, and the rotate
 * button flips between portrait and landscape.
 */
package android.core.compat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.core.compat.app.BaseActivity;
import android.core.compat.constant.IntentKeys;
import android.core.compat.videoplay.VideoViewCreator;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity {
    @ViewInject(R.id.att_video_play_fvv_video)
    RelativeLayout att_video_play_fvv_video;

    /**
     * Read from the intent in onCreate and returned to the creator as the video path.
     */
    private String showUrl;

    final int[] nowTime = {0};

    /**
     * Captured when the creator reports the player as prepared; removeVideoData releases it and
     * sets it to null.
     */
    private MediaPlayer mediaPlayer;
    private VideoViewCreator surfaceVideoViewCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showUrl = getIntent().getStringExtra(IntentKeys.showVideoUrl);
    }

    /**
     * Dispatches on the clicked id: a tap on the video container closes the activity, while the
     * rotate button switches orientation.
     */
    @Event(value = {R.id.att_video_play_fvv_video, R.id.ivrRotate})
    @SuppressLint("SourceLockedOrientationActivity")
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ivrRotate:
                // Flips based on the current configuration; an orientation that is neither
                // landscape nor portrait leaves the request unchanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.att_video_play_fvv_video:
                finish();
                break;
        }
    }

    private void initUI() {
        // The anonymous creator supplies the URL, enables autoplay, returns no cover URL, reports
        // 0 for width and height, and loads no cover image.
        surfaceVideoViewCreator = new VideoViewCreator(this, att_video_play_fvv_video) {
            @Override
            protected Activity getActivity() {
                return VideoPlayActivity.this;
            }

            @Override
            protected String getVideoPath() {
                return showUrl;
            }

            @Override
            protected String getCoverUrl() {
                return null;
            }

            @Override
            protected int getVideoWidth() {
                return 0;
            }

            @Override
            protected int getVideoHeight() {
                return 0;
            }

            @Override
            protected boolean isAutoPlay() {
                return true;
            }

            @Override
            protected void loadCover(SimpleDraweeView imageView) {

            }
        };
        // 播放监听
        surfaceVideoViewCreator.setPlayListener(new VideoViewCreator.VideoPlayListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // Restarts playback once a seek finishes if the player was paused, so seeking
                // always resumes playing.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!mp.isPlaying()) {
                            mp.start();
                        }
                    }
                });
            }
        });
    }

    /**
     * Releases the player, pauses and destroys the creator, sets both to null and clears the
     * container. Because the creator is null afterwards, the next onResume would build a new one.
     */
    private void removeVideoData() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (null != surfaceVideoViewCreator) {
            surfaceVideoViewCreator.onPause();
            surfaceVideoViewCreator.onDestroy();
        }
        surfaceVideoViewCreator = null;
        att_video_play_fvv_video.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The creator is null until the first onResume, so it is destroyed only if it was built.
        if (surfaceVideoViewCreator != null)
            surfaceVideoViewCreator.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause only once the creator exists; on the first resume it does not exist
        // yet.
        if (surfaceVideoViewCreator != null) {
            surfaceVideoViewCreator.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceVideoViewCreator != null) {
            surfaceVideoViewCreator.onResume();
        }
        this.setToolbarTitle(getString(R.string.lable_show));

        // The player view is built on the first resume only; later resumes restart it above.
        if (surfaceVideoViewCreator == null) {
            initUI();
        }
    }
}
