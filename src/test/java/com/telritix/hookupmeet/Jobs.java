package com.telritix.hookupmeet;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the work the app hands to its JobIntentServices (ServiceLauncher), which Robolectric's job
 * scheduler keeps as pending jobs but never runs. Needs {@code @Config(shadows = Jobs.Scheduler.class)}.
 */
public final class Jobs {
    private static final List<Object[]> work = new ArrayList<>();

    /** The platform's job scheduler shadow, also keeping each enqueued work item. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Scheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[]{job.getService().getClassName(), item.getIntent()});
            return super.enqueue(job, item);
        }
    }

    /** The services of the work enqueued and not yet run, in order. */
    public static List<String> pending() {
        List<String> l = new ArrayList<>();
        for (Object[] w : work) {
            l.add((String) w[0]);
        }
        return l;
    }

    /** Runs the enqueued work of this service on this thread, in order, with the work it enqueues in turn. */
    public static void run(Class<? extends Service> c) throws Exception {
        for (Object[] w = next(c); w != null; w = next(c)) {
            Service service = Robolectric.buildService(c).create().get();
            Method handle = c.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, w[1]);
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
}
