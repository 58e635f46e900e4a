package com.telritix.hookupmeet;

import android.app.Activity;
import android.content.Intent;
import android.core.compat.app.BaseActivity;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test opens, to be closed (paused, stopped, destroyed) when it ends: their pages register
 * with EventBus and the chat observers, which outlive a test.
 */
public class Screens {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen as the system would (intent may be null), up to resumed. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** A plain screen showing one of the app's pages, as the app's own screens host them. */
    public BaseActivity show(Fragment page) {
        BaseActivity host = open(BaseActivity.class, null).get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    public void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }
}
