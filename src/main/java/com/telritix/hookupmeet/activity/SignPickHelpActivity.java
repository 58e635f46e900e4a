/*
 * Shows the help layout that xUtils injects through @ContentView, titled sign_help_title, with a
 * toolbar back button that onCreate makes visible and that closes the screen.
 */
package com.telritix.hookupmeet.activity;

import android.core.compat.app.BaseActivity;
import android.os.Bundle;
import android.view.View;

import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Explains the star-sign pick game (SignPickFragment's help button).
 */
@ContentView(R.layout.activity_sign_pick_help)
public class SignPickHelpActivity extends BaseActivity {

    /**
     * xUtils binds this private method to taps on toolbar_rl_back.
     */
    @Event(R.id.toolbar_rl_back)
    private void OnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.sign_help_title);
        toolbar_rl_back.setVisibility(View.VISIBLE);
    }
}
