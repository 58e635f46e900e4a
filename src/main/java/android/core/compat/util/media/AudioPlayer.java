/*
 * Keeps one MediaPlayer in a process-wide singleton and plays local audio files through it, one at
 * a time. The stored listener is told playback finished both when a clip ends and when a new play
 * call replaces the current one.
 */
package android.core.compat.util.media;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

/**
 * 语音播放
 */
public class AudioPlayer {

    private static AudioPlayer audioPlayer = new AudioPlayer();
    private MediaPlayer mediaPlayer;
    private PlaybackListener completionListener;


    private AudioPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public static AudioPlayer getInstance() {
        return audioPlayer;
    }

    /**
     * @param fis 本地文件
     */
    public void play(FileInputStream fis) {

        try {
            if (completionListener != null) {
                completionListener.onPlaybackFinished();
            }
            // reset returns the player to its idle state so a new data source can be set whether
            // or not a clip was playing. prepare blocks until the file is ready, and the stream is
            // not closed here.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            LogUtil.e("play error:" + e);
        }
    }

    public void setCompletionListener(PlaybackListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onPlaybackFinished();
                }
            });
        }
        this.completionListener = listener;
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }


    public interface PlaybackListener {
        void onPlaybackFinished();
    }
}
