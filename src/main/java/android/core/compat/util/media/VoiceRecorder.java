package android.core.compat.util.media;

import android.core.compat.util.FileUtils;
import android.core.compat.util.IoUtils;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * Records the microphone to a temporary AAC file between start and stop. The recording is handed
 * on as bytes (getVoiceData), which travel inside the chat message.
 */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private long duration;

    public void start() {
        stop();
        duration = 0;
        file = FileUtils.createTempFile(FileUtils.FileType.AUDIO);
        if (file == null) return;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            LogUtil.e("voice record: " + e);
            release();
        }
    }

    public void stop() {
        if (recorder == null) return;
        try {
            recorder.stop();
            duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        } catch (Exception e) {
            // stopped before any audio was written: nothing usable was recorded
            duration = 0;
        }
        release();
    }

    private void release() {
        if (recorder != null) recorder.release();
        recorder = null;
    }

    /**
     * Length of the last recording in whole seconds; 0 when it failed.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * The last recording's bytes, or null when there is none.
     */
    public byte[] getVoiceData() {
        if (file == null || !file.exists()) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return IOUtil.readBytes(in);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
