package com.telritix.hookupmeet;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.core.compat.api.ResultCallback;
import android.core.compat.bean.ResponseBean;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The host's part that the tests share: running the main looper until something holds, the answer of an
 * async ApiClient call, the work the app hands to its JobIntentServices (ServiceLauncher), which Robolectric's
 * job scheduler keeps as pending jobs but never runs, and taps, typing, layout and pictures.
 */
public final class Jobs {
    private static final List<Object[]> work = new ArrayList<>();

    /** The platform's job scheduler shadow, also keeping each enqueued work item: {@code @Config(shadows = Jobs.Scheduler.class)}. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Scheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[]{job.getService().getClassName(), item.getIntent()});
            return super.enqueue(job, item);
        }
    }

    /** The services of the work enqueued and not yet run, in order (needs {@link Scheduler}). */
    public static List<String> pending() {
        List<String> l = new ArrayList<>();
        for (Object[] w : work) {
            l.add((String) w[0]);
        }
        return l;
    }

    /** Runs the enqueued work of this service on this thread, in order, with the work it enqueues in turn (needs {@link Scheduler}). */
    public static void run(Class<? extends Service> c) throws Exception {
        for (Object[] w = next(c); w != null; w = next(c)) {
            handle(c, (Intent) w[1]);
        }
    }

    private static Object[] next(Class<?> c) {
        for (int i = 0; i < work.size(); i++) {
            if (work.get(i)[0].equals(c.getName())) {
                return work.remove(i);
            }
        }
        return null;
    }

    public static void clear() {
        work.clear();
    }

    /** Runs a job service's work on this thread, as the system would on its own. */
    public static void handle(Class<? extends Service> c, Intent intent) throws Exception {
        Service service = Robolectric.buildService(c).create().get();
        Method handle = c.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    /** The services of the jobs the platform's job scheduler holds. */
    public static List<String> scheduled() {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<String> names = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            names.add(job.getService().getClassName());
        }
        return names;
    }

    /**
     * Runs the main looper, on which requests answer, until value gives something other than null or false (500 rounds
     * of 20 ms at most), then once more so that what the app posted on the way has run; returns that value.
     */
    public static <T> T await(Callable<T> value) throws Exception {
        return await("timed out", value);
    }

    /** As {@link #await(Callable)}, failing with the message what. */
    public static <T> T await(String what, Callable<T> value) throws Exception {
        return poll(what, value, 0);
    }

    /** As {@link #await(Callable)}, the looper's clock running on meanwhile (20 ms a round) for what the app posts delayed. */
    public static <T> T awaitWithClock(Callable<T> value) throws Exception {
        return poll("timed out", value, 20);
    }

    private static <T> T poll(String what, Callable<T> value, long tick) throws Exception {
        for (int i = 0; i < 500; i++) {
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                ShadowLooper.idleMainLooper();
                return v;
            }
            if (tick == 0) {
                ShadowLooper.idleMainLooper();
            } else {
                ShadowLooper.idleMainLooper(tick, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(20);
        }
        throw new AssertionError(what);
    }

    /** The answer of one async ApiClient call. */
    public static class Answer implements ResultCallback<ResponseBean>, Callback.CommonCallback<ResponseBean> {
        private ResponseBean response;
        private Throwable error;
        private boolean finished;

        public void onSuccess(ResponseBean result) {
            response = result;
        }

        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
        }

        public void onCancelled(CancelledException cex) {
        }

        public void onFinished() {
            finished = true;
        }

        /** Runs the main looper until the answer is in; a request that failed fails the test. */
        public ResponseBean await() throws Exception {
            Jobs.await("no answer", () -> finished);
            if (error != null) {
                throw new AssertionError(error);
            }
            assertNotNull("no answer", response);
            return response;
        }
    }

    /** A tap on a view that has a click handler (xUtils @Event or a listener). */
    public static void tap(View v) {
        assertTrue(v.performClick());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text of the newest message bar (ToastMessage) on the screen, or null. */
    public static String toast(Activity a) {
        ViewGroup root = a.findViewById(android.R.id.content);
        String text = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.toast_message) {
                text = ((TextView) root.getChildAt(i)).getText().toString();
            }
        }
        return text;
    }

    /** Measures and lays the view out at this exact size, so that a list makes its rows. */
    public static void layout(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** A real JPEG file in dir (the verification step writes EXIF into it), for the picker or an upload. */
    public static File photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private Jobs() {
    }
}
